/*
 * Delayed task that resets an RLLove's click count to zero, but only if no later click has
 * replaced the timestamp in clickTimes[1].
 */
package app.dialog;

import com.obvetro.widget.RLLove;

public class LoveHideTask implements Runnable {
    public final RLLove love;
    public final long timestamp;

    public LoveHideTask(RLLove love,long timestamp) {
        this.love = love;
        this.timestamp = timestamp;
    }

    @Override
    public void run() {
        // A newer click changes clickTimes[1], which turns this older task into a no-op.
        if (love.clickTimes[1]==timestamp){
            RLLove.setClickCount(love,0);
        }
    }
}

/*
 * Delayed task for an RLLove that toggles playback of the owning fragment's moment audio. It acts
 * only if its click is the most recent one and the listener is a LikeListener. An older click, a
 * missing moment, an empty path, or a missing or empty file all leave playback unchanged.
 */
package app.dialog;

import android.text.TextUtils;

import app.ui.callbacks.LikeListener;
import app.ui.callbacks.SwipeVoiceFragment;
import app.util.AppUtils;

import com.obvetro.widget.RLLove;

import java.io.File;

public class LoveResumeTask implements Runnable {
    public final RLLove love;
    public final long timestamp;

    public LoveResumeTask(RLLove love,long timestamp) {
        this.love = love;
        this.timestamp = timestamp;
    }

    @Override
    public void run() {
        // 仅处理最近一次点击
        if ( RLLove.getListener(love) != null && love.clickTimes[1]==timestamp) {
            // The cast requires the RLLove listener to be a LikeListener; any other listener type
            // throws ClassCastException.
            LikeListener toggle = (LikeListener) RLLove.getListener(love);
            // 当前动态的本地音频文件存在时切换播放状态
            if (toggle.owner.moment!=null &&
                    !TextUtils.isEmpty(toggle.owner.moment.body.audio.path)) {
                File file = new File(toggle.owner.moment.body.audio.path);
                // A zero-length file is treated like a missing one and is skipped.
                if (file.exists() && file.length()>0){
                    boolean isPlaying = AppUtils.isMusicPlaying(toggle.owner.moment.body.audio.path);
                    // The branch depends only on AppUtils.isMusicPlaying for this path, and played
                    // is set to that same value before the chosen playback call runs.
                    if (isPlaying){
                        toggle.owner.played = true;
                        toggle.owner.startPlayback();
                    } else{
                        toggle.owner.played = false;
                        toggle.owner.playCurrentAudio();
                    }
                }
            }
        }
    }
}

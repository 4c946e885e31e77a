/*
 * Holds its SwipeVoiceFragment as an RLLove love listener; no handler methods are defined here.
 */
package app.ui.callbacks;

import com.obvetro.widget.RLLove;

public class LikeListener implements RLLove.OnLoveListener {

    public final SwipeVoiceFragment owner;
    public LikeListener(SwipeVoiceFragment owner){
        this.owner = owner;
    }
}

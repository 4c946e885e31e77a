package app.ui.callbacks;

import com.obvetro.widget.SolveClickTouchConflictLayout;

/** A slide-up on the cards of the find page flips to the next cards, as the next button does. */
public class ChatStartListener implements SolveClickTouchConflictLayout.OnSlideListener {
    public final FindFragment fragment;

    public ChatStartListener(FindFragment fragment) { this.fragment = fragment; }

    public void onSlideUp() {
        fragment.nextButton.performClick();
    }
}

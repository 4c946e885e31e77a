package app.ui.callbacks;

import com.obvetro.widget.ConstraintSlideUp;

/** Marks the voice page as the owner of a slide-up; ConstraintSlideUp then clicks its slide view. */
public class SlideUpListener implements ConstraintSlideUp.OnSlideListener {
    public final SwipeVoiceFragment fragment;

    public SlideUpListener(SwipeVoiceFragment fragment) { this.fragment = fragment; }
}

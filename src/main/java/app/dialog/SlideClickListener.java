/*
 * On click, slides the text right by its own width and the layout down by its own height over 80
 * ms, then posts ViewHideTask to dismiss the publish fragment once that time has passed.
 */
package app.dialog;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SlideClickListener implements View.OnClickListener {

    public final PublishDialogFragment owner;
    public final TextView text;
    public final LinearLayout layout;

    public SlideClickListener(PublishDialogFragment fragment,
                              TextView text,
                              LinearLayout layout) {
        this.owner = fragment;
        this.text = text;
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        // RELATIVE_TO_SELF from 0 to 1 moves the view by its full width, while the Y pair stays at
        // 0.
        TranslateAnimation textAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f);
        textAnim.setDuration(80);
        // A repeat count of 0 plays the slide once; neither animation keeps its end position.
        textAnim.setRepeatCount(0);
        text.startAnimation(textAnim);

        TranslateAnimation layoutAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f);
        layoutAnim.setDuration(80);
        layoutAnim.setRepeatCount(0);
        layout.startAnimation(layoutAnim);
        // The 80 ms delay matches both durations, so the dismiss lands as the slides end; change
        // them together.
        text.postDelayed(new ViewHideTask(this), 80);
    }

}

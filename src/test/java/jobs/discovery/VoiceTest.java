/*
 * Robolectric test that seeds seven women, each publishing one audio moment, plus one man, then
 * opens the main screen's voice page. It first checks that tapping the shown card's portrait opens
 * a ResumeActivity carrying that card's name. It then taps next up to eight times until the latest
 * dialog holds a tv_second view. withText finds the slider tab to click by its exact label.
 */
package jobs.discovery;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvetro.truer.R;
import com.obvetro.truer.ui.MainActivity;
import com.obvetro.truer.ui.ResumeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.model.Moment;
import app.model.UserProfile;
import host.Phone;

@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
    /**
     * Depth-first search that returns v itself when it is a TextView with exactly this text.
     * Otherwise it returns the first match among the children in index order, so a match deep in
     * an early child wins over later siblings; it returns null when nothing matches.
     */
    static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = withText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    /** B6 (and B4 from the portrait): the Voice page plays women's voice cards one by one; after the free swipes the recorder opens first. */
    @Test
    public void voiceCardsThenRecordFirst() throws Exception {
        for (int i = 0; i < 7; i++) {
            Accounts.register("Vee" + i, UserProfile.Gender.FEMALE);
            Accounts.publish(Moment.MomentType.AUDIO, "v" + i);
        }
        Accounts.register("Me", UserProfile.Gender.MALE);
        MainActivity main = Phone.start(new Intent(Phone.context(), MainActivity.class));
        withText(main.findViewById(R.id.pagerSlider), main.getString(R.string.main_slider_voice)).performClick();
        View page = main.findViewById(R.id.child2);
        TextView name = page.findViewById(R.id.tv_name), next = page.findViewById(R.id.tv_next);
        // Card names carry a leading "| " marker, so the prefix test waits for a woman's card. The
        // next line strips the bars and trims, e.g. "| Vee3" gives "Vee3", which the profile
        // screen's texts must then contain.
        assertTrue(Phone.waitFor(() -> name.getText().toString().startsWith("| Vee"), 20));
        String shown = name.getText().toString().replace("|", "").trim();
        page.findViewById(R.id.iv_portrait).performClick();
        Activity resume = Phone.followNext();
        assertTrue(resume instanceof ResumeActivity && Phone.waitFor(() -> Phone.texts(resume).contains(shown), 20));
        Dialog recorder = null;
        // Each of at most eight taps must either show another woman's card or open the recorder
        // dialog, recognised by its tv_second view. The loop ends as soon as the recorder is seen.
        for (int i = 0; i < 8 && recorder == null; i++) {
            String before = name.getText().toString();
            next.performClick();
            // Waits until next is enabled again with a changed name, or until the recorder dialog
            // is up, so a tap's result is settled before it is judged.
            Phone.waitFor(() -> next.isEnabled() && !name.getText().toString().equals(before)
                    || ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_second) != null, 20);
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.findViewById(R.id.tv_second) != null) recorder = d;
            else assertTrue(name.getText().toString(), name.getText().toString().startsWith("| Vee"));
        }
        // Fails when eight taps never brought up the recorder, or when it was closed again.
        assertTrue(recorder != null && recorder.isShowing());
    }
}

/*
 * Confirms the gender choice on the intro screen. The choice is saved to preferences, then
 * MainActivity starts with the welcome transition and the intro screen finishes.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.content.SharedPreferences;

import app.dialog.ConfirmDialog;
import app.model.UserProfile;
import app.util.AppPreferences;
import com.obvetro.truer.R;
import com.obvetro.truer.ui.IntroActivity;
import com.obvetro.truer.ui.MainActivity;

public class IntroSexConfirmListener implements ConfirmDialog.Listener {

    public final IntroActivity activity;

    public IntroSexConfirmListener(IntroActivity activity) { this.activity = activity; }

    @Override public void onClickCancelBtn() { }
    @Override public void onDialogDismiss() { }

    @Override
    public void onClickOkBtn() {
        // Only the man view's selected state is read, so any other state counts as female.
        UserProfile.Gender sex = IntroActivity.getManView(activity).isSelected()
                ? UserProfile.Gender.MALE : UserProfile.Gender.FEMALE;
        AppPreferences appPreferences = AppPreferences.getInstance();
        String sexName = sex.name();
        SharedPreferences.Editor editor = appPreferences.preferences.edit();
        editor.putString("KEY_UINFO_STR_SEX", sexName);
        // commit() writes synchronously, so the value is stored before MainActivity starts.
        editor.commit();
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.welcome_gradually_appear, R.anim.welcome_fade_away);
        // Finishing removes the intro screen from the back stack.
        activity.finish();
    }
}

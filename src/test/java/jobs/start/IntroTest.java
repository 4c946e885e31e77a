/*
 * Opens IntroActivity directly and clicks views by their text. "下一步" brings up a confirmation
 * dialog; "确定" stores the chosen sex under KEY_UINFO_STR_SEX as "FEMALE" or "MALE" and starts
 * MainActivity. "取消" leaves the key unset.
 */
package jobs.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import com.obvetro.truer.ui.IntroActivity;
import com.obvetro.truer.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.util.AppPreferences;
import host.Phone;

/** A3: the sex choice on the first start, which the launcher opens while no sex is stored. */
@RunWith(RobolectricTestRunner.class)
public class IntroTest {
    /**
     * Started directly rather than from the launcher, so no consent dialog comes first.
     */
    private static Activity intro() {
        return Phone.start(new Intent(Phone.context(), IntroActivity.class));
    }

    @Test
    public void choosingWomanStoresItAndOpensMain() {
        Activity intro = intro();
        Phone.click(intro.getWindow().getDecorView(), "女");
        Phone.click(intro.getWindow().getDecorView(), "下一步");
        Phone.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // Read from the preferences field with "" as the default, so a missing key fails the
        // equality check.
        assertEquals("FEMALE", AppPreferences.getInstance().preferences.getString("KEY_UINFO_STR_SEX", ""));
        assertEquals(MainActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }

    /** Man is chosen at the start; a tap on 男 keeps him chosen instead of flipping to woman. */
    @Test
    public void tappingTheChosenManKeepsMan() {
        Activity intro = intro();
        // "男" is already chosen at this point, so this tap checks that choosing it again does not
        // switch the choice.
        Phone.click(intro.getWindow().getDecorView(), "男");
        Phone.click(intro.getWindow().getDecorView(), "下一步");
        Phone.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertEquals("MALE", AppPreferences.getInstance().preferences.getString("KEY_UINFO_STR_SEX", ""));
    }

    @Test
    public void cancellingTheConfirmationStoresNothing() {
        Activity intro = intro();
        // No sex is clicked here, so the dialog opens with the choice already present at the
        // start.
        Phone.click(intro.getWindow().getDecorView(), "下一步");
        Phone.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消");
        // The default is null rather than "", so the check can tell a missing key from any stored
        // value.
        assertNull(AppPreferences.getInstance().preferences.getString("KEY_UINFO_STR_SEX", null));
    }
}

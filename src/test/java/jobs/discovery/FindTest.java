/*
 * Tests the Find page's four recommendation cards for a logged-in man. It covers their contents,
 * the next-batch button and its profile gate, the figure filter and its paid next, opening a
 * profile, and the gift ticker. openFind starts the main screen and waits until all four cards are
 * filled, and name reads one card's name by its index into CARDS. Each test registers its women
 * first and the man last, so he is the app's user.
 */
package jobs.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvetro.truer.R;
import com.obvetro.truer.ui.MainActivity;
import com.obvetro.truer.ui.MemberActivity;
import com.obvetro.truer.ui.ResumeActivity;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.model.UserProfile;
import app.util.ApiClient;
import host.Phone;
import stubserver.StubServers;

/** Named order: the filter's next tap runs before the profile gate's loads use up the day's free loads. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class FindTest {
    /**
     * Card layouts in screen order; index 3 is the last card, which is checked to tell that a
     * batch is complete.
     */
    static final int[] CARDS = {R.id.layout_one, R.id.layout_two, R.id.layout_three, R.id.layout_four};

    static MainActivity openFind() {
        MainActivity main = Phone.start(new Intent(Phone.context(), MainActivity.class));
        // Filled means next is enabled and the fourth card has a name.
        assertTrue(Phone.waitFor(() -> main.findViewById(R.id.tv_next).isEnabled() && name(main, 3).length() > 0, 20));
        return main;
    }

    static String name(Activity a, int card) {
        return ((TextView) a.findViewById(CARDS[card]).findViewById(R.id.item_find_name)).getText().toString();
    }

    /** B1: Find shows four recommended women (name, age / height) to a logged-in man. */
    @Test
    public void findShowsFourRecommendedUsers() throws Exception {
        Accounts.meWithFourWomen();
        MainActivity main = openFind();
        for (int c : CARDS) {
            String texts = Phone.texts(main.findViewById(c)).toString();
            // Each card must show 170cm, the height Accounts gives every user.
            assertTrue(texts, texts.contains("170cm"));
        }
    }

    /** B2: next loads a new batch; after the free loads an incomplete profile is asked to be completed. */
    @Test
    public void nextBatchThenProfileGate() throws Exception {
        Accounts.meWithFourWomen();
        MainActivity main = openFind();
        View next = main.findViewById(R.id.tv_next);
        Dialog warning = null;
        // At most 12 taps, stopping at the first dialog, which must be the completion warning.
        for (int i = 0; i < 12 && warning == null; i++) {
            next.performClick();
            // The wait ends either on a dialog or on a loaded batch; the check that follows sorts
            // out which.
            Phone.waitFor(() -> ShadowDialog.getLatestDialog() != null || next.isEnabled() && name(main, 3).length() > 0, 20);
            warning = ShadowDialog.getLatestDialog();
            // The first tap must also have filled the first card.
            if (i == 0) assertTrue(name(main, 0).length() > 0);
        }
        assertTrue(warning != null && warning.isShowing());
        // Gathers every text in the dialog window to look for the completion prompt.
        String texts = Phone.texts(warning.getWindow().getDecorView()).toString();
        assertTrue(texts, texts.contains(main.getString(R.string.warning_to_complete)));
    }

    /** B3: the figure filter reloads the cards with matching users only; next with a filter needs the paid search. */
    @Test
    public void filterByFigure() throws Exception {
        // Four strong-figure women, Fa to Fd, are the only users the filter may keep; the four
        // from meWithFourWomen get no figure.
        for (String n : new String[]{"Fa", "Fb", "Fc", "Fd"}) Accounts.register(n, UserProfile.Gender.FEMALE, UserProfile.FigureType.STRONG);
        Accounts.meWithFourWomen();
        MainActivity main = openFind();
        main.findViewById(R.id.iv_top).performClick();
        Dialog condition = ShadowDialog.getLatestDialog();
        condition.findViewById(R.id.condition_layout_figure).performClick();
        Dialog radio = ShadowDialog.getLatestDialog();
        ViewGroup group = radio.findViewById(R.id.dialog_radiogroup);
        // Child 5 of the radio group is picked as the strong-figure option; the Fa..Fd checks
        // below depend on it.
        group.getChildAt(5).performClick();
        radio.findViewById(R.id.dialog_okbutton).performClick();
        condition.findViewById(R.id.condition_search).performClick();
        // The reload is done when the last card shows an F name and next is enabled.
        assertTrue(Phone.waitFor(() -> name(main, 3).startsWith("F") && main.findViewById(R.id.tv_next).isEnabled(), 20));
        for (int i = 0; i < 4; i++) assertTrue(name(main, i), name(main, i).matches("F[a-d]"));
        // iv_top_gou is shown while a filter is active.
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_top_gou).getVisibility());
        // With a filter set, next opens the membership page ordered from SEARCH_USER instead of
        // loading.
        main.findViewById(R.id.tv_next).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(MemberActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(ApiClient.QuotaType.SEARCH_USER.name(), started.getStringExtra("EXTRA_STR_ORDER_FROM"));
    }

    /** B4: a card opens that user's profile page. */
    @Test
    public void cardOpensProfile() throws Exception {
        Accounts.meWithFourWomen();
        MainActivity main = openFind();
        String shown = name(main, 0);
        main.findViewById(R.id.layout_one).performClick();
        Activity resume = Phone.followNext();
        assertTrue(resume instanceof ResumeActivity);
        // The profile must show the same name as the card that was clicked.
        assertTrue(Phone.waitFor(() -> Phone.texts(resume).contains(shown), 20));
        assertTrue(Phone.texts(resume).toString(), Phone.texts(resume).stream().anyMatch(t -> t.contains("170cm")));
    }

    /** B5: a gift sent shows in the announcement ticker on Find. */
    @Test
    public void tickerShowsGiftAnnouncement() throws Exception {
        long her = Accounts.register("Hana", UserProfile.Gender.FEMALE);
        long giver = Accounts.register("Gus", UserProfile.Gender.MALE);
        // Coins so that Gus, then the logged-in user, can pay for the gift sent next.
        StubServers.backend().setCoins(giver, 100);
        ApiClient.getInstance().sendGift(her, 1);
        Accounts.meWithFourWomen();
        MainActivity main = openFind();
        // The ticker entry starts with "Gus -> Hana".
        assertTrue(Phone.texts(main).toString(), Phone.waitFor(() -> Phone.texts(main).stream().anyMatch(t -> t.startsWith("Gus -> Hana")), 20));
    }
}

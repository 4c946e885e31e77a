/*
 * Checks the moments feed on MainActivity's moments page. A moment is posted through ApiClient as
 * one account, then another account logs in. row locates that moment's view holder, so taps on its
 * like count, picture and contact icon can be checked against the stub server, the next started
 * activity or the clipboard. Accounts switch by logging in again, and the page is opened after the
 * switch. pullLoadsTheNewest drives paging and pull-to-refresh with synthetic touch drags.
 */
package jobs.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.obvetro.truer.ui.MemberActivity;
import com.obvetro.truer.ui.PicsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import app.ui.callbacks.MomentListFragment;
import app.util.ApiClient;
import host.Phone;
import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    /**
     * register returns early when the phone already exists. The poster stays logged in afterwards,
     * so callers log the viewer in after this.
     */
    static long byBob(String text, String picture) throws Exception {
        Users.login("13900000701", "Bob");
        return Users.post(text, picture);
    }

    static MomentListFragment.MomentAdapter.MomentViewHolder row(MomentListFragment page, long id) {
        // Waits for the page's list to hold the moment, then idles so the adapter has bound it
        // before its position is used.
        assertTrue(Phone.waitFor(() -> page.moments.stream().anyMatch(m -> m.momentId == id), 20));
        Phone.idle();
        int pos = 0;
        while (page.moments.get(pos).momentId != id) pos++;
        // Adapter positions are list indices shifted by loginState; for example, index 2 with
        // loginState 1 is position 3. Scrolling first lays the row out, so
        // findViewHolderForAdapterPosition returns it rather than null.
        page.recyclerView.scrollToPosition(pos + page.loginState);
        Phone.idle();
        return (MomentListFragment.MomentAdapter.MomentViewHolder) page.recyclerView.findViewHolderForAdapterPosition(pos + page.loginState);
    }

    /** D1 + D5: Bob's moment shows in Amy's feed; her tap on its like count likes it on the server, a second tap unlikes. */
    @Test
    public void browseAndLike() throws Exception {
        long id = byBob("Hello feed", null);
        Users.login("13900000702", "Amy");
        MomentListFragment page = Users.momentsPage();
        MomentListFragment.MomentAdapter.MomentViewHolder row = row(page, id);
        assertTrue(Phone.texts(row.itemView).contains("Hello feed"));
        row.likeCountView.performClick();
        // like returns -1 when the fetch throws, so a failed call keeps the wait polling.
        assertTrue(Phone.waitFor(() -> like(id) == 1, 10));
        // Read right after the server reports 1, so this checks that the row's own text was
        // updated too.
        assertEquals("1", row.likeCountView.getText().toString());
        row.likeCountView.performClick();
        assertTrue(Phone.waitFor(() -> like(id) == 0, 10));
    }

    /**
     * The like count as the server reports it to the logged-in account. -1 marks a failed fetch,
     * so it never matches the 0 or 1 the waits expect.
     */
    static int like(long id) {
        try {
            return ApiClient.getInstance().getMomentById(id).likeCount;
        } catch (Exception e) {
            return -1;
        }
    }

    /** D2: a tap on a moment's picture opens the full-screen viewer with its URL. */
    @Test
    public void pictureFullScreen() throws Exception {
        long id = byBob("Look", Users.picture("p.jpg"));
        Users.login("13900000703", "Cat");
        MomentListFragment page = Users.momentsPage();
        // A moment with a picture is bound to a PicsViewHolder, so row's result is cast to reach
        // picViews.
        MomentListFragment.MomentAdapter.PicsViewHolder row = (MomentListFragment.MomentAdapter.PicsViewHolder) row(page, id);
        row.picViews.get(0).performClick();
        Intent next = shadowOf(page.getActivity()).getNextStartedActivity();
        // Only the stored path segment is checked, not the whole URL.
        assertTrue(next.getStringArrayListExtra("urls").get(0).contains("/res/dt/moment/"));
        PicsActivity pics = Phone.start(next);
        assertTrue(!pics.isFinishing());
    }

    /** D11: without VIP the copy icon opens the VIP page; as a VIP it copies Bob's QQ to the clipboard. */
    @Test
    public void copyContactVipOnly() throws Exception {
        long id = byBob("Add me", null);
        Users.register("13900000704", "Dee", app.model.UserProfile.Gender.FEMALE);
        Users.signIn("13900000704");
        MomentListFragment page = Users.momentsPage();
        // The fresh account has no VIP, so the icon's tap starts MemberActivity.
        row(page, id).qqIcon.performClick();
        assertEquals(MemberActivity.class.getName(), shadowOf(page.getActivity()).getNextStartedActivity().getComponent().getClassName());

        // Grants VIP on the stub server with argument 30. The account then signs in again and the
        // page is reopened, so the app reads the new status.
        StubServers.backend().setVip(StubServers.backend().userIdByPhone("13900000704"), 30);
        Users.signIn("13900000704");
        page = Users.momentsPage();
        row(page, id).qqIcon.performClick();
        ClipboardManager cb = (ClipboardManager) Phone.context().getSystemService(Context.CLIPBOARD_SERVICE);
        // register set the qq field to "qq" plus the phone, so the poster's copied value is
        // qq13900000701.
        assertEquals("qq13900000701", cb.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(Phone.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString().contains("QQ号qq13900000701已复制"));
    }

    /** D1: after a scroll has loaded the next page, a pull on the feed loads the first page again, newest moment first. */
    @Test
    public void pullLoadsTheNewest() throws Exception {
        Users.login("13900000701", "Bob");
        // Twelve moments span two pages: the first load is expected to hold 10, and scrolling must
        // fetch the other 2.
        for (int i = 0; i < 12; i++) Users.post("Old " + i, null);
        Users.login("13900000705", "Eve");
        MomentListFragment page = Users.momentsPage();
        assertTrue(Phone.waitFor(() -> page.moments.size() == 10, 20));
        // Upward finger drags (400 to 50) scroll toward the end of the list, at most 5 times,
        // stopping once all 12 moments are loaded.
        for (int i = 0; i < 5 && page.moments.size() < 12; i++) drag(page.recyclerView, 400, 50);
        assertTrue(Phone.waitFor(() -> page.moments.size() == 12, 20));
        // Posting logs the poster back in, so the viewer signs in again before the pull and the
        // refresh loads as the viewer.
        long newest = byBob("Newest", null);
        Users.signIn("13900000705");
        // Drags down until the list can no longer scroll up, at most 10 times, so the next drag
        // reaches the refresh layout's pull gesture.
        for (int i = 0; i < 10 && page.recyclerView.canScrollVertically(-1); i++) drag(page.recyclerView, 50, 400);
        drag(page.refreshLayout, 100, 600);
        // the pull's spinner settles; a phone's frame then tells the view that its animation ended, which Robolectric's runner does not
        for (int i = 0; i < page.refreshLayout.getChildCount(); i++)
            if (page.refreshLayout.getChildAt(i) != page.recyclerView) ReflectionHelpers.callInstanceMethod(page.refreshLayout.getChildAt(i), "onAnimationEnd");
        // The refresh is expected to replace the list with the first page, so the newest moment
        // leads and the size drops from 12 back to 10.
        assertTrue(Phone.waitFor(() -> !page.refreshLayout.isRefreshing() && !page.moments.isEmpty(), 20));
        assertEquals(newest, page.moments.get(0).momentId);
        assertEquals(10, page.moments.size());
    }

    /** A finger on the view moves from one height to another and lifts. */
    private static void drag(View v, int fromY, int toY) {
        // All events share the down time t. Each move is stamped 16 ms after the last, so the
        // gesture has a velocity.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        // Twenty moves step evenly with integer division. From 400 to 50, step 1 gives 400 +
        // (-350)*1/20 = 400 - 17 = 383, and step 20 lands exactly on 50.
        for (int i = 1; i <= 20; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 20, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 100, toY, 0));
        // The condition never holds, so this just lets the app run for about a second after the
        // lift.
        Phone.waitFor(() -> false, 1);
    }
}

/*
 * Drives a moment's comment sheet through the UI. open finds the moment's row in the feed page,
 * taps its comment count and fetches the CommentDialog that the tap adds under the tag "tag". send
 * types into the sheet's input and taps send. The tests then check the result in the sheet's list
 * and on the stub server through ApiClient, which acts as the account Users logged in last. The
 * moment is posted before the commenter logs in, because posting logs its author in.
 */
package jobs.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.obvetro.truer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.dialog.CommentDialog;
import app.ui.callbacks.MomentListFragment;
import app.util.ApiClient;
import host.Phone;

@RunWith(RobolectricTestRunner.class)
public class CommentTest {
    static CommentDialog open(long id) {
        MomentListFragment page = Users.momentsPage();
        FeedTest.row(page, id).commentCountView.performClick();
        Phone.idle();
        // Null if the tap added no sheet; the cast then passes null, and the first getView call on
        // it fails the test.
        return (CommentDialog) page.getActivity().getSupportFragmentManager().findFragmentByTag("tag");
    }

    static void send(CommentDialog d, String text) {
        ((EditText) d.getView().findViewById(R.id.et_input)).setText(text);
        d.getView().findViewById(R.id.iv_send).performClick();
    }

    /** E1-E3: Amy comments on Bob's moment (it shows in the sheet), then taps her comment and replies to it (stored as a reply). */
    @Test
    public void commentAndReply() throws Exception {
        long id = FeedTest.byBob("Talk to me", null);
        Users.login("13900000901", "Amy");
        CommentDialog d = open(id);
        send(d, "Nice one");
        assertTrue(Phone.waitFor(() -> d.recyclerView.findViewHolderForAdapterPosition(0) != null
                && Phone.texts(d.recyclerView.findViewHolderForAdapterPosition(0).itemView).contains("Nice one"), 15));
        assertEquals("Nice one", ApiClient.getInstance().getComments(id, 0).get(0).content);
        d.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        send(d, "Thanks myself");
        // The second send followed a tap on the comment row, so it is expected among the
        // sub-comments of the first top-level comment. The poll treats a thrown exception as
        // false, so a failed call keeps the wait going.
        long cid = ApiClient.getInstance().getComments(id, 0).get(0).commentId;
        assertTrue(Phone.waitFor(() -> { try { return ApiClient.getInstance().getSubComments(cid, 0).size() == 1; } catch (Exception e) { return false; } }, 15));
    }

    /** E2 mistake: an empty comment is not sent. */
    @Test
    public void emptyCommentNotSent() throws Exception {
        long id = FeedTest.byBob("Quiet", null);
        Users.login("13900000902", "Ann");
        CommentDialog d = open(id);
        send(d, "");
        // The condition never holds, so this waits a fixed 2 seconds to give any send time to
        // reach the server before the count is read.
        Phone.waitFor(() -> false, 2);
        assertEquals(0, ApiClient.getInstance().getComments(id, 0).size());
    }
}

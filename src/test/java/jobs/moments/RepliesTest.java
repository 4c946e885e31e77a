/*
 * Tests replies in the comment sheet. thread builds a moment with one top-level comment by its
 * author and one reply from a second account, through ApiClient calls that act as whoever logged
 * in last. Another account then opens the sheet, and the tests check the see-more link that loads
 * replies, like toggles on a comment and a reply, and the portrait tap that opens a profile. Row
 * lookups idle first so the list is bound before a view is read.
 */
package jobs.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obvetro.truer.R;
import com.obvetro.truer.ui.ResumeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.dialog.CommentDialog;
import app.util.ApiClient;
import host.Phone;

@RunWith(RobolectricTestRunner.class)
public class RepliesTest {
    /** Bob's moment with Bob's comment "First!" and Gil's reply "Agreed"; returns the moment id (Gil stays logged in). */
    static long thread() throws Exception {
        long id = FeedTest.byBob("Discuss", null);
        // byBob leaves the poster logged in, so this comment is made by the moment's author.
        long cid = ApiClient.getInstance().addComment(id, "First!").commentId;
        // Signs the author in again to get the author's id, which addSubComment takes as its third
        // argument.
        long bob = Users.signIn("13900000701");
        Users.login("13900000911", "Gil");
        ApiClient.getInstance().addSubComment("Agreed", cid, bob);
        return id;
    }

    static View row(CommentDialog d, int pos, int view) {
        Phone.idle();
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // list is idled first.
        return d.recyclerView.findViewHolderForAdapterPosition(pos).itemView.findViewById(view);
    }

    /** E4 + E5: Hal taps "see more" under Bob's comment and the reply shows; then likes and unlikes the comment and likes the reply. */
    @Test
    public void expandRepliesAndLike() throws Exception {
        long id = thread();
        Users.login("13900000912", "Hal");
        CommentDialog d = CommentTest.open(id);
        // Waits until the dialog's adapter field is set before rows are read.
        assertTrue(Phone.waitFor(() -> d.adapter != null, 15));
        View more = row(d, 0, R.id.tv_seeMore);
        assertTrue(more.isShown());
        more.performClick();
        // Two items: the comment and its newly loaded reply at position 1.
        assertTrue(Phone.waitFor(() -> d.recyclerView.getAdapter().getItemCount() == 2, 15));
        assertEquals("Agreed", ((TextView) row(d, 1, R.id.tv_comment)).getText().toString());
        long cid = ApiClient.getInstance().getComments(id, 0).get(0).commentId;

        TextView like = (TextView) row(d, 0, R.id.tv_zan);
        like.performClick();
        assertTrue(Phone.waitFor(() -> "1".equals(like.getText().toString()), 10));
        assertTrue(ApiClient.getInstance().getComments(id, 0).get(0).liked);
        like.performClick();
        // When no likes remain, the count text is expected to be empty rather than "0".
        assertTrue(Phone.waitFor(() -> "".equals(like.getText().toString()), 10));
        assertEquals(0, (int) ApiClient.getInstance().getComments(id, 0).get(0).likeCount);

        TextView likeReply = (TextView) row(d, 1, R.id.tv_zan);
        likeReply.performClick();
        assertTrue(Phone.waitFor(() -> "1".equals(likeReply.getText().toString()), 10));
        // A reply's likes are read through getSubComments for the comment id cid.
        assertEquals(1, (int) ApiClient.getInstance().getSubComments(cid, 0).get(0).likeCount);
    }

    /** E3 reply before the replies are loaded: the comment still offers the server's other reply. */
    @Test
    public void replyKeepsSeeMoreForUnshownReplies() throws Exception {
        long id = thread();
        Users.login("13900000912", "Hal");
        CommentDialog d = CommentTest.open(id);
        assertTrue(Phone.waitFor(() -> d.adapter != null, 15));
        // As in CommentTest, tapping the comment row makes the next send a reply to that comment.
        d.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        CommentTest.send(d, "Me too");
        // The new reply is added as item 1, while the server's earlier reply is still not loaded.
        assertTrue(Phone.waitFor(() -> d.recyclerView.getAdapter().getItemCount() == 2, 15));
        TextView more = (TextView) row(d, 1, R.id.tv_seeMore);
        assertTrue(more.isShown());
        // The see-more link sits on the new reply's row and counts the one reply that is on the
        // server but not shown.
        assertEquals("查看1条回复", more.getText().toString());
        // The comment row's own link is hidden once a reply sits below it.
        assertFalse(row(d, 0, R.id.tv_seeMore).isShown());
    }

    /** E6: a tap on the commenter's picture opens Bob's profile. */
    @Test
    public void commenterProfile() throws Exception {
        long id = thread();
        // There is no new login, so the sheet opens as the replying account that thread left
        // logged in.
        CommentDialog d = CommentTest.open(id);
        assertTrue(Phone.waitFor(() -> d.adapter != null, 15));
        row(d, 0, R.id.iv_portrait).performClick();
        // The portrait tap starts ResumeActivity, which is then started itself to check that it
        // shows the author's name.
        Intent next = shadowOf(d.getActivity()).getNextStartedActivity();
        assertEquals(ResumeActivity.class.getName(), next.getComponent().getClassName());
        ResumeActivity bob = Phone.start(next);
        assertTrue(Phone.waitFor(() -> Phone.texts(bob).contains("Bob"), 15));
    }
}

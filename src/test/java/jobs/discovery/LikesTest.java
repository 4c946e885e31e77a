package jobs.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.truer.R;
import com.obvetro.truer.ui.FollowActivity;
import com.obvetro.truer.ui.LikeMeActivity;
import com.obvetro.truer.ui.MemberActivity;
import com.obvetro.truer.ui.MyLikeActivity;
import com.obvetro.truer.ui.MyselfActivity;
import com.obvetro.truer.ui.ResumeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model.Moment;
import app.model.UserProfile;
import app.util.ApiClient;
import host.Phone;
import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class LikesTest {
    /**
     * Used inside waitFor, so any error counts as false and the poll goes on.
     */
    static boolean liked(long id) {
        try {
            return ApiClient.getInstance().getUserInfo(id).liked;
        } catch (Exception e) {
            return false;
        }
    }

    static MyselfActivity myself() {
        MyselfActivity m = Phone.start(new Intent(Phone.context(), MyselfActivity.class));
        // A non-empty like-me count shows the screen has loaded its data.
        assertTrue(Phone.waitFor(() -> ((TextView) m.findViewById(R.id.myself_likeme_number)).getText().length() > 0, 20));
        return m;
    }

    /** C1: the heart on a profile likes and then unlikes the user; the server keeps the like. */
    @Test
    public void likeAndUnlikeOnProfile() throws Exception {
        long her = Accounts.register("Lia", UserProfile.Gender.FEMALE);
        Accounts.register("Me", UserProfile.Gender.MALE);
        ResumeActivity r = Phone.start(new Intent(Phone.context(), ResumeActivity.class).putExtra("userid", her));
        TextView count = r.findViewById(R.id.tv_like);
        // Taps only after the profile shows her name and a count of 0.
        assertTrue(Phone.waitFor(() -> Phone.texts(r).contains("Lia") && "0".equals(count.getText().toString()), 20));
        r.findViewById(R.id.ll_like).performClick();
        // The count changes on the click itself; the server's state is polled separately
        // afterwards.
        assertEquals("1", count.getText().toString());
        assertTrue(Phone.waitFor(() -> liked(her), 10));
        r.findViewById(R.id.ll_like).performClick();
        assertEquals("0", count.getText().toString());
        assertTrue(Phone.waitFor(() -> !liked(her), 10));
    }

    /** C2: a VIP sees who liked them. */
    @Test
    public void vipSeesWhoLikedMe() throws Exception {
        long me = Accounts.register("Me", UserProfile.Gender.MALE);
        Accounts.register("Fan", UserProfile.Gender.FEMALE);
        // Fan is logged in at this point, so this is Fan liking me.
        ApiClient.getInstance().likeUser(me);
        StubServers.backend().setVip(me, 30);
        // Back to me, which also brings in the VIP just set.
        Accounts.login(me);
        myself().findViewById(R.id.likeme_layout).performClick();
        Activity list = Phone.followNext();
        assertTrue(list instanceof LikeMeActivity);
        assertTrue(Phone.waitFor(() -> Phone.texts(list).contains("Fan"), 20));
    }

    /** C2 gate: without VIP the list opens the membership page instead. */
    @Test
    public void nonVipGetsMemberPage() throws Exception {
        long me = Accounts.register("Me", UserProfile.Gender.MALE);
        Accounts.register("Fan", UserProfile.Gender.FEMALE);
        ApiClient.getInstance().likeUser(me);
        Accounts.login(me);
        MyselfActivity m = myself();
        m.findViewById(R.id.likeme_layout).performClick();
        Intent next = shadowOf(m).getNextStartedActivity();
        assertEquals(MemberActivity.class.getName(), next.getComponent().getClassName());
        // The membership page is told which quota sent the user there.
        assertEquals(ApiClient.QuotaType.VIEW_LIKE_ME.name(), next.getStringExtra("EXTRA_STR_ORDER_FROM"));
    }

    /** C3 and C4: the users I like are listed; the header opens their moments. */
    @Test
    public void myLikesAndTheirMoments() throws Exception {
        long her = Accounts.register("Mia", UserProfile.Gender.FEMALE);
        // Mia is the logged-in user here, so the moment is hers.
        Accounts.publish(Moment.MomentType.TEXT, "hello-from-mia");
        Accounts.register("Me", UserProfile.Gender.MALE);
        ApiClient.getInstance().likeUser(her);
        myself().findViewById(R.id.mylike_layout).performClick();
        Activity list = Phone.followNext();
        assertTrue(list instanceof MyLikeActivity);
        assertTrue(Phone.waitFor(() -> Phone.texts(list).contains("Mia"), 20));
        ((RecyclerView) list.findViewById(R.id.recycler_mylike)).getChildAt(0).performClick();
        Activity feed = Phone.followNext();
        assertTrue(feed instanceof FollowActivity);
        assertTrue(Phone.waitFor(() -> Phone.texts(feed).contains("hello-from-mia"), 20));
    }
}

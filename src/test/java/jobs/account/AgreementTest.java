/*
 * Checks that the privacy-policy link on the login landing opens the agreement screen, that its
 * web view was pointed at the stub server's docs page, and that the stub really serves that page.
 */
package jobs.account;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.obvetro.truer.R;
import com.obvetro.truer.ui.AgreementActivity;
import com.obvetro.truer.ui.TruerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import host.Phone;

@RunWith(RobolectricTestRunner.class)
public class AgreementTest {
    /** A2: the privacy policy link under the login landing opens AgreementActivity, which loads the stub's docs page. */
    @Test
    public void privacyLinkLoadsTheDocsPage() throws Exception {
        Activity truer = Phone.start(new Intent(Phone.context(), TruerActivity.class));
        // tapLink fires the clickable span on the character just after the start of these words,
        // so the words must appear in the view's text.
        Acct.tapLink((TextView) truer.findViewById(R.id.tv_readAndAgree), "隐私政策");
        Activity page = Phone.followNext();
        assertTrue(page instanceof AgreementActivity);
        assertTrue(Phone.texts(page).contains("隐私政策"));
        String url = Shadows.shadowOf(((AgreementActivity) page).webView).getLastLoadedUrl();
        // The optional suffix accepts either Chinese variant of the page; the port is whatever the
        // stub server bound.
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/docs/truer_privacy(_zhcn|_zhhant)?\\.html"));
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Agreement page truer_privacy"));
        }
    }
}

/*
 * Ties a WebView's page loading to the agreement screen: the activity's helper indicator is shown
 * when a page starts and dismissed when it finishes. On an SSL error the handler is either handed
 * to a confirm dialog, whose SslDialogListener settles it after the user chooses, or cancelled at
 * once, depending on a channel value.
 */
package app.ui.callbacks;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.dialog.ConfirmDialog;
import com.obvetro.truer.R;
import com.obvetro.truer.ui.AgreementActivity;

public class AgreementWebViewClient extends WebViewClient {
    public final AgreementActivity activity;

    public AgreementWebViewClient(AgreementActivity activity) {
        this .activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        AgreementActivity.getHelper(activity).show();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        AgreementActivity.getHelper(activity).dismiss();
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Only when the value metaString returns for this key equals the fixed string does the
        // user get a choice; otherwise the load is cancelled without a prompt.
        if (AppCompatDelegateImpl.Helpers.metaString("BaiduMobAd_CHANNEL").equals("google")) {
            ConfirmDialog dialog = new ConfirmDialog(activity, activity.getString(R.string.warning_hint),
                    activity.getString(R.string.warning_ssl_fail),
                    activity.getString(R.string.warning_continue), activity.getString(R.string.warning_cancel));
            dialog.show();
            dialog.listener = new SslDialogListener(this , handler);
        } else {
            handler.cancel();
        }
    }
}

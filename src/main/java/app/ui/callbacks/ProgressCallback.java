/*
 * Receives progress and code reports from ApiClient for InformActivity's SubmitThread but does
 * nothing with them; only the Message is kept, and the holder is not stored.
 */
package app.ui.callbacks;

import android.os.Message;

import app.util.ApiClient;
import com.obvetro.truer.ui.InformActivity;

public class ProgressCallback implements ApiClient.ReportListener {

    public final Message message;

    public ProgressCallback(InformActivity.SubmitThread holder, Message message) {
        this.message = message;
    }

    @Override
    public void onProgress(long progressBytes, long totalBytes, int percentage) {
    }

    @Override
    public void onCode(int code) {
    }
}

/*
 * Upload callback that marks a handler Message as successful by setting its what field to 1.
 * Failure and progress leave the message unchanged.
 */
package app.ui.callbacks;

import android.os.Message;

import app.util.ApiClient;
import com.obvetro.truer.ui.InformationActivity;

public class MessageProgressListener implements ApiClient.UploadCallback {

    public final Message message;

    public MessageProgressListener(InformationActivity.UploadPhotoThread outer, Message message) {
        this.message = message;
    }

    @Override public void onFailure() { }
    @Override public void onProgress(long progress, long total) { }

    @Override
    public void onSuccess() {
        message.what = 1;
    }
}

/*
 * Accepts a PublishDialogFragment upload task but keeps no reference, and ignores progress,
 * success and failure.
 */
package app.dialog;

import app.util.ApiClient;

public class EmptyUploadCallback implements ApiClient.UploadCallback {

    public EmptyUploadCallback(PublishDialogFragment.UploadThread task) {
    }

    @Override
    public void onProgress(long progress, long total) {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onFailure() {

    }
}

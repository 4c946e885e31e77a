/*
 * Adapts ApiClient.UploadCallback events for one upload to a listener, tagging progress and
 * failure with the upload's index. Each call casts the listener, so it must be a ProgressCallback.
 */
package app.util;

import app.ui.callbacks.ProgressCallback;

public class ProgressForwarder implements ApiClient.UploadCallback {
    public final int index;
    public final ApiClient.ReportListener listener;

    public ProgressForwarder(ApiClient apiClient, ApiClient.ReportListener listener, int index) {
        this.listener = listener;
        this.index = index;
    }

    @Override
    public void onProgress(long uploadedSize, long totalSize) {
        if (listener != null) {
            ((ProgressCallback) listener).onProgress(uploadedSize, totalSize, index);
        }
    }

    @Override
    public void onSuccess() {
        // Success only sets the listener's message.what to 0; the index is not reported.
        if (listener != null) {
            ((ProgressCallback) listener).message.what = 0;
        }
    }

    @Override
    public void onFailure() {
        if (listener != null) {
            ((ProgressCallback) listener).onCode(index);
        }
    }
}

/*
 * Progress callback for an OSS put-object upload. On each progress event it records the total size
 * as fileSize in the shared params map, then forwards the uploaded and total byte counts to the
 * optional upload callback.
 */
package app.util;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import java.util.HashMap;

public class UploadProgressListener implements OSSProgressCallback {
    public final HashMap uploadParams;
    public final ApiClient.UploadCallback progressListener;

    public UploadProgressListener(ApiClient apiClient, HashMap uploadParams, ApiClient.UploadCallback progressListener) {
        this.uploadParams = uploadParams;
        this.progressListener = progressListener;
    }

    @Override
    public void onProgress(Object request, long uploadedSize, long totalSize) {
        PutObjectRequest putRequest = (PutObjectRequest) request;
        // The value is overwritten on every event, so after the upload the map holds the last
        // reported total.
        uploadParams.put("fileSize", totalSize);
        if (progressListener != null) {
            progressListener.onProgress(uploadedSize, totalSize);
        }
    }
}

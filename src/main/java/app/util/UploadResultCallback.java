/*
 * Completion callback for an OSS put-object upload that reports the outcome to an optional upload
 * callback and then releases a latch. On success it sets succeed to true in the shared params map.
 * On failure it logs whichever client or service exception is present, plus the stored expiration
 * value. Both paths count the latch down last, so a waiting thread sees the listener already
 * notified and, on success, the succeed flag already set.
 */
package app.util;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

public class UploadResultCallback implements OSSCompletedCallback {
    public final HashMap params;
    public final ApiClient.UploadCallback listener;
    public final CountDownLatch doneLatch;

    public UploadResultCallback(ApiClient apiClient, HashMap params, ApiClient.UploadCallback listener, CountDownLatch doneLatch) {
        this.params = params;
        this.listener = listener;
        this.doneLatch = doneLatch;
    }

    /**
     * Either exception may be null; each one is logged only when present.
     */
    @Override
    public void onFailure(OSSRequest request, ClientException clientException, ServiceException serviceException) {
        PutObjectRequest putRequest = (PutObjectRequest) request;
        if (clientException != null) {
            clientException.printStackTrace();
            Logger.log("truer", "clientExcepion", clientException);
        }
        if (serviceException != null) {
            Logger.log("truer", "serviceException", serviceException);
        }
        if (listener != null) {
            listener.onFailure();
        }
        // The stored expiration string is logged as the message, with no throwable.
        String expiration = AppPreferences.getInstance().getString("KEY_ALI_STR_EXPIRATION");
        Logger.log("truer", expiration, null);
        doneLatch.countDown();
    }

    @Override
    public void onSuccess(OSSRequest request, OSSResult result) {
        PutObjectRequest putRequest = (PutObjectRequest) request;
        PutObjectResult putResult = (PutObjectResult) result;
        Logger.log("truer", "UploadSuccess");
        Logger.log("truer", putResult.getETag());
        Logger.log("truer", putResult.getRequestId());
        // Only success writes succeed; a failure leaves the key untouched.
        params.put("succeed", true);
        if (listener != null) {
            listener.onSuccess();
        }
        doneLatch.countDown();
    }
}

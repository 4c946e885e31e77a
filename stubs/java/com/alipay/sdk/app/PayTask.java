// Stand-in for the Alipay SDK's PayTask (billing): answers unpaid, user-cancelled ("6001"), unless a test's own call set the next answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String nextResultStatus;

    public PayTask(Activity activity) {
    }

    /** Test hook: the resultStatus of the next payV2 only, e.g. "9000" paid. */
    public static synchronized void setNextResultStatusForTest(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        synchronized (PayTask.class) {
            result.put("resultStatus", nextResultStatus == null ? "6001" : nextResultStatus);
            nextResultStatus = null;
        }
        result.put("result", "");
        result.put("memo", "");
        return result;
    }
}

/*
 * Worker thread that fetches client system parameters as a bare JSON array of paramName/paramValue
 * pairs and copies them into the shared map. On success it sets the loaded flag and caches the raw
 * response to a file named "sysParams". Any failure adds a message to the shared errors list, and
 * the latch is counted down afterwards in either case.
 */
package app.util;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;

public class SysParamsLoader extends Thread {
    public final ApiClient apiClient;
    public final HashMap sysParams;
    public final List errors;
    public final CountDownLatch doneLatch;

    public SysParamsLoader(ApiClient apiClient, HashMap sysParams, List errors, CountDownLatch doneLatch) {
        this.apiClient = apiClient;
        this.sysParams = sysParams;
        this.errors = errors;
        this.doneLatch = doneLatch;
    }

    @Override
    public void run() {
        try {
            String url = "https://api.app.example/api/sys-params/clients";
            String result = apiClient.sendHttpRequest(url, "", null, "utf-8", ApiClient.HttpMethod.GET);
            // Unlike the other loaders, the response is parsed directly as an array with no
            // checkResponseOf step, and an empty array still counts as success.
            JSONArray jsonObjs = new JSONArray(result);
            for (int i = 0; i < jsonObjs.length(); i++) {
                JSONObject jsonObj = jsonObjs.optJSONObject(i);
                // optString returns an empty string for a missing field. A repeated name
                // overwrites the earlier value, so the last entry wins.
                String name = jsonObj.optString("paramName");
                String value = jsonObj.optString("paramValue");
                // Entries added before a failure stay in the map even though an error is recorded.
                sysParams.put(name, value);
            }
            SharedPreferences.Editor editor = AppPreferences.getInstance().preferences.edit();
            editor.putBoolean("KEY_BOL_SYS_LOADED", true);
            editor.commit();
            FileUtils.writeText(result, "sysParams");
        } catch (Exception e) {
            e.printStackTrace();
            String msg = apiClient.buildErrorMessage(e, "");
            errors.add(msg);
        }
        doneLatch.countDown();
    }
}

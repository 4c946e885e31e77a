/*
 * Worker thread that fetches the Android sell-package list, parses each entry into a RechargeInfo
 * and keeps one kind only: coin packages when isPrimary is true, otherwise month-based packages.
 * On success it sets a loaded flag and caches the whole unfiltered array to a file named "SELL".
 * Any failure, including an empty obj array, becomes a message in the shared errors list. The
 * latch is counted down after either path.
 */
package app.util;

import android.content.SharedPreferences;

import app.model.RechargeInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;

public class SellPackageLoader extends Thread {
    public final ApiClient apiClient;
    /**
     * Selects the filter: true keeps packages with coinCount > 0, and false keeps those with
     * monthDuration > 0.
     */
    public final boolean isPrimary;
    public final List sellPackages;
    public final ArrayList errors;
    public final CountDownLatch doneLatch;

    public SellPackageLoader(ApiClient apiClient, boolean isPrimary, List sellPackages, ArrayList errors, CountDownLatch doneLatch) {
        this.apiClient = apiClient;
        this.isPrimary = isPrimary;
        this.sellPackages = sellPackages;
        this.errors = errors;
        this.doneLatch = doneLatch;
    }

    @Override
    public void run() {
        try {
            String url = "https://api.app.example/api/sell-packages/list/And";
            String result = apiClient.sendHttpRequest(url, "", null, "utf-8", ApiClient.HttpMethod.GET);
            JSONObject jo = ApiClient.checkResponseOf(apiClient, result);
            JSONArray jsonObjs = jo.optJSONArray("obj");
            if (jsonObjs != null && jsonObjs.length() > 0) {
                for (int i = 0; i < jsonObjs.length(); i++) {
                    JSONObject jsonObj = jsonObjs.optJSONObject(i);
                    RechargeInfo rsp = new RechargeInfo();
                    // Each entry is parsed again from its string form because parseJson takes
                    // text, not a JSONObject.
                    rsp.parseJson(jsonObj.toString());
                    // Example: an entry with coinCount 100 and monthDuration 0 is kept only when
                    // isPrimary is true, while an entry with both values at 0 is dropped in either
                    // mode.
                    if (isPrimary) {
                        if (rsp.coinCount > 0) sellPackages.add(rsp);
                    } else {
                        if (rsp.monthDuration > 0) sellPackages.add(rsp);
                    }
                }
                SharedPreferences.Editor editor = AppPreferences.getInstance().preferences.edit();
                editor.putBoolean("KEY_BOL_SELLPCK_LOADED", true);
                editor.commit();
                // The cached text is the unfiltered array, so it holds packages of both kinds.
                FileUtils.writeText(jsonObjs.toString(), "SELL");
            } else {
                // An empty or missing array skips the flag and the cache and is reported as an
                // error.
                throw new ApiException("no obj");
            }
        } catch (Exception e) {
            e.printStackTrace();
            String msg = apiClient.buildErrorMessage(e, "");
            errors.add(msg);
        }
        doneLatch.countDown();
    }
}

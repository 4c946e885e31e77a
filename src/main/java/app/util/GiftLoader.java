/*
 * Worker thread that fetches the full gift list and parses each entry into a Gift appended to the
 * shared gifts list. On success it sets a gifts-loaded flag in preferences and caches the raw JSON
 * array to a file named "gift". Any failure, including a missing or empty obj array, becomes a
 * message appended to the shared errors list. The latch is counted down after either path, so a
 * caller waiting on several loaders can then read their results.
 */
package app.util;

import android.content.SharedPreferences;

import app.model.Gift;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftLoader extends Thread {
    public final ApiClient apiClient;
    public final List gifts;
    public final ArrayList errors;
    public final CountDownLatch doneLatch;

    public GiftLoader(ApiClient apiClient, List gifts, ArrayList errors, CountDownLatch doneLatch) {
        this.apiClient = apiClient;
        this.gifts = gifts;
        this.errors = errors;
        this.doneLatch = doneLatch;
    }

    @Override
    public void run() {
        try {
            String url = "https://api.app.example/api/gifts/all";
            String result = apiClient.sendHttpRequest(url, "", null, "utf-8", ApiClient.HttpMethod.GET);
            // checkResponseOf yields the parsed response object, and the gift entries are read
            // from its obj array.
            JSONObject jo = ApiClient.checkResponseOf(apiClient, result);
            JSONArray jsonObjs = jo.optJSONArray("obj");
            if (jsonObjs != null && jsonObjs.length() > 0) {
                for (int i = 0; i < jsonObjs.length(); i++) {
                    JSONObject jsonObj = jsonObjs.optJSONObject(i);
                    Gift gift = new Gift();
                    gift.fromJson(jsonObj);
                    // Gifts are appended as they are parsed, so if a later entry throws, the
                    // earlier ones stay in the list while an error is also recorded.
                    gifts.add(gift);
                }
                SharedPreferences.Editor editor = AppPreferences.getInstance().preferences.edit();
                editor.putBoolean("KEY_BOL_GIFT_LOADED", true);
                editor.commit();
                FileUtils.writeText(jsonObjs.toString(), "gift");
            } else {
                // A missing or empty array is treated as a failure, so neither the loaded flag nor
                // the cache file is written.
                throw new ApiException("no obj");
            }
        } catch (Exception e) {
            e.printStackTrace();
            String msg = apiClient.buildErrorMessage(e, "");
            errors.add(msg);
        }
        // Placed after the try/catch so the latch is released on success and on a caught failure
        // alike.
        doneLatch.countDown();
    }
}

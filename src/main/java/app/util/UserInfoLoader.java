/*
 * Worker thread that fetches the current user's record by the stored user id and fills the shared
 * UserProfile from the response. It then caches the raw text to a file named "account" and sets
 * the account-loaded flag. Any failure adds a message to the shared errors list, and the latch is
 * counted down afterwards in either case.
 */
package app.util;

import android.content.SharedPreferences;

import app.model.UserProfile;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

public class UserInfoLoader extends Thread {
    public final ApiClient apiClient;
    public final UserProfile userInfo;
    public final ArrayList errors;
    public final CountDownLatch doneLatch;

    public UserInfoLoader(ApiClient apiClient, UserProfile userInfo, ArrayList errors, CountDownLatch doneLatch) {
        this.apiClient = apiClient;
        this.userInfo = userInfo;
        this.errors = errors;
        this.doneLatch = doneLatch;
    }

    @Override
    public void run() {
        try {
            long id = AppPreferences.getInstance().getLong("KEY_UINFO_LON_USERID");
            // The id is formatted into the path; for example, id 42 gives users/42.
            String url = "https://api.app.example/api/" + String.format("users/%s", id + "");
            String result = apiClient.sendHttpRequest(url, "", null, "utf-8", ApiClient.HttpMethod.GET);
            // The profile is filled before the cache is written, so a parse failure leaves no
            // cached file and no loaded flag.
            userInfo.fromJson(result);
            FileUtils.writeText(result, "account");
            SharedPreferences.Editor editor = AppPreferences.getInstance().preferences.edit();
            editor.putBoolean("KEY_BOL_ACC_DETAIL_LOADED", true);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            String msg = apiClient.buildErrorMessage(e, "");
            errors.add(msg);
        }
        doneLatch.countDown();
    }
}

/*
 * Background thread that logs in through ApiClient with the saved coordinates, fills profile from
 * the response, records a failure in errorHolder, then counts down latch so a waiting thread can
 * read the results.
 */
package app.util;

import app.model.ErrorInfo;
import app.model.UserProfile;

import java.util.concurrent.CountDownLatch;

public class RequestThread extends Thread {
    public final String password;
    public final UserProfile profile;
    public final ApiClient api;
    public final String countryCode;
    public final String number;
    public final ErrorInfo errorHolder;
    public final CountDownLatch latch;

    public RequestThread(ApiClient client, String countryCode, String number, String password, UserProfile profile, ErrorInfo errorHolder, CountDownLatch latch) {
        api = client;
        this.countryCode = countryCode;
        this.number = number;
        this.password = password;
        this.profile = profile;
        this.errorHolder = errorHolder;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            // countryCode "86" and number "13812345678" send "+8613812345678" and 86; a
            // non-numeric countryCode throws NumberFormatException, handled by the catch below.
            String response = api.login("+" + this.countryCode + number, Integer.valueOf(this.countryCode), "", password, UiHelper.getSavedLongitude(), UiHelper.getSavedLatitude(), "", false);
            profile.fromJson(response);
        } catch (Exception e) {
            e.printStackTrace();
            String code = "";
            // The message is built before an ApiException's own code is read, so that code is not
            // passed to buildErrorMessage.
            String msg = api.buildErrorMessage(e, code);
            if (e instanceof ApiException) {
                code = ((ApiException) e).code;
                if (code != null) {
                    errorHolder.code = code;
                }
            }
            errorHolder.message = msg;
        }
        // Reached after success or any caught Exception, so a thread awaiting latch is released in
        // both cases.
        latch.countDown();
    }
}

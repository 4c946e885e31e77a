/*
 * Wraps the app's HTTP JSON backend in blocking Java calls. Each method reads the signed-in user
 * id and other values from AppPreferences, builds a URL path or JSON body, and sends it through
 * sendHttpRequest, which checks connectivity and DNS before it opens a connection. Replies are
 * parsed into model objects, in many methods only after checkResponse has turned a non-zero "code"
 * field into an ApiException with a readable message. The local files "user", "account", "gift",
 * "SELL" and "sysParams", together with load flags in preferences, act as a cache: saveLoginInfo
 * fills it, the counter helpers patch it and the cached getters read it. Uploads call
 * refreshUploadToken before uploadFileToOss, which reads the credentials that refreshUploadToken
 * stores.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegateImpl;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.google.gson.Gson;
import com.obvetro.model.Coin;
import com.obvetro.model.LikeMe;
import com.obvetro.model.MyLike;
import com.obvetro.truer.R;
import com.obvetro.truer.service.BaseService;
import com.obvetro.truer.service.IMService;
import com.obvetro.truer.ui.MyApplication;
import com.obvetro.util.NativeUtil;

import app.util.CommonUtils;
import app.db.ScannerDatabase;
import app.model.Comment;
import app.model.SubComment;
import app.model.ErrorInfo;
import app.model.Gift;
import app.model.GiftRecord;
import app.model.MessageInfo;
import app.model.Moment;
import app.model.Moment.MomentType;
import app.model.RechargeInfo;
import app.model.UserProfile;
import app.model.Video;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared as a process-wide singleton through getInstance. The only per-instance state is the
 * hostname verifier, so any instance behaves the same. Methods that send requests or wait on a
 * latch block the calling thread, for up to two minutes in uploadFileToOss, so they belong on a
 * worker thread; Android rejects network use on the main thread.
 */
public class ApiClient {
    // captured before this client installs its own default verifier
    private static final HostnameVerifier SYSTEM_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();
    /**
     * Set on the first getInstance call; nothing in this class clears it afterwards.
     */
    public static ApiClient instance;
    public static TrustManager[] trustManagers = new TrustManager[]{new TrustAllManager()};
    /**
     * sendHttpRequest installs this object as the default HttpsURLConnection hostname verifier
     * before every HTTPS request. It defers to the platform verifier captured in
     * SYSTEM_HOSTNAME_VERIFIER, so host names are still checked by the platform logic.
     */
    public SystemHostnameVerifier hostnameVerifier = new SystemHostnameVerifier();

    /**
     * Static bridge for code that holds a client reference. It returns the parsed envelope when
     * the code is "0" and otherwise throws the same ApiException as the instance method.
     */
    public static JSONObject checkResponseOf(ApiClient client, String response) throws ApiException {
        return client.checkResponse(response);
    }

    /**
     * Lazily creates the shared client on the first call and returns that same object on every
     * later call.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * Adds increase, which may be negative, to the momentCount cached in the "account" and "user"
     * JSON files, so screens can show the new total without a refetch. The old value is read
     * through UserProfile.fromJson, while the raw JSONObject is edited and written back, so every
     * other key survives unchanged. Example: the account file has momentCount 4 and deleteMoment
     * passes -1, so the file is rewritten with 3. An empty read is skipped, and parse or write
     * errors are printed and swallowed, so callers never see a failure here.
     */
    public void updateMomentCount(int increase) {
        UserProfile localAccount;
        UserProfile localUser;
        String localAccountJSON = FileUtils.readText("account");
        if (!TextUtils.isEmpty(localAccountJSON)) {
            localAccount = new UserProfile();
            String result2 = localAccountJSON;
            try {
                JSONObject json = new JSONObject(result2);
                localAccount.fromJson(localAccountJSON);
                json.put("momentCount", localAccount.momentCount + increase);
                FileUtils.writeText(json.toString(), "account");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String localUserJSON = FileUtils.readText("user");
        if (!TextUtils.isEmpty(localUserJSON)) {
            localUser = new UserProfile();
            String result3 = localUserJSON;
            try {
                JSONObject json2 = new JSONObject(result3);
                localUser.fromJson(localUserJSON);
                // Unlike the account file, the user file gets the new count only when it already
                // has a momentCount key; a user record without that field stays as it is.
                if (json2.has("momentCount")) {
                    json2.put("momentCount", localUser.momentCount + increase);
                    FileUtils.writeText(json2.toString(), "user");
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Sends DELETE with the signed-in user id and the moment id in the path, e.g.
     * deleteMoment/7/42 for user 7 and moment 42. The reply is only logged and never passed to
     * checkResponse, so the call raises only on a connection failure or on a status other than
     * 200, 201 or 204. Once the request returns, the cached moment count is lowered by one.
     */
    public void deleteMoment(long momentId) throws ApiException {
        long currentUserId = AppPreferences.getInstance().getLong("KEY_UINFO_LON_USERID");
        try {
            String result = sendHttpRequest("https://api.example/api/" + String.format("deleteMoment/%s/%s", String.valueOf(currentUserId), String.valueOf(momentId)), "",
                    null, "utf-8", HttpMethod.DELETE);
            Logger.log("truer", "result:" + result);
            updateMomentCount(-1);
        } catch (Exception e) {
            e.printStackTrace();
            // This catch shape repeats throughout the class. An ApiException, including the ones
            // sendHttpRequest throws for bad statuses, passes through untouched, and any other
            // exception is wrapped with the text from buildErrorMessage, so callers handle a
            // single checked exception type.
            if (e instanceof ApiException) {
                throw ((ApiException) e);
            } else {
                throw new ApiException(buildErrorMessage(e, null));
            }
        }
    }

    /**
     * Removes the current user's praise from a sub-comment via DELETE
     * sub-comment-praises/delete/{userId}/{commentId}. As with the other DELETE calls the reply is
     * only logged, so success means only that the HTTP status was accepted.
     */
    public void deleteSubCommentPraise(long commentId) throws ApiException {
        long currentUserId = AppPreferences.getInstance().getLong("KEY_UINFO_LON_USERID");
        try {
            String result = sendHttpRequest("https://api.example/api/" + String.format("sub-comment-praises/delete/%s/%s", String.valueOf(currentUserId), String.valueOf(commentId)),
                    "", null, "utf-8", HttpMethod.DELETE);
            Logger.log("truer", "result:" + result);
        } catch (Exception e) { e.printStackTrace();
            if (e instanceof ApiException) {
                throw ((ApiException) e);
            } else {
                throw new ApiException(buildErrorMessage(e, null));
            }
        }
    }

    /**
     * Deletes a photo by its id alone, with no user id in the path (e.g. photoss/15). The reply is
     * logged and not checked for an error code.
     */
    public void deletePhoto(long photoId) throws ApiException {
        try {
            String result = sendHttpRequest("https://api.example/api/" + String.format("photoss/%s", "" + photoId), "", null, "utf-8", HttpMethod.DELETE);
            Logger.log("truer", "result:" + result);
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof ApiException) {
                throw ((ApiException) e);
            } else {
                throw new ApiException(buildErrorMessage(e, null));
            }
        }
    }

    /**
     * Reports logout for the signed-in user. The second path segment joins a plus sign, the stored
     * country code and the stored number, e.g. code 44 and number 700123 give
     * users/logout/7/+44700123. Unlike the DELETE helpers it runs checkResponse, so a non-zero
     * code in the reply raises ApiException. Stored preferences and cached files are not changed
     * here.
     */
    public void logout() throws ApiException {
        try {
            long currentUserId = AppPreferences.getInstance().getLong("KEY_UINFO_LON_USERID");
            String pc = AppPreferences.getInstance().getString("KEY_UINFO_STR_PHONE_CODE");
            String pn = AppPreferences.getInstance().getString("KEY_UINFO_STR_PHONE_NUMBER");
            String result = sendHttpRequest("https://api.example/api/" + String.format("users/logout/%s/%s", String.valueOf(currentUserId), "+" + pc + pn), "", null, "utf-8", HttpMethod.POST);
            Logger.log("truer", "result:" + result);
            checkResponse(result);
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof ApiException) {
                throw ((ApiException) e);
            } else {
                throw new ApiException(buildErrorMessage(e, null));
            }
        }
    }

    /**
     * Loads one page of users who liked the current user; idx is the paging cursor placed after
     * the user id in the path. An empty array is reported as an ApiException carrying the
     * no-more-moments string, so paging callers stop on that exception rather than on an empty
     * list. Each element goes to LikeMe.resolve; optJSONObject yields null for a non-object
     * element, and that null is passed through as is.
     */
    public List<LikeMe> getLikeMeList(long idx) throws ApiException {
        long currentUserId = AppPreferences.getInstance().getLong("KEY_UINFO_LON_USERID");
        try {
            String result = sendHttpRequest("https://api.example/api/" + String.format("user-likes/queryLikedFromList/%s/%s", "" + currentUserId, "" + idx), "", null,
                    "utf-8", HttpMethod.GET);
            Logger.log("truer", "result:" + result);
            JSONArray jsonArray2 = new JSONArray(result);
            if (jsonArray2.length() <= 0) {
                throw new ApiException(MyApplication.instance.getString(R.string.if_no_more_moment));
            }
            List<LikeMe> list = new ArrayList<>();
            for (int i = 0; i < jsonArray2.length(); i++) {
                JSONObject obj = jsonArray2.optJSONObject(i);
                LikeMe likeMe = new LikeMe();
                likeMe.resolve(obj);
                list.add(likeMe);
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof ApiException) {
                throw ((ApiException) e);
            } else {
                throw new ApiException(buildErrorMessage(e, null));
            }
        }
    }

    /**
     * Counterpart of getLikeMeList for the users the current user liked (queryLikedToList). It
     * uses the same cursor rule and throws the same exception on an empty page, but it does not
     * log the raw reply.
     */
    public List<MyLike> getMyLikeList(long idx) throws ApiException {
        long currentUserId = AppPreferences.getInstance().getLong("KEY_UINFO_LON_USERID");
        try {
            String result = sendHttpRequest("https://api.example/api/" + String.format("user-likes/queryLikedToList/%s/%s", "" + currentUserId, "" + idx), "", null,
                    "utf-8", HttpMethod.GET);
            JSONArray jsonArray2 = new JSONArray(result);
            if (jsonArray2.length() <= 0) {
                throw new ApiException(MyApplication.instance.getString(R.string.if_no_more_moment));
            }
            List<MyLike> list = new ArrayList<>();
            for (int i = 0; i < jsonArray2.length(); i++) {
                JSONObject obj = jsonArray2.optJSONObject(i);
                MyLike myLike = new MyLike();
                myLike.resolve(obj);
                list.add(myLike);
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof ApiException) {
                throw ((ApiException) e);
            } else {
                throw new ApiException(buildErrorMessage(e, null));
            }
        }
    }

    /**
     * Fetches the profile of userIdRequested as seen by the current user; the requested id comes
     * first in the path and the viewer id second. Before returning, the raw reply is saved in
     * ScannerDatabase under the requested id. A database error after a good response therefore
     * still ends in ApiException, and the caller gets no profile.
     */
    public UserProfile getUserInfo(long userIdRequested) throws ApiException {
        try {
            long currentUserId = AppPreferences.getInstance().getLong("KEY_UINFO_LON_USERID");
            String result = sendHttpRequest("https://api.example/api/" + String.format("users/%s/%s", "" + userIdRequested, "" + currentUserId), "",
                    null, "utf-8", HttpMethod.GET);
            Logger.log("truer", "result:" + result);
            UserProfile userProfile = new UserProfile();
            userProfile.fromJson(result);
            ScannerDatabase db = new ScannerDatabase(MyApplication.instance);
            db.open();
            db.saveFriendInfo(userIdRequested, result);
            db.close();
            return userProfile;
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof ApiException) {
                throw ((ApiException) e);
            } else {
                throw new ApiException(buildErrorMessage(e, null));
            }
        }
    }

    /**
     * Records that the current user likes likeTo by posting
     * {"likeFrom":{"id":A},"likeTo":{"id":B}}. Only after checkResponse accepts the reply is the
     * cached likeCount in the account file raised by one and ACTION_LIKE_COUNT_CHANGE broadcast.
     * The file is written before the broadcast, so receivers that read it already see the new
     * count.
     */
    public void likeUser(long likeTo) throws ApiException {
        long likeFrom = AppPreferences.getInstance().getLong("KEY_UINFO_LON_USERID");
        JSONObject json = new JSONObject();
        try {
            JSONObject like1 = new JSONObject();
            like1.put("id", likeFrom);
            json.put("likeFrom", like1);
            JSONObject like2 = new JSONObject();
            like2.put("id", likeTo);
            json.put("likeTo", like2);
            String result = sendHttpRequest("https://api.example/api/user-likes", json.toString(), null, "utf-8", HttpMethod.POST);
            Logger.log("truer", "result:" + result);
            checkResponse(result);
            ApiClient.getInstance().updateLikeCount(1);

            Intent intent = new Intent("ACTION_LIKE_COUNT_CHANGE");
            MyApplication.instance.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof ApiException) {
                throw ((ApiException) e);
            } else {
                throw new ApiException(buildErrorMessage(e, null));
            }
        }
    }

    /**
     * Loads one page of gift history after the cursor index. Unlike the like lists, an empty array
     * is a normal empty result, not an exception. result is declared outside the try so the
     * failure log can show the raw reply next to the cursor.
     */
    public List<GiftRecord> getGiftHistory(long index) throws ApiException {
        String result = "";
        List<GiftRecord> list = new ArrayList<>();
        long currentUserId = AppPreferences.getInstance().getLong("KEY_UINFO_LON_USERID");
        try {
            result = sendHttpRequest("https://api.example/api/" + String.format("user-gift-hiss/hisList/%s/%s", String.valueOf(currentUserId), String.valueOf(index)), "",
                    null, "utf-8", HttpMethod.GET);
            JSONArray array = new JSONArray(result);
            if (array.length() > 0) {
                for (int j = 0; j < array.length(); j++) {
                    JSONObject obj = array.optJSONObject(j);
                    GiftRecord giftRecord = new GiftRecord();
                    giftRecord.fromJson(obj);
                    list.add(giftRecord);
                }
            }
            // Logs the cursor, the page size, and the recordId of the last entry, or a fixed text
            // when the page is empty.
            Logger.log("truer", "lastId:" + index + ",giftHisList:" + list.size() + "," + (list.size() > 0 ? list.get(list.size() - 1).recordId : "没有更多了"));
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("truer", "lastId:" + index + ",result:" + result, e);
            if (e instanceof ApiException) {
                throw ((ApiException) e);
            } else {
                throw new ApiException(buildErrorMessage(e, null));
            }
        }
    }

    /**
     * Loads one moment by id for the current viewer, with the moment id first and the user id
     * second in the path. The reply is the bare moment object with no code envelope. A moment
     * whose type is not IMG, VIDEO, TEXT or AUDIO is dropped by returning null, so callers must
     * handle null as well as ApiException.
     */
    public Moment getMomentById(long momentId) throws ApiException {
        long currentUserId = AppPreferences.getInstance().getLong("KEY_UINFO_LON_USERID");
        try {
            String result = sendHttpRequest("https://api.example/api/" + String.format("momentById/%s/%s", String.valueOf(momentId), String.valueOf(currentUserId)),
                    "", null, "utf-8", HttpMethod.GET);
            Logger.log("truer", "result:" + result);
            JSONObject jo = new JSONObject(result);
            Moment moment = new Moment();
            moment.fromJson(jo);
            if (moment.momentType == Moment.MomentType.IMG || moment.momentType == Moment.MomentType.VIDEO
                    || moment.momentType == Moment.MomentType.TEXT || moment.momentType == Moment.MomentType.AUDIO) {
                return moment;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof ApiException) {
                throw ((ApiException) e);
            } else {
                throw new ApiException(buildErrorMessage(e, null));
            }
        }
    }

    /**
     * Lists moments from the users the current user liked, paged by lastId. The reply uses the
     * code/obj envelope: checkResponse rejects a non-zero code, a missing obj array raises the
     * no-more-moments ApiException, and an empty array yields an empty list. Only IMG, VIDEO, TEXT
     * and AUDIO moments are kept, so a page can come back shorter than the server sent it, or even
     * empty.
     */
    public ArrayList<Moment> getMomentsLikedByMe(long lastId) throws ApiException {
        long userId = AppPreferences.getInstance().getLong("KEY_UINFO_LON_USERID");
        try {
            String result = sendHttpRequest("https://api.example/api/" + String.format("queryMomentOfMyLikeUser/%s/%s", String.valueOf(userId), String.valueOf(lastId)),
                    "", null, "utf-8", HttpMethod.GET);
            Logger.log("truer", "result:" + result);
            JSONObject object = checkResponse(result);
            JSONArray array = object.optJSONArray("obj");
            if (array == null) {
                throw new ApiException(MyApplication.instance.getString(R.string.if_no_more_moment));
            }
            ArrayList<Moment> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                Moment moment = new Moment();
                // Each element is cast to JSONObject. A non-object element throws
                // ClassCastException, which the catch below wraps into ApiException.
                moment.fromJson((JSONObject) array.get(i));
                if (moment.momentType == Moment.MomentType.IMG || moment.momentType == Moment.MomentType.VIDEO
                        || moment.momentType == Moment.MomentType.TEXT || moment.momentType == Moment.MomentType.AUDIO) {
                    list.add(moment);
                }
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof ApiException) {
                throw ((ApiException) e);
            } else {
                throw new ApiException(buildErrorMessage(e, null));
            }
        }
    }

    /**
     * Loads one page of coin history. Gson maps the whole reply to a list using the Type supplied
     * by CoinListType, instead of walking a JSONArray by hand as the other list methods do.
     */
    public List<Coin> getCoinHistory(long index) throws ApiException {
        long currentUserId = AppPreferences.getInstance().getLong("KEY_UINFO_LON_USERID");
        try {
            String result = sendHttpRequest("https://api.example/api/" + String.format("user-coin-hiss/hisList/%s/%s", String.valueOf(currentUserId), String.valueOf(index)),
                    "", null, "utf-8", HttpMethod.GET);
            Logger.log("truer", "result:" + result);
            Gson gson = new Gson();
            return (ArrayList<Coin>) gson.fromJson(result, new CoinListType(this).getType());
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof ApiException) {
                throw ((ApiException) e);
            } else {
                throw new ApiException(buildErrorMessage(e, null));
            }
        }
    }

    /**
     * Marks a received gift record as collected for the current user with a GET, record id first
     * in the path. It then broadcasts ACTION_REFRESH so interested screens reload; the reply is
     * only logged.
     */
    public void receiveGift(long giftRecordId) throws ApiException {
        long currentUserId = AppPreferences.getInstance().getLong("KEY_UINFO_LON_USERID");
        try {
            String result = sendHttpRequest("https://api.example/api/" + String.format("user-gift-hiss/receiveGift/%s/%s", String.valueOf(giftRecordId), String.valueOf(currentUserId)), "", null, "utf-8", HttpMethod.GET);
            Logger.log("truer", "result:" + result);
            Intent intent = new Intent("ACTION_REFRESH");
            MyApplication.instance.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof ApiException) {
                throw ((ApiException) e);
            } else {
                throw new ApiException(buildErrorMessage(e, null));
            }
        }
    }

    /**
     * Persists a successful login or registration. result is the server's user object, written
     * verbatim to the "user" file and read for the id, country code, number and sex. Each
     * preference is committed through its own editor, and commit writes synchronously, so every
     * key is stored before ACTION_LOGIN_SUC is broadcast and IMService is started.
     * KEY_BOL_ACC_LOADED is set so that getLoginUser returns this file straight away instead of
     * calling the backend again. isManual reaches receivers as EXTRA_BOL_BY_USER.
     */
    public final void saveLoginInfo(String password, String result, boolean isManual) throws JSONException {
        UserProfile userProfile = new UserProfile();
        userProfile.fromJson(result);
        FileUtils.writeText(result, "user");
        long userId = userProfile.userId;
        SharedPreferences.Editor idEditor = AppPreferences.getInstance().preferences.edit();
        idEditor.putLong("KEY_UINFO_LON_USERID", userId);
        idEditor.commit();
        String firmCode = String.valueOf(userProfile.countryCode);
        SharedPreferences.Editor codeEditor = AppPreferences.getInstance().preferences.edit();
        codeEditor.putString("KEY_UINFO_STR_PHONE_CODE", firmCode);
        codeEditor.commit();
        SharedPreferences.Editor numberEditor = AppPreferences.getInstance().preferences.edit();
        // The stored number drops the "+" and country-code prefix, e.g. country code 44 and
        // phoneNumber "+44700123" give "700123". logout later rebuilds the full form from these
        // two keys.
        numberEditor.putString("KEY_UINFO_STR_PHONE_NUMBER", userProfile.phoneNumber.replace("+" + firmCode, ""));
        numberEditor.commit();
        // An empty password leaves the previously stored one in place, which is the case when the
        // caller has no password to save.
        if (!TextUtils.isEmpty(password)) {
            SharedPreferences.Editor passwordEditor = AppPreferences.getInstance().preferences.edit();
            passwordEditor.putString("KEY_UINFO_STR_PSW", password);
            passwordEditor.commit();
        }
        SharedPreferences.Editor sexEditor = AppPreferences.getInstance().preferences.edit();
        sexEditor.putString("KEY_UINFO_STR_SEX", userProfile.getSexText());
        sexEditor.commit();
        SharedPreferences.Editor loginEditor = AppPreferences.getInstance().preferences.edit();
        loginEditor.putBoolean("KEY_UINFO_BOL_LOGIND", true);
        loginEditor.commit();
        SharedPreferences.Editor loadedEditor = AppPreferences.getInstance().preferences.edit();
        loadedEditor.putBoolean("KEY_BOL_ACC_LOADED", true);
        loadedEditor.commit();

        Intent intent = new Intent("ACTION_LOGIN_SUC");
        intent.putExtra("EXTRA_BOL_BY_USER", isManual);
        MyApplication.instance.sendBroadcast(intent);
        MyApplication.instance.startService(new Intent(MyApplication.instance, IMService.class));
    }

    /**
     * Pages the replies under one comment. The path order is parent comment id, then cursor, then
     * viewer id, which differs from the user-first order of calls such as deleteMoment. An empty
     * array simply yields an empty list.
     */
    public List<SubComment> getSubComments(long originalCommentId, long lastCommentId) throws ApiException {
        long userId = AppPreferences.getInstance().getLong("KEY_UINFO_LON_USERID");
        List<SubComment> list = new ArrayList<>();
        try {
            String result = sendHttpRequest("https://api.example/api/" + String.format("subCommentlist/%s/%s/%s", String.valueOf(originalCommentId), String.valueOf(lastCommentId), String.valueOf(userId)), "", null, "utf-8", HttpMethod.GET);
            Logger.log("truer", "result:" + result);
            JSONArray array = new JSONArray(result);
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    SubComment comment2 = new SubComment();
                    comment2.fromJson(obj);
                    list.add(comment2);
                }
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof ApiException) {
                throw ((ApiException) e);
            } else {
                throw new ApiException(buildErrorMessage(e, null));
            }
        }
    }

    /**
     * Keeps the storage upload credentials in preferences current. If the saved expiration is more
     * than a minute away, the method returns at once. Otherwise it fetches a new accessKeyId,
     * accessKeySecret, securityToken and expiration and commits each one. uploadFileToOss reads
     * these four keys, so the upload methods here call this first.
     */
    public void refreshUploadToken() throws ApiException {
        try {
            String accessKeyId = null, accessKeySecret = null, securityToken = null, expiration = null;
            String savedExpiration = AppPreferences.getInstance().getString("KEY_ALI_STR_EXPIRATION");
            if (!TextUtils.isEmpty(savedExpiration)) {
                // The stored expiration is parsed as a UTC timestamp ending in a literal Z.
                // Because the pattern treats that Z as plain text, the GMT zone must be set before
                // parsing for the value to be read as UTC.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                try {
                    sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                    Date expirationDate = sdf.parse(savedExpiration);
                    Date curDate = new Date();
                    // the saved token is reused until one minute before it expires
                    boolean valid = curDate.getTime() < expirationDate.getTime() - 60000L;
                    Logger.log("truer", "curDate:" + curDate.getTime() + ",expirationDate:" + expirationDate.getTime() + ",valid:" + valid);
                    // Example: with an expiration of 12:00:00 and a current time of 11:58:30, the
                    // token is valid, since 11:58:30 is before 11:59:00; at 11:59:30 a new token
                    // is fetched.
                    if (valid) {
                        return;
                    }
                } catch (ParseException e) {
                }
            }
            // An unparsable saved expiration falls through to here just like an expired one, so
            // bad stored data costs one extra request rather than an error.
            String result = sendHttpRequest("https://api.example/api/sys-params/cloudUploadToken", "", null, "utf-8", HttpMethod.GET);
            JSONObject json = new JSONObject(result);
            accessKeyId = AppUtils.optStringSafe(json, "accessKeyId");
            accessKeySecret = AppUtils.optStringSafe(json, "accessKeySecret");
            securityToken = AppUtils.optStringSafe(json, "securityToken");
            expiration = AppUtils.optStringSafe(json, "expiration");
            SharedPreferences.Editor keyIdEditor = AppPreferences.getInstance().preferences.edit();
            keyIdEditor.putString("KEY_ALI_STR_ACCESS_KEY_ID", accessKeyId);
            keyIdEditor.commit();
            SharedPreferences.Editor keySecretEditor = AppPreferences.getInstance().preferences.edit();
            keySecretEditor.putString("KEY_ALI_STR_ACCESS_KEY_SECRET", accessKeySecret);
            keySecretEditor.commit();
            SharedPreferences.Editor tokenEditor = AppPreferences.getInstance().preferences.edit();
            tokenEditor.putString("KEY_ALI_STR_SECURITY_TOKEN", securityToken);
            tokenEditor.commit();
            SharedPreferences.Editor expirationEditor = AppPreferences.getInstance().preferences.edit();
            expirationEditor.putString("KEY_ALI_STR_EXPIRATION", expiration);
            expirationEditor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof ApiException) {
                throw ((ApiException) e);
            } else {
                throw new ApiException(buildErrorMessage(e, null));
            }
        }
    }

    /**
     * Sends giftId from the current user to toUserId as {"from":{"id"},"to":{"id"},"gift":{"id"}}
     * and lets checkResponse raise on a non-zero code. No local coin or gift cache is adjusted
     * here.
     */
    public void sendGift(long toUserId, long giftId) throws ApiException {
        long fromUserId = AppPreferences.getInstance().getLong("KEY_UINFO_LON_USERID");
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject from = new JSONObject();
            from.put("id", fromUserId);
            jsonObject.put("from", from);
            JSONObject to = new JSONObject();
            to.put("id", toUserId);
            jsonObject.put("to", to);
            JSONObject gift = new JSONObject();
            gift.put("id", giftId);
            jsonObject.put("gift", gift);
            String result = sendHttpRequest("https://api.example/api/user-gift-hiss", jsonObject.toString(), null, "utf-8", HttpMethod.POST);
            Logger.log("truer", "result:" + result);
            checkResponse(result);
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof ApiException) {
                throw ((ApiException) e);
            } else {
                throw new ApiException(buildErrorMessage(e, null));
            }
        }
    }

    /**
     * Loads one page of top-level comments on a moment, with moment id, cursor and viewer id in
     * the path. list is created before the try and returned after it, so an empty array yields an
     * empty list, and any failure leaves through the catch instead.
     */
    public List<Comment> getComments(long momentId, long idx) throws ApiException {
        long currentUserId = AppPreferences.getInstance().getLong("KEY_UINFO_LON_USERID");
        List<Comment> list = new ArrayList<>();
        try {
            String result = sendHttpRequest("https://api.example/api/" + String.format("commentslist/%s/%s/%s", String.valueOf(momentId), String.valueOf(idx), String.valueOf(currentUserId)), "", null, "utf-8", HttpMethod.GET);
            Logger.log("truer", "lastId:" + idx + ",result:" + result);
            JSONArray array = new JSONArray(result);
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    Comment comment = new Comment();
                    comment.fromJson(obj);
                    list.add(comment);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof ApiException) {
                throw ((ApiException) e);
            } else {
                throw new ApiException(buildErrorMessage(e, null));
            }
        }
        return list;
    }

    /**
     * Mirror of likeUser. It posts the same likeFrom/likeTo body to user-likes/remove, and after
     * checkResponse accepts the reply it lowers the cached likeCount by one and broadcasts
     * ACTION_LIKE_COUNT_CHANGE.
     */
    public void unlikeUser(long likeTo) throws ApiException {
        long likeFrom = AppPreferences.getInstance().getLong("KEY_UINFO_LON_USERID");
        JSONObject json = new JSONObject();
        try {
            JSONObject like1 = new JSONObject();
            like1.put("id", likeFrom);
            json.put("likeFrom", like1);
            JSONObject like2 = new JSONObject();
            like2.put("id", likeTo);
            json.put("likeTo", like2);
            String result = sendHttpRequest("https://api.example/api/user-likes/remove", json.toString(), null, "utf-8", HttpMethod.POST);
            Logger.log("truer", "result:" + result);
            checkResponse(result);
            ApiClient.getInstance().updateLikeCount(-1);

            Intent intent = new Intent("ACTION_LIKE_COUNT_CHANGE");
            MyApplication.instance.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof ApiException) {
                throw ((ApiException) e);
            } else {
                throw new ApiException(buildErrorMessage(e, null));
            }
        }
    }

    /**
     * Withdraws the current user's praise from a moment. url and result live outside the try so
     * the failure log names the exact path; result is still empty there when the request itself
     * failed.
     */
    public void deleteMomentPraise(long momentId) throws ApiException {
        long currentUserId = AppPreferences.getInstance().getLong("KEY_UINFO_LON_USERID");
        String result = "";
        String url = String.format("moment-praises/delete/%s/%s", String.valueOf(currentUserId), String.valueOf(momentId));
        try {
            result = sendHttpRequest("https://api.example/api/" + url, "", null, "utf-8", HttpMethod.DELETE);
            Logger.log("truer", url + ",result:" + result);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("truer", url + ",result:" + result, e);
            if (e instanceof ApiException) {
                throw ((ApiException) e);
            } else {
                throw new ApiException(buildErrorMessage(e, null));
            }
        }
    }

    /**
     * Loads the scrolling announcement texts for the stored sex and locale tag, which go into the
     * path in that order. Entries come from the obj array of the checked envelope. A missing array
     * gives an empty list, and non-object entries are skipped rather than failing the call.
     */
    public List<MessageInfo> getScrollMessages() throws ApiException {
        List<MessageInfo> list = new ArrayList<MessageInfo>();
        try {
            String language = AppUtils.getLocaleTag();
            String sex = AppPreferences.getInstance().getString("KEY_UINFO_STR_SEX");
            String result = sendHttpRequest("https://api.example/api/" + String.format("system-announcements/scrollMsgList/%s/%s", sex, language), "", null, "utf-8", HttpMethod.GET);
            JSONArray array = checkResponse(result).optJSONArray("obj");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    MessageInfo messageInfo = null;
                    JSONObject obj = array.optJSONObject(i);
                    if (obj != null) {
                        messageInfo = new MessageInfo();
                        messageInfo.fromJson(obj);
                        list.add(messageInfo);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof ApiException) {
                throw ((ApiException) e);
            } else {
                throw new ApiException(buildErrorMessage(e, null));
            }
        }
        return list;
    }

    /**
     * Asks the backend to text a verification code to the number; country code and number go into
     * the path as given. checkResponse raises on a non-zero code, so the codes it maps reach the
     * caller as ApiException with the localized text chosen there.
     */
    public void requestSmsCode(String countryCode, String phoneNumber) throws ApiException {
        try {
            String url = String.format("verify-sms-codes/get/%s/%s", countryCode, phoneNumber);
            String result = sendHttpRequest("https://api.example/api/" + url, "", null, "utf-8", HttpMethod.GET);
            Logger.log("truer", "result:" + result);
            checkResponse(result);
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof ApiException) {
                throw ((ApiException) e);
            } else {
                throw new ApiException(buildErrorMessage(e, null));
            }
        }
    }

    /**
     * Returns the raw reply for the current user's available activity without parsing or checking
     * it, leaving interpretation to the caller.
     */
    public String getAvailableActivity() throws ApiException {
        long currentUserId = AppPreferences.getInstance().getLong("KEY_UINFO_LON_USERID");
        try {
            String url = String.format("users/getAvailableActivity/%s", String.valueOf(currentUserId));
            String result = sendHttpRequest("https://api.example/api/" + url, "", null, "utf-8", HttpMethod.GET);
            Logger.log("truer", "result:" + result);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof ApiException) {
                throw ((ApiException) e);
            } else {
                throw new ApiException(buildErrorMessage(e, null));
            }
        }
    }

    /**
     * Maps the active connection to a NetworkType without touching the network. Wi-Fi returns WIFI
     * at once, and mobile links are graded by subtype. Any other active connection type, or none
     * at all, leaves NO, which sendHttpRequest treats as offline. Exceptions while querying are
     * printed, and the value reached so far is returned.
     */
    public static NetworkType getNetworkType() {
        NetworkType networkType = NetworkType.NO;
        try {
            Context ctx = MyApplication.instance;
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo net = cm.getActiveNetworkInfo();
            if (net != null) {
                int nType = net.getType();
                if (nType == ConnectivityManager.TYPE_WIFI) {
                    return NetworkType.WIFI;
                } else if (nType == ConnectivityManager.TYPE_MOBILE) {
                    int nSubType = net.getSubtype();
                    TelephonyManager mTelephony = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
                    // Subtype grading: NR gives FIVE, and LTE gives FOUR only when not roaming.
                    // The HSPA, UMTS and EVDO family gives THREE, with EHRPD counted only when not
                    // roaming. Everything else, including roaming LTE, roaming EHRPD, CDMA and
                    // unknown subtypes, ends as TWO through the last two branches.
                    if (nSubType == TelephonyManager.NETWORK_TYPE_NR) {
                        networkType = NetworkType.FIVE;
                    } else if (nSubType == TelephonyManager.NETWORK_TYPE_LTE
                            && !mTelephony.isNetworkRoaming()) {
                        networkType = NetworkType.FOUR;
                    } else if (nSubType == TelephonyManager.NETWORK_TYPE_UMTS
                            || nSubType == TelephonyManager.NETWORK_TYPE_HSPA
                            || nSubType == TelephonyManager.NETWORK_TYPE_HSDPA
                            || nSubType == TelephonyManager.NETWORK_TYPE_HSUPA
                            || nSubType == TelephonyManager.NETWORK_TYPE_HSPAP
                            || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0
                            || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_A
                            || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_B
                            || (nSubType == TelephonyManager.NETWORK_TYPE_EHRPD
                            && !mTelephony.isNetworkRoaming())) {
                        networkType = NetworkType.THREE;
                    } else if (nSubType == TelephonyManager.NETWORK_TYPE_GPRS
                            || nSubType == TelephonyManager.NETWORK_TYPE_EDGE
                            || (nSubType == TelephonyManager.NETWORK_TYPE_CDMA
                            && !mTelephony.isNetworkRoaming())) {
                        networkType = NetworkType.TWO;
                    } else {
                        networkType = NetworkType.TWO;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return networkType;
    }

    /**
     * Checks an SMS code by putting country code, number and code into the path, and returns the
     * raw reply unparsed. No checkResponse runs here, so the caller decides whether the reply
     * means success.
     */
    public String verifySmsCode(String countryCode, String phoneNumber, String code) throws ApiException {
        try {
            String url = String.format("verify-sms-codes/verify/%s/%s/%s", countryCode, phoneNumber, code);
            String result = sendHttpRequest("https://api.example/api/" + url, "", null, "utf-8", HttpMethod.GET);
            Logger.log("truer", url + ",result:" + result);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof ApiException) {
                throw ((ApiException) e);
            } else {
                throw new ApiException(buildErrorMessage(e, null));
            }
        }
    }

    /**
     * Asks the backend whether a newer build exists and reports the outcome through broadcasts
     * rather than a return value. softOrFactory chooses the reaction. Value 3 prompts only for a
     * version different from the one stored under KEY_UPDATE_STR_NOT_HINT, or for a forced update.
     * Value 4 always answers with one broadcast: already newest, missing data, the update dialog
     * or failure. Other values only record that a check happened. Errors are swallowed except
     * under 4, where ACTION_DOWNLOAD_FAILED carries the buildErrorMessage text.
     */
    public void checkUpdate(int softOrFactory) {
        String clientVersion;
        String clientUrl;
        String clientContent;
        boolean clientCoerce;
        boolean isSoft;
        int clientCoerceInt;
        int needRemindInt;
        String hintVersionFromFile = null;
        try {
            String currentVersion = AppCompatDelegateImpl.Helpers.versionName();
            int currentVersionCode = AppCompatDelegateImpl.Helpers.packageInfo().versionCode;
            JSONObject params = new JSONObject();
            params.put("versionName", currentVersion);
            params.put("versionCode", currentVersionCode);
            String paramsStr = params.toString();
            String result = sendHttpRequest("https://api.example/api/client-versions/checkUpdate", paramsStr, null, "utf-8", HttpMethod.POST);
            Logger.log("truer", paramsStr + ", result:" + result);
            JSONObject jsonObject = checkResponse(result);
            JSONObject updateJsonObj = jsonObject.optJSONObject("update");
            // KEY_UPDATE_BOL_HASCHECKED is set only after checkResponse has accepted the reply, so
            // a failed request leaves it unset.
            SharedPreferences.Editor checkedEditor = AppPreferences.getInstance().preferences.edit();
            checkedEditor.putBoolean("KEY_UPDATE_BOL_HASCHECKED", true);
            checkedEditor.commit();
            if (updateJsonObj == null) {
                if (softOrFactory == 4) {
                    Intent noUpdateIntent = new Intent(BaseService.ACTION_ALREADY_NEWEST);
                    MyApplication.instance.sendBroadcast(noUpdateIntent);
                }
                return;
            } else {
                clientVersion = AppUtils.optStringSafe(updateJsonObj, "clientVersion");
                clientUrl = AppUtils.optStringSafe(updateJsonObj, "clientUrl");
                clientContent = AppUtils.optStringSafe(updateJsonObj, "notes");
                if (TextUtils.isEmpty(clientContent)) {
                    clientContent = MyApplication.instance.getString(R.string.warning_default_update_detail);
                }
                clientCoerce = updateJsonObj.optBoolean("clientCoerce", false);
                // clientCoerceInt is 1 for a forced update and 0 otherwise, and goes into both
                // preferences and the intent. needRemindInt is 1 when remind is true and 2
                // otherwise, and is only stored.
                boolean isNeedRemind = updateJsonObj.optBoolean("remind", false);
                clientCoerceInt = clientCoerce ? 1 : 0;
                needRemindInt = isNeedRemind ? 1 : 2;
                // An update record counts as usable only with both clientVersion and clientUrl.
                // Otherwise value 3 and other values return quietly, while value 4 sets isSoft so
                // the caller is told that the update data is missing.
                if (!TextUtils.isEmpty(clientVersion) && !TextUtils.isEmpty(clientUrl)) {
                    hintVersionFromFile = AppPreferences.getInstance().getString("KEY_UPDATE_STR_NOT_HINT");
                    isSoft = false;
                } else if (softOrFactory != 4) {
                    return;
                } else {
                    isSoft = true;
                }
            }
            if (isSoft) {
                Intent errorIntent = new Intent(BaseService.ACTION_DOWNLOAD_FAILED);
                errorIntent.putExtra("failReason", MyApplication.instance.getString(R.string.if_no_updateinfo));
                MyApplication.instance.sendBroadcast(errorIntent);
                return;
            }
            Logger.log("truer", "notHintVersion:" + hintVersionFromFile + ",clientVersion:" + clientVersion + ",type:" + softOrFactory);
            // Value 3 prompts when the offered version differs from the stored
            // KEY_UPDATE_STR_NOT_HINT value or the update is forced. Example: stored "A", offered
            // "A", not forced, and nothing happens. With offered "B", the five update preferences
            // are saved and an ordered ACTION_NEED_UPDATE goes out with autoCheck true.
            if (softOrFactory == 3 && (!hintVersionFromFile.equals(clientVersion) || clientCoerceInt == 1)) {
                Logger.log("truer", "sendOrderedBroadcast");
                SharedPreferences.Editor versionEditor = AppPreferences.getInstance().preferences.edit();
                versionEditor.putString("updateVersion", clientVersion);
                versionEditor.commit();
                SharedPreferences.Editor urlEditor = AppPreferences.getInstance().preferences.edit();
                urlEditor.putString("updateUrl", clientUrl);
                urlEditor.commit();
                SharedPreferences.Editor contentEditor = AppPreferences.getInstance().preferences.edit();
                contentEditor.putString("updateContent", clientContent);
                contentEditor.commit();
                SharedPreferences.Editor forceEditor = AppPreferences.getInstance().preferences.edit();
                forceEditor.putInt("updateForce", clientCoerceInt);
                forceEditor.commit();
                SharedPreferences.Editor remindEditor = AppPreferences.getInstance().preferences.edit();
                remindEditor.putInt("needRemind", needRemindInt);
                remindEditor.commit();
                Intent intent = new Intent(BaseService.ACTION_NEED_UPDATE);
                intent.putExtra("updateVersion", clientVersion);
                intent.putExtra("updateUrl", clientUrl);
                intent.putExtra("updateContent", clientContent);
                intent.putExtra("updateForce", clientCoerceInt);
                intent.putExtra("autoCheck", true);
                // An ordered broadcast lets a higher-priority receiver handle or abort the prompt
                // before lower-priority receivers see it.
                MyApplication.instance.sendOrderedBroadcast(intent, null);
            } else if (softOrFactory == 4) {
                SharedPreferences.Editor remindEditor = AppPreferences.getInstance().preferences.edit();
                remindEditor.putInt("needRemind", 1);
                remindEditor.commit();
                SharedPreferences.Editor notHintEditor = AppPreferences.getInstance().preferences.edit();
                notHintEditor.putString("KEY_UPDATE_STR_NOT_HINT", "");
                notHintEditor.commit();
                Intent dialogIntent = new Intent(BaseService.ACTION_NEED_UPDATE);
                dialogIntent.putExtra("updateVersion", clientVersion);
                dialogIntent.putExtra("updateUrl", clientUrl);
                dialogIntent.putExtra("updateContent", clientContent);
                dialogIntent.putExtra("updateForce", clientCoerceInt);
                dialogIntent.putExtra("autoCheck", false);
                MyApplication.instance.sendBroadcast(dialogIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (softOrFactory == 4) {
                Intent errorIntent2 = new Intent(BaseService.ACTION_DOWNLOAD_FAILED);
                errorIntent2.putExtra("failReason", buildErrorMessage(e, null));
                MyApplication.instance.sendBroadcast(errorIntent2);
            }
        }
    }

    /**
     * Loads recommended users near lat/lng for the stored sex and locale. A negative stored user
     * id is sent as 0, and an empty sex falls back to the MALE code. The path order is gender,
     * user id, lat, lng, language, with doubles rendered by concatenation, e.g. 31.5.
     * Gender.valueOf runs before the try, so a stored sex that is not a Gender constant name
     * throws IllegalArgumentException to the caller rather than ApiException.
     */
    public List<UserProfile> getRecommendUsers(double lat, double lng) throws ApiException {
        List<UserProfile> list = new ArrayList<UserProfile>();
        long userId = AppPreferences.getInstance().getLong("KEY_UINFO_LON_USERID");
        if (userId < 0) {
            userId = 0;
        }
        String language = AppUtils.getLocaleTag();
        String sex = AppPreferences.getInstance().getString("KEY_UINFO_STR_SEX");
        String gender = TextUtils.isEmpty(sex) ? String.valueOf(UserProfile.Gender.MALE.code) : String.valueOf(UserProfile.Gender.valueOf(sex).code);
        try {
            String url = String.format("users/recommendUsersWithLanguage/%s/%s/%s/%s/%s", gender, "" + userId, "" + lat, "" + lng, language);
            String result = sendHttpRequest("https://api.example/api/" + url, "", null, "utf-8", HttpMethod.GET);
            JSONArray resultArray = new JSONArray(result);
            if (resultArray.length() > 0) {
                for (int i = 0; i < resultArray.length(); i++) {
                    JSONObject obj = resultArray.optJSONObject(i);
                    UserProfile profile = new UserProfile();
                    // Each element is turned back into text because this fromJson call takes a
                    // JSON string, not a JSONObject.
                    profile.fromJson(obj.toString());
                    list.add(profile);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("truer", "error to get nearby while not logined", e);
            if (e instanceof ApiException) {
                throw ((ApiException) e);
            } else {
                throw new ApiException(buildErrorMessage(e, null));
            }
        }
        return list;
    }

    /**
     * Sets one key to fieldValue in both the "account" and "user" files and keeps every other key.
     * Unlike updateMomentCount, the user file receives the key even when it did not have it.
     * org.json drops a key whose value is null, so passing null removes the field from both files.
     * Empty reads are skipped, and errors are printed and swallowed.
     */
    public void putAccountField(String fieldName, Object fieldValue) {
        UserProfile localAccount;
        UserProfile localUser;
        String localAccountJSON = FileUtils.readText("account");
        if (!TextUtils.isEmpty(localAccountJSON)) {
            localAccount = new UserProfile();
            String result2 = localAccountJSON;
            try {
                JSONObject json = new JSONObject(result2);
                localAccount.fromJson(localAccountJSON);
                json.put(fieldName, fieldValue);
                FileUtils.writeText(json.toString(), "account");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String localUserJSON = FileUtils.readText("user");
        if (!TextUtils.isEmpty(localUserJSON)) {
            localUser = new UserProfile();
            String result3 = localUserJSON;
            try {
                JSONObject json2 = new JSONObject(result3);
                localUser.fromJson(localUserJSON);
                json2.put(fieldName, fieldValue);
                FileUtils.writeText(json2.toString(), "user");
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Posts a praise that links the current user, the moment and its owner under "user", "moment"
     * and "userPraised", each with an id. json and result are kept outside the try so the failure
     * log shows the exact body and any reply received.
     */
    public void praiseMoment(long momentId, long owner) throws ApiException {
        long currentUserId = AppPreferences.getInstance().getLong("KEY_UINFO_LON_USERID");
        JSONObject json = new JSONObject();
        String result = "";
        try {
            JSONObject likeFrom = new JSONObject();
            likeFrom.put("id", currentUserId);
            json.put("user", likeFrom);
            JSONObject likedMoment = new JSONObject();
            likedMoment.put("id", momentId);
            json.put("moment", likedMoment);
            JSONObject likeTo = new JSONObject();
            likeTo.put("id", owner);
            json.put("userPraised", likeTo);
            result = sendHttpRequest("https://api.example/api/moment-praises", json.toString(), null, "utf-8", HttpMethod.POST);
            Logger.log("truer", json.toString() + ",result:" + result);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("truer", json.toString() + ",result:" + result, e);
            if (e instanceof ApiException) {
                throw ((ApiException) e);
            } else {
                throw new ApiException(buildErrorMessage(e, null));
            }
        }
    }

    /**
     * Registers a new account and then signs it in. If headImgPath names an existing non-empty
     * file, the upload credentials are refreshed and the image goes to the head directory, its URL
     * replacing headImgUrl before the profile is serialized. A failure in either step is rethrown
     * with a fixed prefix on the nested message. The checked reply's obj goes to saveLoginInfo
     * with the profile's password and isManual true, so success leaves the app logged in as the
     * new user. A reply without obj fails with NullPointerException, which the catch turns into
     * ApiException.
     */
    public void registerUser(UserProfile profile, UploadCallback callback) throws ApiException {
        try {
            String headImgPath = profile.headImgPath;
            if (!TextUtils.isEmpty(headImgPath)) {
                File file = new File(headImgPath);
                if (file.exists() && file.length() > 0) {
                    try {
                        refreshUploadToken();
                    } catch (ApiException e) {
                        throw new ApiException("获取token失败：" + e.getMessage());
                    }
                    try {
                        String url = uploadFileToOss(file, UploadDir.head, callback, MediaType.Pic);
                        profile.headImgUrl = url;
                    } catch (ApiException e) {
                        throw new ApiException("上传失败：" + e.getMessage());
                    }
                }
            }
            String params = profile.toJson().toString();
            String result = sendHttpRequest("https://api.example/api/users", params, null, "utf-8", HttpMethod.POST);
            Logger.log("truer", "result:" + result);
            JSONObject dataObj = checkResponse(result);
            JSONObject jsonObject = dataObj.optJSONObject("obj");
            saveLoginInfo(profile.password, jsonObject.toString(), true);
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof ApiException) {
                throw ((ApiException) e);
            } else {
                throw new ApiException(buildErrorMessage(e, null));
            }
        }
    }

    /**
     * Withdraws a praise from a top-level comment. It mirrors deleteSubCommentPraise, using the
     * comment-praises path.
     */
    public void deleteCommentPraise(long commentId) throws ApiException {
        long currentUserId = AppPreferences.getInstance().getLong("KEY_UINFO_LON_USERID");
        try {
            String result = sendHttpRequest("https://api.example/api/" + String.format("comment-praises/delete/%s/%s", String.valueOf(currentUserId), String.valueOf(commentId)), "", null, "utf-8", HttpMethod.DELETE);
            Logger.log("truer", "result:" + result);
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof ApiException) {
                throw ((ApiException) e);
            } else {
                throw new ApiException(buildErrorMessage(e, null));
            }
        }
    }

    /**
     * Adds increase to likeCount in the "account" file only; unlike updateMomentCount, it does not
     * touch the "user" file. Example: likeCount 10 with increase -1 writes 9. An empty read or an
     * error leaves the file unchanged.
     */
    public void updateLikeCount(int increase) {
        String localAccountJSON = FileUtils.readText("account");
        if (!TextUtils.isEmpty(localAccountJSON)) {
            UserProfile profile = new UserProfile();
            String result2 = localAccountJSON;
            try {
                JSONObject json = new JSONObject(result2);
                profile.fromJson(localAccountJSON);
                json.put("likeCount", profile.likeCount + increase);
                FileUtils.writeText(json.toString(), "account");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the gift catalogue from the "gift" file when KEY_BOL_GIFT_LOADED is set and the file
     * parses. Otherwise it starts GiftLoader with an empty list, the caller's error list and a
     * latch, and waits at most one second for the latch to reach zero. A timeout appends a message
     * to error. If error then holds any entry, including entries present before the call, the
     * parsed file contents are returned when there are some, and null otherwise. With no errors,
     * the list the loader filled is returned.
     */
    public List<Gift> getGiftList(ArrayList<String> error) {
        boolean hasCheckedThisTime = AppPreferences.getInstance().getBoolean("KEY_BOL_GIFT_LOADED");
        boolean getLocal = false;
        List<Gift> resultList = new ArrayList<>();
        String data = FileUtils.readText("gift");
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONArray jsonArray = new JSONArray(data);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    Gift gift = new Gift();
                    gift.fromJson(jsonObject);
                    resultList.add(gift);
                }
                if (hasCheckedThisTime) {
                    return resultList;
                }
                getLocal = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The latch starts at one, and it reaching zero within the wait is the only sign that the
        // loader has finished. The started thread is not stopped when the wait runs out.
        final CountDownLatch signal = new CountDownLatch(1);
        final ArrayList<Gift> localGifts = new ArrayList<>();

        if (!hasCheckedThisTime || !getLocal) {
            final ArrayList<String> listError = error;
            new GiftLoader(this, localGifts, listError, signal).start();
        }
        long countDown = 1L;
        try {
            // A count still above zero after the wait, i.e. 1 after a full second, means the
            // loader had not signalled in time.
            signal.await(1000, TimeUnit.MILLISECONDS);
            countDown = signal.getCount();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (countDown > 0) {
            error.add(MyApplication.instance.getString(R.string.if_time_out_countdown));
        }
        if (error.size() > 0) {
            return getLocal ? resultList : null;
        }
        return localGifts;
    }

    /**
     * Returns the signed-in user's profile, or null with error.message set. Without a stored phone
     * number and password, it reports not-logged-in at once. When KEY_BOL_ACC_LOADED is set and
     * the "user" file parses, that file is returned. Otherwise RequestThread starts with the
     * stored credentials, an empty profile to fill, error and a latch, and the caller waits up to
     * one second. The fresh profile is returned only if error has neither a message nor a code
     * afterwards; otherwise the parsed file is the fallback, and failing that, null.
     */
    public UserProfile getLoginUser(ErrorInfo error) {
        String phoneNumber = AppPreferences.getInstance().getString("KEY_UINFO_STR_PHONE_NUMBER");
        String countryCode = AppPreferences.getInstance().getString("KEY_UINFO_STR_PHONE_CODE");
        String password = AppPreferences.getInstance().getString("KEY_UINFO_STR_PSW");
        if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(password)) {
            boolean hasUpdatedThisTime = AppPreferences.getInstance().getBoolean("KEY_BOL_ACC_LOADED");
            boolean getLocalResult = false;
            UserProfile localUser = new UserProfile();
            String localUserJSON = FileUtils.readText("user");
            if (!TextUtils.isEmpty(localUserJSON)) {
                try {
                    localUser.fromJson(localUserJSON);
                    if (hasUpdatedThisTime) {
                        return localUser;
                    }
                    getLocalResult = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            final CountDownLatch signal = new CountDownLatch(1);
            UserProfile fromUrlProfile = new UserProfile();
            if (!hasUpdatedThisTime || !getLocalResult) {
                final UserProfile userProfile = fromUrlProfile;
                final String phoneCode = countryCode;
                final String userPhoneNumber = phoneNumber;
                final String userPassword = password;
                final ErrorInfo resultInfo = error;

                new RequestThread(this, phoneCode, userPhoneNumber, userPassword, userProfile, resultInfo, signal).start();
            }
            long countDown = 1L;
            try {
                signal.await(1000, TimeUnit.MILLISECONDS);
                countDown = signal.getCount();
            } catch (InterruptedException e2) {
                e2.printStackTrace();
            }
            if (countDown > 0) {
                // On timeout the message becomes the localized timeout text; the request thread
                // keeps running and is not stopped here.
                error.message = MyApplication.instance.getString(R.string.if_time_out);
            }
            if (TextUtils.isEmpty(error.getMessage()) && TextUtils.isEmpty(error.getCode())) {
                Logger.log("result", fromUrlProfile.toString());
                return fromUrlProfile;
            }
            if (getLocalResult) {
                Logger.log("result", localUser.toString());
                return localUser;
            }
            return null;
        }
        error.message = MyApplication.instance.getString(R.string.if_not_login_yet);
        return null;
    }

    /**
     * Performs the daily sign-in for the current user with a GET. The reply is only logged, so a
     * non-zero code in it does not raise.
     */
    public void dailySign() throws ApiException {
        long userId = AppPreferences.getInstance().getLong("KEY_UINFO_LON_USERID");
        try {
            String result = sendHttpRequest("https://api.example/api/" + String.format("users/dailySign/%s", String.valueOf(userId)), "", null, "utf-8", HttpMethod.GET);
            Logger.log("truer", "result:" + result);
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof ApiException) {
                throw ((ApiException) e);
            } else {
                throw new ApiException(buildErrorMessage(e, null));
            }
        }
    }

    /**
     * Validates the standard reply envelope and returns it parsed when code is "0". For any other
     * code, the message comes from msg, then from reason, and the listed codes replace it with a
     * localized resource string. If the message is still empty, the code and the raw body are
     * joined, e.g. {"code":"7"} with neither field gives 7:{"code":"7"}. The ApiException carries
     * both code and message so callers can branch on the code. Empty input raises a fixed
     * empty-result message, and unparsable JSON is wrapped through buildErrorMessage.
     */
    public final JSONObject checkResponse(String result) throws ApiException {
        try {
            if (TextUtils.isEmpty(result)) {
                throw new ApiException("empty result");
            }
            JSONObject jsonAll = new JSONObject(result);
            String code = AppUtils.optStringSafe(jsonAll, "code");
            if (!code.equals("0")) {
                String msg = AppUtils.optStringSafe(jsonAll, "msg");
                if (TextUtils.isEmpty(msg)) {
                    msg = AppUtils.optStringSafe(jsonAll, "reason");
                }
                Context ctx = MyApplication.instance;
                // These branches override any server text, so for code 10001 the user sees the
                // if_param_not_complete string even when msg was filled.
                if (code.equals("10003")) {
                    msg = ctx.getString(R.string.if_account_ped_error);
                } else if (code.equals("10001")) {
                    msg = ctx.getString(R.string.if_param_not_complete);
                } else if (code.equals("10006")) {
                    msg = ctx.getString(R.string.warning_account_invalid);
                } else if (code.equals("50001")) {
                    msg = ctx.getString(R.string.if_frequet_try_tomorrow);
                } else if (code.equals("50002")) {
                    msg = ctx.getString(R.string.if_code_incorrect);
                } else if (code.equals("50003")) {
                    msg = ctx.getString(R.string.if_frequent_try_later);
                } else if (code.equals("60001")) {
                    msg = ctx.getString(R.string.if_ban_for_abnormal_msg);
                } else if (code.equals("-10004")) {
                    msg = ctx.getString(R.string.if_registered);
                } else if (code.equals("-10082")) {
                    msg = ctx.getString(R.string.if_not_registered);
                } else if (code.equals("99999")) {
                    msg = ctx.getString(R.string.if_system_error);
                }
                if (TextUtils.isEmpty(msg)) {
                    msg = code + ":" + result;
                }
                if (TextUtils.isEmpty(msg)) {
                    msg = result;
                }
                throw new ApiException(code, msg);
            }
            return jsonAll;
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof ApiException) {
                throw ((ApiException) e);
            } else {
                throw new ApiException(buildErrorMessage(e, null));
            }
        }
    }

    /**
     * Returns true for code "0" and false for "-10082". Any other code goes to checkResponse,
     * which always throws for a code other than "0", so in every other case the method ends in
     * ApiException. The number travels in the path of a POST with no body.
     */
    public boolean checkPhoneNumberExist(String phoneNumber) throws ApiException {
        boolean isExist = false;
        try {
            String url = String.format("users/checkPhoneNumberExist/%s", phoneNumber);
            String result = sendHttpRequest("https://api.example/api/" + url, "", null, "utf-8", HttpMethod.POST);
            Logger.log("truer", url + ", result:" + result);
            JSONObject jo = new JSONObject(result);
            String code = AppUtils.optStringSafe(jo, "code");
            if (code.equals("0")) {
                isExist = true;
            } else if (code.equals("-10082")) {
                isExist = false;
            } else {
                checkResponse(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof ApiException) {
                throw ((ApiException) e);
            } else {
                throw new ApiException(buildErrorMessage(e, null));
            }
        }
        return isExist;
    }

    /**
     * Logs in with an SMS code and sends device and build details along with the number. The
     * device locale's country name in English is looked up in ScannerDatabase, and
     * locationCountryCode is added only when the lookup does not return -1. The password stored
     * afterwards is the reply user's "password" field read with optString; if the field is absent,
     * the result is an empty string, which saveLoginInfo ignores.
     */
    public void loginBySms(String phoneNumber, String smsCode) throws ApiException {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phoneNumber", phoneNumber);
            jsonObject.put("code", smsCode);
            jsonObject.put("loginChannel", "ANDROID");
            jsonObject.put("loginSubChannel", AppCompatDelegateImpl.Helpers.metaString("BaiduMobAd_CHANNEL"));
            jsonObject.put("osVersion", "ANDROID");
            jsonObject.put("clientVersion", AppCompatDelegateImpl.Helpers.versionName());
            String deviceId = AppCompatDelegateImpl.Helpers.deviceId();
            jsonObject.put("lastDeviceId", deviceId);
            jsonObject.put("deviceModel", Build.MODEL);
            jsonObject.put("deviceToken", "");

            ScannerDatabase db = new ScannerDatabase(MyApplication.instance);
            db.open();
            int code = db.getAreaCode(Locale.getDefault().getDisplayCountry(Locale.US));
            db.close();
            if (code != -1) {
                jsonObject.put("locationCountryCode", String.valueOf(code));
            }
            String result = sendHttpRequest("https://api.example/api/users/loginBySMS", jsonObject.toString(), null, "utf-8", HttpMethod.POST);
            Logger.log("truer", jsonObject.toString() + ",result:" + result);
            JSONObject dataObj = checkResponse(result);
            JSONObject jsonObject2 = dataObj.optJSONObject("obj");
            saveLoginInfo(jsonObject2.optString("password"), jsonObject2.toString(), true);
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof ApiException) {
                throw ((ApiException) e);
            } else {
                throw new ApiException(buildErrorMessage(e, null));
            }
        }
    }

    /**
     * Returns the current account's detailed profile, or null with messages appended to error. A
     * stored user id of zero or less fails at once with a fixed message. The "account" file is
     * returned directly when KEY_BOL_ACC_DETAIL_LOADED is set. Unlike the other cached getters, a
     * parse failure of that file ends the call with null instead of falling back to the network.
     * Otherwise UserInfoLoader runs with the same one-second latch wait, and any error entry
     * yields the parsed file when one was read, else null.
     */
    public UserProfile getAccountInfo(ArrayList<String> error) {
        boolean hasUpdatedThisTime = AppPreferences.getInstance().getBoolean("KEY_BOL_ACC_DETAIL_LOADED");
        UserProfile localAccount;
        boolean getLocalResult;
        try {
            long userId = AppPreferences.getInstance().getLong("KEY_UINFO_LON_USERID");
            if (userId <= 0) {
                throw new ApiException("未登录");
            } else {
                getLocalResult = false;
                String localAccountJSON = FileUtils.readText("account");
                if (!TextUtils.isEmpty(localAccountJSON)) {
                    localAccount = new UserProfile();
                    localAccount.fromJson(localAccountJSON);
                    if (hasUpdatedThisTime) {
                        return localAccount;
                    }
                    getLocalResult = true;
                } else {
                    localAccount = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            error.add(buildErrorMessage(e, ""));
            return null;
        }
        final UserProfile fromUrlUser = new UserProfile();
        CountDownLatch signal = new CountDownLatch(1);
        if (!hasUpdatedThisTime || !getLocalResult) {
            final UserProfile userProfile = fromUrlUser;
            new UserInfoLoader(this, userProfile, error, signal).start();
        }
        long timeOutCount = 1L;
        try {
            signal.await(1000, TimeUnit.MILLISECONDS);
            timeOutCount = signal.getCount();
        } catch (InterruptedException e2) {
            e2.printStackTrace();
        }
        if (timeOutCount > 0) {
            error.add(MyApplication.instance.getString(R.string.if_time_out_countdown));
        }
        if (error.size() > 0) {
            if (getLocalResult) {
                return localAccount;
            }
            return null;
        }
        return fromUrlUser;
    }

    /**
     * Sends the whole profile with PUT after removing the password key, so this request body never
     * carries a password; modifyPassword is the route for that. The reply is only logged.
     */
    public void modifyUser(UserProfile userProfile) throws ApiException {
        try {
            JSONObject jo = userProfile.toJson();
            jo.remove("password");
            String result = sendHttpRequest("https://api.example/api/users", jo.toString(), null, "utf-8", HttpMethod.PUT);
            Logger.log("truer", "result:" + result);
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof ApiException) {
                throw ((ApiException) e);
            } else {
                throw new ApiException(buildErrorMessage(e, null));
            }
        }
    }

    /**
     * Submits a head video URL and thumbnail URL for authorization, with status PENDING, for the
     * current user. The reply is parsed straight into a Video, with no code envelope check.
     */
    public Video requestHeadVideoAuth(String url, String headImg) throws ApiException {
        long userId = AppPreferences.getInstance().getLong("KEY_UINFO_LON_USERID");
        JSONObject jo = new JSONObject();
        try {
            jo.put("videoUrl", url);
            jo.put("videoThumbUrl", headImg);
            JSONObject jo2 = new JSONObject();
            jo2.put("id", userId);
            jo.put("user", jo2);
            jo.put("status", "PENDING");
            String result = sendHttpRequest("https://api.example/api/head-video-authorizations", jo.toString(), null, "utf-8", HttpMethod.POST);
            Logger.log("truer", "result:" + result);
            JSONObject resultJo = new JSONObject(result);
            Video video = new Video();
            video.fromJson(resultJo);
            return video;
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof ApiException) {
                throw ((ApiException) e);
            } else {
                throw new ApiException(buildErrorMessage(e, null));
            }
        }
    }

    /**
     * Adds blackId to the current user's blacklist as {"user":{"id"},"blackUser":{"id"}}. The
     * reply is only logged.
     */
    public void addToBlacklist(long blackId) throws ApiException {
        long userId = AppPreferences.getInstance().getLong("KEY_UINFO_LON_USERID");
        JSONObject jo = new JSONObject();
        try {
            JSONObject subJo = new JSONObject();
            subJo.put("id", userId);
            jo.put("user", subJo);
            subJo = new JSONObject();
            subJo.put("id", blackId);
            jo.put("blackUser", subJo);
            String result = sendHttpRequest("https://api.example/api/user-blacklists", jo.toString(), null, "utf-8", HttpMethod.POST);
            Logger.log("truer", "result:" + result);
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof ApiException) {
                throw ((ApiException) e);
            } else {
                throw new ApiException(buildErrorMessage(e, null));
            }
        }
    }

    /**
     * Variant of getRecommendUsers that POSTs the filter conditions stored in preferences. A
     * nextId below zero leaves out page. Each stored condition is converted with its enum's
     * valueOf and put as that constant; a name that matches no constant throws inside the try and
     * comes out as ApiException. videoAuthorized is sent only when the stored flag is exactly "1".
     * Example: nextId 2 with only KEY_CONDITION_VIDEO "1" set gives
     * {"page":2,"videoAuthorized":true}.
     */
    public List<UserProfile> getConditionalRecommendUsers(double lat, double lng, int nextId) throws ApiException {
        List<UserProfile> list = new ArrayList<>();
        long userId = AppPreferences.getInstance().getLong("KEY_UINFO_LON_USERID");
        if (userId <= 0) {
            userId = 0;
        }
        String language = AppUtils.getLocaleTag();
        String sex = AppPreferences.getInstance().getString("KEY_UINFO_STR_SEX");
        String gender = TextUtils.isEmpty(sex) ? String.valueOf(UserProfile.Gender.MALE.code) : String.valueOf(UserProfile.Gender.valueOf(sex).code);
        try {
            JSONObject jo = new JSONObject();
            if (nextId >= 0) {
                jo.put("page", nextId);
            }
            String conditionSex = AppPreferences.getInstance().getString("KEY_CONDITION_SEX");
            if (!TextUtils.isEmpty(conditionSex)) {
                jo.put("sex", UserProfile.Gender.valueOf(conditionSex));
            }
            String conditionExpect = AppPreferences.getInstance().getString("KEY_CONDITION_EXPECT");
            if (!TextUtils.isEmpty(conditionExpect)) {
                jo.put("expectation", UserProfile.ExpectationType.valueOf(conditionExpect));
            }
            String conditionEmotion = AppPreferences.getInstance().getString("KEY_CONDITION_EMOTION");
            if (!TextUtils.isEmpty(conditionEmotion)) {
                jo.put("state", UserProfile.RelationStatus.valueOf(conditionEmotion));
            }
            String conditionFigure = AppPreferences.getInstance().getString("KEY_CONDITION_FIGURE");
            if (!TextUtils.isEmpty(conditionFigure)) {
                jo.put("figureStatus", UserProfile.FigureType.valueOf(conditionFigure));
            }
            String conditionVideo = AppPreferences.getInstance().getString("KEY_CONDITION_VIDEO");
            if (!TextUtils.isEmpty(conditionVideo) && conditionVideo.equals("1")) {
                jo.put("videoAuthorized", true);
            }

            String url = String.format("users/recommendUsersWithLanguageAndCondition/%s/%s/%s/%s/%s", gender, "" + userId, "" + lat, "" + lng, language);
            String result = sendHttpRequest("https://api.example/api/" + url, jo.toString(), null, "utf-8", HttpMethod.POST);
            Logger.log("truer", url + "," + jo + ",result:" + result);
            JSONArray resultArray = new JSONArray(result);
            if (resultArray.length() > 0) {
                for (int i = 0; i < resultArray.length(); i++) {
                    JSONObject obj = resultArray.optJSONObject(i);
                    UserProfile profile = new UserProfile();
                    profile.fromJson(obj.toString());
                    list.add(profile);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("truer", "", e);
            if (e instanceof ApiException) {
                throw ((ApiException) e);
            } else {
                throw new ApiException(buildErrorMessage(e, null));
            }
        }
        return list;
    }

    /**
     * Fetches one recommended audio moment. The path order here is user id, gender, language, lat,
     * lng, which differs from the user recommendation calls. A missing obj raises the
     * no-more-moments ApiException. url and result sit outside the try for the failure log.
     */
    public Moment getRecommendAudio(double lat, double lng) throws ApiException {
        String url = "";
        String result = "";
        long userId = AppPreferences.getInstance().getLong("KEY_UINFO_LON_USERID");
        if (userId <= 0) {
            userId = 0;
        }
        String language = AppUtils.getLocaleTag();
        String sex = AppPreferences.getInstance().getString("KEY_UINFO_STR_SEX");
        String gender = TextUtils.isEmpty(sex) ? String.valueOf(UserProfile.Gender.MALE.code) : String.valueOf(UserProfile.Gender.valueOf(sex).code);
        try {
            url = String.format("recommendAudio/%s/%s/%s/%s/%s", "" + userId, gender, language, "" + lat, "" + lng);
            result = sendHttpRequest("https://api.example/api/" + url, "", null, "utf-8", HttpMethod.GET);
            JSONObject object = checkResponse(result);
            JSONObject subObject = object.optJSONObject("obj");
            if (subObject == null) {
                throw new ApiException(MyApplication.instance.getString(R.string.if_no_more_moment));
            }
            Moment moment = new Moment();
            moment.fromJson(subObject);
            return moment;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("truer", "url:" + url + "," + result, e);
            if (e instanceof ApiException) {
                throw ((ApiException) e);
            } else {
                throw new ApiException(buildErrorMessage(e, null));
            }
        }
    }

    /**
     * Uploads a photo to the current user's album. The path must name an existing non-empty file;
     * the credentials are then refreshed, the image is processed and stored under the head
     * directory, and the resulting URL is posted to photoss with the user id. Each failure keeps a
     * distinct fixed message or prefix, and the final reply is only logged.
     */
    public void uploadMomentImage(String imagePath, UploadCallback callback) throws ApiException {
        long userId = AppPreferences.getInstance().getLong("KEY_UINFO_LON_USERID");
        JSONObject jo = new JSONObject();
        try {
            JSONObject jo2 = new JSONObject();
            jo2.put("id", userId);
            jo.put("user", jo2);

            if (TextUtils.isEmpty(imagePath)) {
                throw new ApiException("没有图片");
            }
            File file = new File(imagePath);
            if (!file.exists() || file.length() <= 0) {
                throw new ApiException("未发现图片");
            }

            try {
                refreshUploadToken();
            } catch (ApiException e) {
                throw new ApiException("获取token失败：" + e.getMessage());
            }
            try {
                String url = uploadFileToOss(file, UploadDir.head, callback, MediaType.Pic);
                jo.put("imageUrl", url);
            } catch (ApiException e) {
                throw new ApiException("上传失败：" + e.getMessage());
            }

            String result = sendHttpRequest("https://api.example/api/photoss", jo.toString(), null, "utf-8", HttpMethod.POST);
            Logger.log("truer", "result:" + result);
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof ApiException) {
                throw ((ApiException) e);
            } else {
                throw new ApiException(buildErrorMessage(e, null));
            }
        }
    }

    /**
     * Uploads one file to object storage and returns its public URL, blocking for up to 120
     * seconds. Credentials come from the preferences that refreshUploadToken fills. The object key
     * is dt/<dir>/<random UUID><extension>, e.g. dt/report/<uuid>.jpg. Pictures and videos are
     * first rewritten by NativeUtil into the external "handle" directory, and that copy is
     * uploaded; voice files and a null type upload the file unchanged. The outcome is read only
     * from the status map shared with the callback objects.
     */
    public String uploadFileToOss(File file, UploadDir dir, UploadCallback progressListener, MediaType type) throws ApiException {
        String url = null;
        String extension = "";
        final CountDownLatch signal = new CountDownLatch(1);
        final HashMap<String, Object> status = new HashMap<>();

        String accessKeyId = AppPreferences.getInstance().getString("KEY_ALI_STR_ACCESS_KEY_ID");
        String accessKeySecret = AppPreferences.getInstance().getString("KEY_ALI_STR_ACCESS_KEY_SECRET");
        String securityToken = AppPreferences.getInstance().getString("KEY_ALI_STR_SECURITY_TOKEN");

        String id = UUID.randomUUID().toString();
        if (type == MediaType.Voice) {
            extension = ".amr";
        } else if (type == MediaType.Pic) {
            // Pictures are decoded to fit within 3000 by 4000 and re-encoded by nativeCompress
            // into the handle directory under the source file's name; the upload always gets a
            // .jpg key.
            Bitmap bitmap = UiHelper.decodeFileFitted(file.getAbsolutePath(), 3000, 4000);
            File handledFile = new File(FileUtils.getExternalFilesDir("handle"), file.getName());
            NativeUtil.nativeCompress(bitmap, 20, handledFile.getAbsolutePath());
            file = handledFile;
            extension = ".jpg";
        } else if (type == MediaType.Video) {
            extension = ".mp4";
            String fileName = file.getName();
            // The handled copy always gets a .mp4 name, and any earlier copy with that name is
            // deleted first. A source without the .mp4 suffix is renamed on disk to its path plus
            // .mp4, so after this call the path the caller passed no longer exists.
            if (!fileName.endsWith(".mp4")) {
                fileName = CommonUtils.concat(fileName, ".mp4");
            }
            File handledFile = new File(FileUtils.getExternalFilesDir("handle"), fileName);
            handledFile.delete();
            if (!file.getAbsolutePath().endsWith(".mp4")) {
                File file2 = new File(file.getAbsolutePath() + ".mp4");
                file.renameTo(file2);
                file = file2;
            }
            NativeUtil InstanceNativeUtil = new NativeUtil();
            InstanceNativeUtil.compress(file.getAbsolutePath(), handledFile.getAbsolutePath(), 720 * 720, 500 * 1000);
            file = handledFile;
        }
        String key = "dt/" + dir + "/" + id + extension;
        PutObjectRequest put = new PutObjectRequest("socialgram", key, file.getAbsolutePath());
        put.setProgressCallback(new UploadProgressListener(this, status, progressListener));
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
        OSSClient oss = new OSSClient(MyApplication.instance, ServerConfig.ossEndpoint("oss-cn-qingdao.aliyuncs.com"), credentialProvider, null);

        UploadResultCallback uploadCallback = new UploadResultCallback(this, status, progressListener, signal);
        oss.asyncPutObject(put, uploadCallback);
        try {
            // An interrupt ends the wait early and is logged; the status check below then decides
            // the result.
            signal.await(120, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Logger.log("truer", "超时", e);
        }
        // Success requires the callbacks to have put "succeed" into status before the wait ended.
        // The URL is the configured resource base joined with the key, and any other outcome,
        // including a timeout, raises ApiException.
        if (status.containsKey("succeed")) {
            url = CommonUtils.concat(ServerConfig.url("http://res.example/"), key);
            return url;
        }
        throw new ApiException("上传失败");
    }

    /**
     * Returns the purchasable packages, cached in the "SELL" file like the gift list and reloaded
     * through SellPackageLoader with the same one-second wait and error rules. When
     * primeOrSuperLike is true, only packages with coinCount above zero are kept; when false, only
     * those with monthDuration above zero. A package with both appears in either list. The loader
     * receives the same flag, and its list is returned when no error was recorded.
     */
    public List<RechargeInfo> getSellPackages(boolean primeOrSuperLike, ArrayList<String> error) {
        List<RechargeInfo> resultList = new ArrayList<>();
        boolean hasCheckedThisTime = AppPreferences.getInstance().getBoolean("KEY_BOL_SELLPCK_LOADED");
        boolean getLocal = false;
        String data = FileUtils.readText("SELL");
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONArray jsonArray = new JSONArray(data);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    RechargeInfo packageItem = new RechargeInfo();
                    packageItem.parseJson(jsonObject.toString());
                    if (primeOrSuperLike) {
                        if (packageItem.coinCount > 0) {
                            resultList.add(packageItem);
                        }
                    } else if (packageItem.monthDuration > 0) {
                        resultList.add(packageItem);
                    }
                }
                if (hasCheckedThisTime) {
                    return resultList;
                }
                getLocal = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        final CountDownLatch signal = new CountDownLatch(1);
        final ArrayList<RechargeInfo> localSellPackages = new ArrayList<>();
        if (!hasCheckedThisTime || !getLocal) {
            new SellPackageLoader(this, primeOrSuperLike, localSellPackages, error, signal).start();
        }
        long countDown = 1L;
        try {
            signal.await(1000, TimeUnit.MILLISECONDS);
            countDown = signal.getCount();
        } catch (InterruptedException e2) {
            e2.printStackTrace();
        }
        if (countDown > 0) {
            error.add(MyApplication.instance.getString(R.string.if_time_out_countdown));
        }
        if (error.size() > 0) {
            return getLocal ? resultList : null;
        }
        return localSellPackages;
    }

    /**
     * Publishes a moment with the current user attached as {"user":{"id"}}. The reply is parsed
     * directly as the stored moment, without a code envelope check, and the cached moment count is
     * raised by one only after that parse succeeds.
     */
    public Moment publishMoment(Moment moment) throws ApiException {
        String result = "";
        long userId = AppPreferences.getInstance().getLong("KEY_UINFO_LON_USERID");
        try {
            JSONObject jo = moment.toJson();
            JSONObject jo2 = new JSONObject();
            jo2.put("id", userId);
            jo.put("user", jo2);
            result = sendHttpRequest("https://api.example/api/moments", jo.toString(), null, "utf-8", HttpMethod.POST);
            Logger.log("truer", jo.toString() + ",result:" + result);
            Moment publishedMoment = new Moment();
            publishedMoment.fromJson(new JSONObject(result));
            updateMomentCount(1);
            return publishedMoment;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("truer", "result:" + result, e);
            if (e instanceof ApiException) {
                throw ((ApiException) e);
            } else {
                throw new ApiException(buildErrorMessage(e, null));
            }
        }
    }

    /**
     * Pages a user's moments for the current viewer; a stored viewer id of -1 is replaced by 1000
     * in the path. Moments whose type is in exceptTypes are dropped, and of the rest only IMG,
     * VIDEO, AUDIO and TEXT are kept; a null exceptTypes applies just the type filter. momentList
     * is assigned before any normal return, so the method either returns a list or throws, never
     * returning null.
     */
    public List<Moment> getMomentsByUser(long targetUserId, long lastId, List<MomentType> exceptTypes) throws ApiException {
        long currentUserId = AppPreferences.getInstance().getLong("KEY_UINFO_LON_USERID");
        List<Moment> momentList = null;
        try {
            String url = String.format("momentsByUser/%s/%s/%s", targetUserId + "", (currentUserId == -1 ? 1000L : currentUserId) + "", lastId + "");
            String result = sendHttpRequest("https://api.example/api/" + url, "", null, "utf-8", HttpMethod.GET);
            Logger.log("truer", "lastId:" + url + ",result:" + result);
            JSONObject object = checkResponse(result);
            JSONArray array = object.optJSONArray("obj");
            if (array == null) {
                throw new ApiException(MyApplication.instance.getString(R.string.if_no_more_moment));
            }
            momentList = new ArrayList<Moment>();
            for (int i = 0; i < array.length(); i++) {
                Moment moment = new Moment();
                moment.fromJson((JSONObject) array.get(i));
                MomentType type = moment.momentType;
                if (exceptTypes == null || !exceptTypes.contains(type)) {
                    if (type == MomentType.IMG || type == MomentType.VIDEO
                            || type == MomentType.AUDIO || type == MomentType.TEXT) {
                        momentList.add(moment);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof ApiException) {
                throw ((ApiException) e);
            } else {
                throw new ApiException(buildErrorMessage(e, null));
            }
        }
        return momentList;
    }

    /**
     * Pages the recommendation feed. sexInt is "2" when the stored sex is empty or MALE and "1"
     * for any other Gender constant, e.g. FEMALE gives "1". A negative user id is sent as 0, and
     * isRefresh becomes "1" or "0". Unlike the other moment lists, this one also filters out AUDIO
     * moments, keeping only IMG, VIDEO and TEXT.
     */
    public ArrayList<Moment> getRecommendMoments(long lastId, boolean isRefresh) throws ApiException {
        String result = "";
        long userId = AppPreferences.getInstance().getLong("KEY_UINFO_LON_USERID");
        String url = "";
        try {
            String language = AppUtils.getLocaleTag();
            String sex = AppPreferences.getInstance().getString("KEY_UINFO_STR_SEX");
            Logger.log("truer", "sex:" + sex);
            String sexInt = "2";
            if (!TextUtils.isEmpty(sex) && UserProfile.Gender.valueOf(sex) != UserProfile.Gender.MALE) {
                sexInt = "1";
            }
            url = String.format("queryRecommendMoments/%s/%s/%s/%s/%s", String.valueOf(userId < 0 ? 0 : userId), String.valueOf(lastId), sexInt, language, isRefresh ? "1" : "0");
            result = sendHttpRequest("https://api.example/api/" + url, "", null, "utf-8", HttpMethod.GET);
            JSONObject object = checkResponse(result);
            JSONArray array = object.optJSONArray("obj");
            if (array == null) {
                throw new ApiException(MyApplication.instance.getString(R.string.if_no_more_moment));
            }
            ArrayList<Moment> list = new ArrayList<Moment>();
            for (int i = 0; i < array.length(); i++) {
                Moment moment = new Moment();
                moment.fromJson((JSONObject) array.get(i));
                if (moment.momentType == MomentType.IMG || moment.momentType == MomentType.VIDEO
                        || moment.momentType == MomentType.TEXT) {
                    list.add(moment);
                }
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("truer", "lastId:" + lastId + ",url:" + url + "," + result, e);
            if (e instanceof ApiException) {
                throw ((ApiException) e);
            } else {
                throw new ApiException(buildErrorMessage(e, null));
            }
        }
    }

    /**
     * Posts a text comment on a moment. content is itself JSON turned into a string, so the body
     * carries it double-encoded, e.g. "content":"{\"type\":1,\"text\":\"hi\"}". The checked
     * reply's obj is parsed with fromJsonWithUser, which receives null when obj is absent.
     */
    public Comment addComment(long momentId, String text) throws ApiException {
        long currentUserId = AppPreferences.getInstance().getLong("KEY_UINFO_LON_USERID");
        JSONObject jo = new JSONObject();
        try {
            JSONObject contentObj = new JSONObject();
            contentObj.put("type", 1);
            contentObj.put("text", text);
            jo.put("content", contentObj.toString());
            JSONObject jo2 = new JSONObject();
            jo2.put("id", momentId);
            jo.put("moment", jo2);
            jo2 = new JSONObject();
            jo2.put("id", currentUserId);
            jo.put("user", jo2);
            String result = sendHttpRequest("https://api.example/api/comments", jo.toString(), null, "utf-8", HttpMethod.POST);
            Logger.log("truer", "result:" + result);
            JSONObject dataObj = checkResponse(result);
            JSONObject subObj = dataObj.optJSONObject("obj");
            Comment newComment = new Comment();
            newComment.fromJsonWithUser(subObj);
            return newComment;
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof ApiException) {
                throw ((ApiException) e);
            } else {
                throw new ApiException(buildErrorMessage(e, null));
            }
        }
    }

    /**
     * Posts a reply to comment referCommentId. The author is the signed-in user, and userId is the
     * user being answered, sent under replyUser. content is double-encoded as in addComment. A
     * non-empty reply is parsed directly with fromUserJson, and an empty one raises ApiException
     * with the if_empty string.
     */
    public SubComment addSubComment(String content, long referCommentId, long userId) throws ApiException {
        long currentUserId = AppPreferences.getInstance().getLong("KEY_UINFO_LON_USERID");
        JSONObject jo = new JSONObject();
        try {
            JSONObject subObj = new JSONObject();
            subObj.put("id", currentUserId);
            jo.put("user", subObj);
            subObj = new JSONObject();
            subObj.put("id", referCommentId);
            jo.put("comment", subObj);
            subObj = new JSONObject();
            subObj.put("id", userId);
            jo.put("replyUser", subObj);
            JSONObject contentObj = new JSONObject();
            contentObj.put("type", 1);
            contentObj.put("text", content);
            jo.put("content", contentObj.toString());
            String result = sendHttpRequest("https://api.example/api/sub-comments", jo.toString(), null, "utf-8", HttpMethod.POST);
            Logger.log("truer", "result:" + result);
            if (!TextUtils.isEmpty(result)) {
                JSONObject resultObj = new JSONObject(result);
                SubComment newComment = new SubComment();
                newComment.fromUserJson(resultObj);
                return newComment;
            }
            throw new ApiException(MyApplication.instance.getString(R.string.if_empty));
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof ApiException) {
                throw ((ApiException) e);
            } else {
                throw new ApiException(buildErrorMessage(e, null));
            }
        }
    }

    /**
     * Praises a comment by sending the current user id, the moment id and the comment id; the
     * reply is only logged.
     */
    public void praiseComment(long commentId, long momentId) throws ApiException {
        long currentUserId = AppPreferences.getInstance().getLong("KEY_UINFO_LON_USERID");
        JSONObject jo = new JSONObject();
        try {
            JSONObject subJo = new JSONObject();
            subJo.put("id", currentUserId);
            jo.put("user", subJo);
            subJo = new JSONObject();
            subJo.put("id", momentId);
            jo.put("moment", subJo);
            subJo = new JSONObject();
            subJo.put("id", commentId);
            jo.put("comment", subJo);
            String result = sendHttpRequest("https://api.example/api/comment-praises", jo.toString(), null, "utf-8", HttpMethod.POST);
            Logger.log("truer", "result:" + result);
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof ApiException) {
                throw ((ApiException) e);
            } else {
                throw new ApiException(buildErrorMessage(e, null));
            }
        }
    }

    /**
     * Praises a reply. The body is the praiseComment body plus the reply's id under the lowercase
     * key subcomment.
     */
    public void praiseSubComment(long soncommentId, long commentId, long momentId) throws ApiException {
        long currentUserId = AppPreferences.getInstance().getLong("KEY_UINFO_LON_USERID");
        JSONObject jo = new JSONObject();
        try {
            JSONObject subJo = new JSONObject();
            subJo.put("id", currentUserId);
            jo.put("user", subJo);
            subJo = new JSONObject();
            subJo.put("id", momentId);
            jo.put("moment", subJo);
            subJo = new JSONObject();
            subJo.put("id", commentId);
            jo.put("comment", subJo);
            subJo = new JSONObject();
            subJo.put("id", soncommentId);
            jo.put("subcomment", subJo);
            String result = sendHttpRequest("https://api.example/api/sub-comment-praises", jo.toString(), null, "utf-8", HttpMethod.POST);
            Logger.log("truer", "result:" + result);
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof ApiException) {
                throw ((ApiException) e);
            } else {
                throw new ApiException(buildErrorMessage(e, null));
            }
        }
    }

    /**
     * Returns system parameters as a name-to-value map. They are cached in the "sysParams" file as
     * an array of {paramName, paramValue} and reloaded through SysParamsLoader with the same
     * one-second wait and error rules as getGiftList. A name that appears twice keeps the later
     * value, because HashMap.put replaces.
     */
    public HashMap<String, String> getSysParams(List<String> error) {
        HashMap<String, String> resultList = new HashMap<>();
        boolean hasCheckedThisTime = AppPreferences.getInstance().getBoolean("KEY_BOL_SYS_LOADED");
        boolean getLocal = false;
        String data = FileUtils.readText("sysParams");
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONArray jsonArray = new JSONArray(data);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    resultList.put(jsonObject.optString("paramName"), AppUtils.optStringSafe(jsonObject, "paramValue"));
                }
                if (hasCheckedThisTime) {
                    return resultList;
                }
                getLocal = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        final CountDownLatch signal = new CountDownLatch(1);
        final HashMap<String, String> localSysParams = new HashMap<>();
        if (!hasCheckedThisTime || !getLocal) {
            new SysParamsLoader(this, localSysParams, error, signal).start();
        }

        long countDown = 1L;
        try {
            signal.await(1000, TimeUnit.MILLISECONDS);
            countDown = signal.getCount();
        } catch (InterruptedException e2) {
            e2.printStackTrace();
        }
        if (countDown > 0) {
            error.add(MyApplication.instance.getString(R.string.if_time_out_countdown));
        }
        if (error.size() > 0) {
            return getLocal ? resultList : null;
        }
        return localSysParams;
    }

    /**
     * Calls users/commentGetCoin for the current user with a GET; the reply is only logged.
     */
    public void claimCommentCoin() throws ApiException {
        long currentUserId = AppPreferences.getInstance().getLong("KEY_UINFO_LON_USERID");
        try {
            String result = sendHttpRequest("https://api.example/api/" + String.format("users/commentGetCoin/%s", String.valueOf(currentUserId)), "", null, "utf-8", HttpMethod.GET);
            Logger.log("truer", "result:" + result);
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof ApiException) {
                throw ((ApiException) e);
            } else {
                throw new ApiException(buildErrorMessage(e, null));
            }
        }
    }

    /**
     * Creates a payment order. phone is parsed with Long.parseLong and sent as userId, so it must
     * be numeric; a non-numeric value throws NumberFormatException, which is wrapped into
     * ApiException. orderFrom is sent only when extraSystem is non-empty. The result is the string
     * under the key equal to payType in the checked reply, e.g. payType X returns the field named
     * X, or an empty string when that field is absent.
     */
    public String payOrder(String payType, long packageId, String phone, String extraSystem) throws ApiException {
        JSONObject json = new JSONObject();
        try {
            long id = Long.parseLong(phone);
            json.put("userId", id);
            json.put("sellPackageId", packageId);
            json.put("channel", payType);
            if (!TextUtils.isEmpty(extraSystem)) {
                json.put("orderFrom", extraSystem);
            }
            String result = sendHttpRequest("https://api.example/api/orders/pay", json.toString(), null, "utf-8", HttpMethod.POST);
            JSONObject dataObj = checkResponse(result);
            return dataObj.optString(payType);
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof ApiException) {
                throw ((ApiException) e);
            } else {
                throw new ApiException(buildErrorMessage(e, null));
            }
        }
    }

    /**
     * Logs in with a phone or email plus a password, and returns the server's user object as JSON
     * text after saveLoginInfo has stored it. A countryCode of -1 leaves that field out. gis is
     * added unless both lat and lng are -1, and it lists longitude before latitude, e.g. lat 10.5
     * and lng 20.25 give [20.25,10.5]; if only one of them is -1, that -1 is still sent. Device,
     * build and locale details follow, plus the country code looked up from the English locale
     * name unless that lookup returns -1.
     */
    public String login(String phone, int countryCode, String email, String password, double lng, double lat, String location, boolean isManual) throws ApiException {
        JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(phone)) {
                jsonObject.put("phoneNumber", phone);
            }
            if (!TextUtils.isEmpty(email)) {
                jsonObject.put("email", email);
            }
            if (countryCode != -1) {
                jsonObject.put("countryCode", String.valueOf(countryCode));
            }
            jsonObject.put("password", password);
            if (lat != -1 || lng != -1) {
                JSONObject gis = new JSONObject();
                gis.put("type", "Point");
                JSONArray coordinates = new JSONArray();
                coordinates.put(lng);
                coordinates.put(lat);
                gis.put("coordinates", coordinates);
                jsonObject.put("gis", gis);
            }
            if (!TextUtils.isEmpty(location)) {
                jsonObject.put("location", location);
            }
            jsonObject.put("loginChannel", "ANDROID");
            jsonObject.put("loginSubChannel", AppCompatDelegateImpl.Helpers.metaString("BaiduMobAd_CHANNEL"));
            jsonObject.put("osVersion", "ANDROID");
            jsonObject.put("clientVersion", AppCompatDelegateImpl.Helpers.versionName());
            String deviceId = AppCompatDelegateImpl.Helpers.deviceId();
            jsonObject.put("lastDeviceId", deviceId);
            jsonObject.put("deviceModel", Build.MODEL);
            jsonObject.put("deviceToken", "");

            ScannerDatabase db = new ScannerDatabase(MyApplication.instance);
            db.open();
            int areaCode = db.getAreaCode(Locale.getDefault().getDisplayCountry(Locale.US));
            db.close();
            if (areaCode != -1) {
                jsonObject.put("locationCountryCode", String.valueOf(areaCode));
            }

            jsonObject.put("language", AppUtils.getLocaleTag());
            String result = sendHttpRequest("https://api.example/api/users/login", jsonObject.toString(), null, "utf-8", HttpMethod.POST);
            JSONObject jsonObject2 = checkResponse(result);
            JSONObject userObj = jsonObject2.optJSONObject("obj");
            saveLoginInfo(password, userObj.toString(), isManual);
            return userObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof ApiException) {
                throw ((ApiException) e);
            } else {
                throw new ApiException(buildErrorMessage(e, null));
            }
        }
    }

    /**
     * Sets a new password for the account named by email and/or phone. The new password is stored
     * locally only after checkResponse accepts the reply, so when the change fails, getLoginUser
     * keeps sending the old one.
     */
    public void modifyPassword(String phone, String email, String password) throws ApiException {
        JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(email)) {
                jsonObject.put("email", email);
            }
            if (!TextUtils.isEmpty(phone)) {
                jsonObject.put("phoneNumber", phone);
            }
            jsonObject.put("password", password);
            String result = sendHttpRequest("https://api.example/api/users/modifyPassword", jsonObject.toString(), null, "utf-8", HttpMethod.POST);
            Logger.log("truer", "modifyPassword,result:" + result);
            checkResponse(result);
            SharedPreferences.Editor passwordEditor = AppPreferences.getInstance().preferences.edit();
            passwordEditor.putString("KEY_UINFO_STR_PSW", password);
            passwordEditor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof ApiException) {
                throw ((ApiException) e);
            } else {
                throw new ApiException(buildErrorMessage(e, null));
            }
        }
    }

    /**
     * Files a report on userId. Each path in imgPaths that names an existing non-empty file
     * triggers a credentials refresh, which returns early while the token is still valid. That
     * file is then uploaded to the report directory, with progress forwarded along with the image
     * index. The first failed upload aborts the whole report with a prefixed message. reportPhotos
     * is sent only when imgPaths is non-null, and it may be an empty array when no file qualifies.
     * The reason goes out as its constant name, e.g. CHEAT.
     */
    public void reportUser(long userId, List<String> imgPaths, ReportReason reason, String reportContent, ReportListener progressListener) throws ApiException {
        JSONObject jsonObject = new JSONObject();
        long currentUserId = AppPreferences.getInstance().getLong("KEY_UINFO_LON_USERID");
        try {
            JSONObject jo = new JSONObject();
            jo.put("id", currentUserId);
            jsonObject.put("reportUser", jo);
            jo = new JSONObject();
            jo.put("id", userId);
            jsonObject.put("reportedUser", jo);
            jsonObject.put("reportContent", reportContent);
            if (imgPaths != null) {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < imgPaths.size(); i++) {
                    String path = imgPaths.get(i);
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        if (file.exists() && file.length() > 0) {
                            try {
                                refreshUploadToken();
                            } catch (ApiException e) {
                                throw new ApiException("获取token失败：" + e.getMessage());
                            }
                            try {
                                String fileName = uploadFileToOss(file, UploadDir.report, new ProgressForwarder(this, progressListener, i), MediaType.Pic);
                                JSONObject imgObj = new JSONObject();
                                imgObj.put("imageUrl", fileName);
                                jsonArray.put(imgObj);
                            } catch (ApiException e) {
                                throw new ApiException("上传失败：" + e.getMessage());
                            }
                        }
                    }
                }
                jsonObject.put("reportPhotos", jsonArray);
            }
            jsonObject.put("userReportType", reason.name());
            String result = sendHttpRequest("https://api.example/api/user-reports", jsonObject.toString(), null, "utf-8", HttpMethod.POST);
            Logger.log("truer", jsonObject.toString() + ", result:" + result);
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof ApiException) {
                throw ((ApiException) e);
            } else {
                throw new ApiException(buildErrorMessage(e, null));
            }
        }
    }

    /**
     * Performs one synchronous request and returns the response body. urlStr is first mapped
     * through ServerConfig.url. The host is then extracted, connectivity is checked, and the host
     * is resolved on a helper thread with a one-second limit before any connection opens. For
     * HTTPS, the default hostname verifier and SSL socket factory of HttpsURLConnection are
     * replaced process-wide. Status 200, 201 and 204 return the body. Any other status or
     * exception becomes an ApiException via buildErrorMessage, and an opened connection is
     * disconnected in finally.
     */
    public String sendHttpRequest(String urlStr, String jsonContent, HashMap<String, String> header, String charset, HttpMethod method) throws ApiException {
        urlStr = ServerConfig.url(urlStr);
        // These system properties are set on every call and apply to all HttpURLConnection use in
        // the process, not just to this request.
        System.setProperty("http.keepAlive", "false");
        System.setProperty("sun.net.http.allowRestrictedHeaders", "true");

        String domain;
        if (urlStr == null) {
            domain = "";
        } else {
            try {
                Matcher matcher = Pattern.compile("^((http://)|(https://))?([a-zA-Z0-9]([a-zA-Z0-9\\-]{0,61}[a-zA-Z0-9])?\\.)+[a-zA-Z0-9]{1,6}(:\\d+)?(/)").matcher(urlStr);
                matcher.find();
                domain = matcher.group();
                domain = domain.replaceAll("((http://)|(https://))?", "");
                domain = domain.replaceAll(":\\d+", "");
                domain = domain.replaceAll("/", "");
            } catch (Exception e) {
                domain = urlStr;
                e.printStackTrace();
            }
        }

        NetworkType netType = ApiClient.getNetworkType();
        // Without an active connection, the request fails at once with the localized no-network
        // text, before any DNS or socket work.
        if (netType == NetworkType.NO) {
            throw new ApiException(MyApplication.instance.getString(R.string.if_no_net));
        }

        // resolve the host first so that a failing DNS lookup gives up after one second
        if (!TextUtils.isEmpty(domain) && AppUtils.matchesRegex("([a-zA-Z0-9]([a-zA-Z0-9\\-]{0,61}[a-zA-Z0-9])?\\.)+[a-zA-Z0-9]{1,6}", domain)) {
            if (netType != NetworkType.NO) {
                boolean resolveOk = false;
                try {
                    // Resolution runs on its own thread so that join can cap the wait at one
                    // second, since InetAddress.getByName takes no timeout. If no address is known
                    // after the join, because the lookup failed or is still running, the request
                    // stops with a fixed message. That throw sits outside the try below, so it
                    // reaches the caller unwrapped.
                    HostResolver hostResolver = new HostResolver(domain);
                    Thread thread = new Thread(hostResolver);
                    thread.start();
                    thread.join(1000L);
                    if (hostResolver.getAddress() != null) {
                        resolveOk = true;
                    }
                } catch (Exception e) {
                }
                if (!resolveOk) {
                    throw new ApiException("域名解析异常");
                }
            }
        }

        HttpURLConnection connection = null;
        try {
            if (urlStr.startsWith("https")) {
                // Both defaults are static, so every HttpsURLConnection opened afterwards in the
                // process uses this verifier and a fresh TLS context built with the platform's
                // default key and trust managers.
                HttpsURLConnection.setDefaultHostnameVerifier(this.hostnameVerifier);
                SSLContext sslContext = SSLContext.getInstance("TLS");
                // default trust managers check the server certificate against the system CAs
                sslContext.init(null, null, new SecureRandom());
                HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
            }
            URL url = new URL(urlStr);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("connection", "Keep-Alive");
            connection.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0;Windows NT 5.1; SV1)");
            connection.setRequestProperty("Content-Type", "application/json");
            // Content-Length counts the bytes from getBytes() in the platform default charset,
            // which is also the charset the PrintWriter below writes, so the length matches the
            // body whatever charset argument is passed.
            connection.setRequestProperty("Content-Length", !TextUtils.isEmpty(jsonContent) ? String.valueOf(jsonContent.getBytes().length) : "0");
            connection.setRequestProperty("Charset", charset);
            int chunkedReqSize = Build.VERSION.SDK_INT;
            // On API level 20 and below, a Connection: close header is added to this request.
            if (Build.VERSION.SDK_INT <= 20) {
                connection.setRequestProperty("Connection", "close");
            }
            // Caller headers are applied last, so they can override any header set above.
            if (header != null) {
                for (Map.Entry<String, String> entry : header.entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            // A null method means POST with output enabled. GET leaves output off, and every GET
            // call in this class passes an empty body, so no output stream is opened for it.
            if (method == null) {
                method = HttpMethod.POST;
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setRequestMethod(HttpMethod.getVerb(method));
            } else if (method == HttpMethod.GET) {
                connection.setRequestMethod(HttpMethod.getVerb(method));
            } else {
                connection.setRequestMethod(HttpMethod.getVerb(method));
                connection.setDoInput(true);
                connection.setDoOutput(true);
            }
            // The body is written only when it is non-empty, so DELETE calls and body-less POSTs
            // send just headers with Content-Length 0.
            if (!TextUtils.isEmpty(jsonContent)) {
                OutputStream outputStream = connection.getOutputStream();
                PrintWriter print = new PrintWriter(outputStream);
                print.print(jsonContent);
                print.flush();
                print.close();
                outputStream.close();
            }
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED || responseCode == HttpURLConnection.HTTP_NO_CONTENT) {
                StringBuffer buffer = new StringBuffer("");
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), charset));
                // Body lines are concatenated without separators and blank lines are dropped, e.g.
                // a reply of {, "code":"0", } on three lines comes back as {"code":"0"}. Line
                // breaks inside string values are lost the same way.
                for (String str = reader.readLine(); str != null; str = reader.readLine()) {
                    if (str.trim().length() > 0) {
                        buffer.append(str);
                    }
                }
                String result = buffer.toString();
                reader.close();
                return result;
            } else {
                // For any other status, the error body is read only to be logged with the URL. The
                // thrown message carries just the status, e.g. responseCode:500, and the catch
                // below rewraps it through buildErrorMessage, which keeps that text.
                InputStream errStream = connection.getErrorStream();
                if (errStream == null) {
                    throw new ApiException("responseCode:" + responseCode);
                }
                BufferedReader errReader = new BufferedReader(new InputStreamReader(errStream, charset));
                StringBuffer errBuffer = new StringBuffer("");
                String msg;
                for (msg = errReader.readLine(); msg != null; msg = errReader.readLine()) {
                    if (msg.trim().length() > 0) {
                        errBuffer.append(msg);
                    }
                }
                msg = errBuffer.toString();
                errReader.close();
                Logger.log("truer", "responseCode:" + responseCode + ",msg:" + msg + "," + urlStr, null);
                throw new ApiException("responseCode:" + responseCode);
            }
        } catch (Exception e) {
            // Every failure, including the ApiExceptions thrown just above, is logged with the URL
            // and rethrown as a new ApiException that carries only the buildErrorMessage text.
            Logger.log("truer", urlStr + "," + e.getMessage());
            throw new ApiException(buildErrorMessage(e, ""));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Turns an exception into user-facing text. An ApiException keeps its message, and timeouts
     * and unknown hosts map to localized strings. Any other exception is prefixed with the class,
     * method and line from element 4 of the current thread's stack, has host names and URLs cut
     * out, and is wrapped as SimpleName(text). A null exception yields defaultMsg, or an empty
     * string when defaultMsg is empty or null.
     */
    public String buildErrorMessage(Exception e, String defaultMsg) {
        String msg;
        if (e != null) {
            if (e instanceof ApiException) {
                msg = e.getMessage();
            } else if (e instanceof SocketTimeoutException) {
                msg = MyApplication.instance.getString(R.string.if_connect_time_out);
            } else if (e instanceof UnknownHostException) {
                msg = MyApplication.instance.getString(R.string.if_unknown_host);
            } else {
                msg = e.getMessage();
                // Element 4 of the current stack trace is a frame a few calls above this method,
                // so the prefix looks like (Foo.bar:42): followed by the exception's own message.
                StackTraceElement[] stack = java.lang.Thread.currentThread().getStackTrace();
                if (stack.length >= 5) {
                    msg = "(" + stack[4].getClassName().substring(stack[4].getClassName().lastIndexOf(".") + 1) + "." + stack[4].getMethodName() + ":" + stack[4].getLineNumber() + "): " + e.getMessage();
                }
                msg = msg == null ? "" : msg;
                // strip host names and URLs out of the message
                Matcher matcher = Pattern.compile(".*?(((http://)|(https://))?([a-zA-Z0-9]([a-zA-Z0-9\\-]{0,61}[a-zA-Z0-9])?\\.)+[a-zA-Z0-9]{1,6}(:\\d+)?(/)?[^ ]*)").matcher(msg);
                while (matcher.find()) {
                    String temp = matcher.group();
                    int index = temp.lastIndexOf(" ");
                    if (index >= 0) {
                        for (int f = index + 1; f < temp.length(); f++) {
                            String sub = temp.substring(f);
                            Matcher subMatcher = Pattern.compile("^((http://)|(https://))?([a-zA-Z0-9]([a-zA-Z0-9\\-]{0,61}[a-zA-Z0-9])?\\.)+[a-zA-Z0-9]{1,6}(:\\d+)?(/)?[^ ]*").matcher(sub);
                            if (subMatcher.find()) {
                                msg = msg.replace(subMatcher.group(), "");
                                break;
                            }
                        }
                    }
                }
                // The exception's simple class name wraps the cleaned text, e.g. IOException(:
                // failed to reach ).
                msg = e.getClass().getSimpleName() + "(" + msg + ")";
                if (TextUtils.isEmpty(msg)) {
                    msg = "网络异常";
                }
            }
        } else if (TextUtils.isEmpty(defaultMsg)) {
            msg = "";
        } else {
            msg = defaultMsg;
        }
        return msg;
    }

    /**
     * Hostname verifier that forwards every check to the platform default captured when ApiClient
     * was loaded. Replacing the process default in sendHttpRequest therefore does not change how
     * host names are verified.
     */
    public class SystemHostnameVerifier implements HostnameVerifier {

        @Override
        public boolean verify(String hostname, SSLSession session) {
            return SYSTEM_HOSTNAME_VERIFIER.verify(hostname, session);
        }
    }

    /**
     * Connection grades produced by getNetworkType; sendHttpRequest only separates NO from every
     * other value.
     */
    public enum NetworkType {
        NO,
        WIFI,
        ONE,
        TWO,
        THREE,
        FOUR,
        FIVE
    }

    /**
     * Moves one DNS lookup onto a separate thread so sendHttpRequest can bound the wait with join.
     * address stays null while the lookup is running or after it fails, and the caller reads null
     * as failure.
     */
    private class HostResolver implements Runnable {
        public InetAddress address;
        public String host;

        public HostResolver(String host) {
            this.host = host;
        }

        public synchronized InetAddress getAddress() {
            return address;
        }

        @Override
        public void run() {
            try {
                // An UnknownHostException leaves address null, and any other failure ends the
                // thread without setting it either.
                InetAddress address = InetAddress.getByName(host);
                this.address = address;
            } catch (UnknownHostException e) {
            }
        }
    }

    /**
     * The constant's name becomes the middle segment of the object key in uploadFileToOss through
     * string concatenation, e.g. dt/head/... for head.
     */
    public enum UploadDir {
        head,
        moment,
        msg,
        report,
        sys,
        videoAuth,
    }

    /**
     * Selects the extension and preprocessing in uploadFileToOss: Voice uploads unchanged as .amr,
     * Pic is re-encoded and keyed .jpg, and Video is compressed and keyed .mp4.
     */
    public enum MediaType {
        Video,
        Pic,
        Voice,
    }

    /**
     * Progress and outcome hooks for an upload; uploadFileToOss hands the same object to both its
     * progress listener and its result callback.
     */
    public interface UploadCallback {
        void onSuccess();

        void onFailure();

        void onProgress(long current, long total);
    }

    /**
     * Report categories; reportUser sends the constant's name(), e.g. AD_SALES, as userReportType.
     */
    public enum ReportReason {
        FAKE_INFO(1),
        AD_SALES(2),
        CHEAT(3),
        VULGAR_PORNOGRAPHY(4),
        MALICIOUS_HARASSMENT(5),
        SENSITIVE_WORDS(6),
        OTHER(7);

        ReportReason(Integer id) {
        }
    }

    /**
     * Progress sink for report image uploads; reportUser wraps it in a ProgressForwarder for each
     * image, together with that image's index.
     */
    public interface ReportListener {
        void onProgress(long progressBytes, long totalBytes, int percentage);
        void onCode(int code);
    }

    public enum QuotaType {
        NEXT_BATCH_USERS(1),
        FREE_CHAT_DAILY_MAX(2),
        FREE_CHAT_DIRECTLY(3),
        VIEW_VIDEO_AUTH(4),
        SELF_RECHARGE(5),
        NEXT_BATCH_AUDIO(6),
        VIEW_LIKE_ME(7),
        AUTO_RENEW(8),
        SEARCH_USER(9),
        VIEW_CONTACT_INFO(10),
        SEND_GIFT_IN_DETAIL(20),
        SEND_GIFT_IN_IM(21),
        SEND_GIFT_IN_VOICE(22),
        SELF_RECHARGE_IN_MYSELF(23),
        SEND_GIFT_IN_SQUARE(24),
        OTHER(99);

        QuotaType(Integer id) {
        }
    }

    /**
     * HTTP verbs for sendHttpRequest. verb is the exact string given to setRequestMethod, and
     * toString returns it, so string concatenation prints e.g. DELETE.
     */
    public enum HttpMethod {
        GET("GET"),
        POST("POST"),
        PUT("PUT"),
        HEAD("HEAD"),
        MOVE("MOVE"),
        COPY("COPY"),
        DELETE("DELETE"),
        OPTIONS("OPTIONS"),
        TRACE("TRACE"),
        CONNECT("CONNECT");

        public final String verb;

        HttpMethod(String verb) {
            this.verb = verb;
        }

        /**
         * Passing null throws NullPointerException; sendHttpRequest replaces a null method with
         * POST before it calls this.
         */
        public static String getVerb(HttpMethod method) {
            return method.verb;
        }

        @Override
        public String toString() {
            return verb;
        }
    }
}

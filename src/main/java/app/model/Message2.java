/*
 * Models one chat message and converts it between server JSON and a local stored format. toJson
 * builds the server form and parseJson reads it back. initFromRecord and initFromPayload set the
 * metadata and then call parseBody to decode the stored form. msgType decides which fields of the
 * inner MessageBody carry the payload. isIncoming decides whether fromId is the sender or the
 * recipient, with the login user from ApiClient on the other side. The public methods rethrow
 * failures as ApiException.
 */
package app.model;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.util.ApiClient;
import app.util.ApiException;
import app.util.AppUtils;
import app.util.FileUtils;

import java.io.File;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Message2 implements Serializable {

    /**
     * Id of the other party. For incoming messages it is the sender, for outgoing ones the
     * recipient (initOutgoing stores friendId here). toJson passes it to Long.valueOf, so it must
     * be numeric there.
     */
    public String fromId;
    public String friendNick;
    /**
     * Kept as a string: initOutgoing sets "2", and the record and payload initializers copy the
     * value they are given.
     */
    public String state;
    public String friendHeadUrl;
    public int msgType;
    public long time;
    public int msgId;
    public MessageBody body;
    /**
     * Defaults to true. toJson, parseJson, initOutgoing and initFromPayload overwrite it;
     * initFromRecord does not.
     */
    public boolean isIncoming = true;
    /**
     * Set only by initFromRecord.
     */
    public int unreadCount;
    public long seq = 0;

    /**
     * Builds the server JSON and also stores the given isIncoming on this object. The login user
     * is fetched first, and an error reported through ErrorInfo raises an ApiException with that
     * code and message.
     */
    public String toJson(boolean isIncoming) throws ApiException {
        try {
            this.isIncoming = isIncoming;
            ErrorInfo error = new ErrorInfo();
            UserProfile loginUser = ApiClient.getInstance().getLoginUser(error);
            if (!error.isEmpty()) {
                throw new ApiException(error.getCode(), error.getMessage());
            }

            JSONObject obj = new JSONObject();
            // url becomes the "content" field. It holds the text for text and moment messages, the
            // media URL for audio, photo and location, and the sharer's avatar for a shared
            // location. Gifts send "0". Any other msgType, or a shared location without
            // body.location, sends "" with no extras.
            String url = "";
            if (msgType == 1) { // text
                url = body.text;
            } else if (msgType == 2) { // audio
                JSONObject extras = new JSONObject();
                extras.put("audioLength", body.audioLength);
                obj.put("extras", extras);
                url = body.url;
            } else if (msgType == 3) { // photo
                JSONObject extras = new JSONObject();
                extras.put("width", body.width);
                extras.put("height", body.height);
                obj.put("extras", extras);
                url = body.url;
            } else if (msgType == 5) { // location
                JSONObject extras = new JSONObject();
                extras.put("lon", body.lon);
                extras.put("lat", body.lat);
                extras.put("width", body.width);
                extras.put("height", body.height);
                extras.put("desc", body.description);
                obj.put("extras", extras);
                url = body.url;
            } else if (msgType == 6) { // location shared
                JSONObject extras = new JSONObject();
                if (body.location != null) {
                    extras.put("distance", body.location.distance);
                    extras.put("briefLocation", body.location.briefLocation);
                    extras.put("desc", body.location.description);
                    JSONObject userObj = new JSONObject();
                    userObj.put("headImgUrl", body.location.headImgUrl);
                    if (body.location.gender != null) {
                        // The enum constant name is written, which parseJson turns back into a
                        // Gender with valueOf.
                        userObj.put("", body.location.gender.name());
                    }
                    // For incoming shared locations the user block keeps the sharer's nickname and
                    // id from the body. For outgoing ones it describes the login user instead.
                    userObj.put("name", isIncoming ? body.location.nickname : loginUser.name);
                    userObj.put("", isIncoming ? body.location.userId : loginUser.userId);
                    extras.put("user", userObj);
                    obj.put("extras", extras);
                    url = body.location.headImgUrl;
                }
            } else if (msgType == 7) { // gift
                JSONObject extras = new JSONObject();
                extras.put("", body.giftId);
                extras.put("imgUrl", body.url);
                extras.put("cost", body.giftCost);
                extras.put("", body.giftName);
                extras.put("nameZhHant", body.giftNameZh);
                extras.put("nameEn", body.giftNameEn);
                obj.put("extras", extras);
                url = "0";
            } else if (msgType == 8) { // moment
                JSONObject extras = new JSONObject();
                extras.put("momentId", body.momentId);
                obj.put("extras", extras);
                url = body.text;
            }
            obj.put("content", url);
            obj.put("status", 1);
            obj.put("msgType", msgType);
            // The direction decides which side the login user fills. For example, an outgoing
            // message to friend 42 is sent with from set to the login user and 42 on the other
            // side.
            if (isIncoming) {
                obj.put("from", Long.valueOf(fromId));
                obj.put("", Long.valueOf(loginUser.userId));
            } else {
                obj.put("from", Long.valueOf(loginUser.userId));
                obj.put("", Long.valueOf(fromId));
            }
            obj.put("cmd", 2);
            obj.put("createTime", time);
            return obj.toString();
        } catch (Exception e) {
            e.printStackTrace();
            throw new ApiException(ApiClient.getInstance().buildErrorMessage(e, null));
        }
    }

    /**
     * Prepares a message this device sends. friendId goes into fromId as the recipient, time is
     * the current clock in milliseconds, and state is set to "2". The body is kept as given, not
     * copied.
     */
    public void initOutgoing(MessageBody body, int msgType, String friendHeadUrl, String friendId, String friendNick) throws ApiException {
        try {
            this.body = body;
            this.msgType = msgType;
            this.friendHeadUrl = friendHeadUrl;
            this.fromId = friendId;
            this.friendNick = friendNick;
            this.isIncoming = false;
            this.time = System.currentTimeMillis();
            this.state = String.valueOf(2);
        } catch (Exception e) {
            e.printStackTrace();
            throw new ApiException(ApiClient.getInstance().buildErrorMessage(e, null));
        }
    }

    /**
     * Reverse of toJson: rebuilds a fresh body from server JSON, choosing the fields by msgType.
     * Unlike toJson it does not look up the login user. Any other msgType leaves the body empty
     * but still sets fromId and time.
     */
    public void parseJson(JSONObject obj, boolean isIncoming) throws ApiException {
        try {
            msgType = obj.optInt("msgType");
            body = new MessageBody();
            this.isIncoming = isIncoming;
            if (msgType == 1) { // text
                body.text = AppUtils.optStringSafe(obj, "content");
            } else if (msgType == 2) { // audio
                JSONObject extras = obj.optJSONObject("extras");
                if (extras != null) {
                    body.audioLength = extras.optInt("audioLength");
                }
                body.url = AppUtils.optStringSafe(obj, "content");
            } else if (msgType == 3) { // photo
                JSONObject extras = obj.optJSONObject("extras");
                if (extras != null) {
                    // Photo and location sizes default to 320x480 as raw numbers here, while
                    // parseBody passes its defaults through dp2px.
                    body.width = extras.optInt("width", 320);
                    body.height = extras.optInt("height", 480);
                }
                body.url = AppUtils.optStringSafe(obj, "content");
            } else if (msgType == 5) { // location
                JSONObject extras = obj.optJSONObject("extras");
                if (extras != null) {
                    // optDouble yields NaN when lat or lon is missing.
                    body.lat = extras.optDouble("lat");
                    body.lon = extras.optDouble("lon");
                    body.width = extras.optInt("width", 320);
                    body.height = extras.optInt("height", 480);
                    body.description = extras.optString("desc");
                }
                body.url = AppUtils.optStringSafe(obj, "content");
            } else if (msgType == 6) { // location shared
                JSONObject extras = obj.optJSONObject("extras");
                if (extras != null) {
                    body.location = body.new LocationShare();
                    body.location.distance = extras.optLong("distance");
                    body.location.briefLocation = AppUtils.optStringSafe(extras, "briefLocation");
                    body.location.description = AppUtils.optStringSafe(extras, "desc");
                    JSONObject userObj = extras.optJSONObject("user");
                    // Sharer details are read only for incoming messages. For outgoing ones
                    // headImgUrl, gender, nickname and userId stay unset.
                    if (userObj != null && isIncoming) {
                        body.location.headImgUrl = AppUtils.optStringSafe(userObj, "headImgUrl");
                        String genderStr = AppUtils.optStringSafe(userObj, "");
                        if (!TextUtils.isEmpty(genderStr)) {
                            // valueOf throws IllegalArgumentException for an unknown name, and
                            // that fails the whole parse as an ApiException.
                            body.location.gender = UserProfile.Gender.valueOf(genderStr);
                        }
                        body.location.nickname = AppUtils.optStringSafe(userObj, "name");
                        body.location.userId = userObj.optLong("");
                    }
                }
            } else if (msgType == 7) { // gift
                JSONObject extras = obj.optJSONObject("extras");
                if (extras != null) {
                    body.giftId = extras.optLong("");
                    body.url = extras.optString("imgUrl");
                    body.giftCost = extras.optInt("cost");
                    body.giftName = extras.optString("");
                    body.giftNameZh = extras.optString("nameZhHant");
                    body.giftNameEn = extras.optString("nameEn");
                }
            } else if (msgType == 8) { // moment
                JSONObject extras = obj.optJSONObject("extras");
                if (extras != null) {
                    body.momentId = extras.optLong("momentId");
                }
                body.text = AppUtils.optStringSafe(obj, "content");
            }
            // Mirrors toJson: incoming messages take fromId from the sender field, outgoing ones
            // from the recipient field.
            if (isIncoming) {
                fromId = AppUtils.optStringSafe(obj, "from");
            } else {
                fromId = AppUtils.optStringSafe(obj, "");
            }
            // time is 0 when createTime is missing.
            time = obj.optLong("createTime");
        } catch (Exception e) {
            e.printStackTrace();
            throw new ApiException(ApiClient.getInstance().buildErrorMessage(e, null));
        }
    }

    /**
     * Restores a message from stored fields. msgType must be assigned before parseBody runs,
     * because parseBody picks its decoding branch from it. isIncoming is left as it was, which is
     * true on a new object.
     */
    public void initFromRecord(String fromId, String content, int msgType, String friendHeadUrl, String friendNick, String status, int msgId, long time, int unreadCount) throws ApiException {
        try {
            this.fromId = fromId;
            this.msgType = msgType;
            this.friendHeadUrl = friendHeadUrl;
            this.friendNick = friendNick;
            this.state = status;
            this.msgId = msgId;
            this.time = time;
            this.unreadCount = unreadCount;
            parseBody(content);
        } catch (Exception e) {
            e.printStackTrace();
            throw new ApiException(ApiClient.getInstance().buildErrorMessage(e, null));
        }
    }

    /**
     * Like initFromRecord, but it also sets the direction and takes no unread count. It again sets
     * msgType before calling parseBody.
     */
    public void initFromPayload(int msgId, int msgType, boolean isIncoming, String fromId, String friendNick, String friendHeadUrl, String content, long time, String state) throws ApiException {
        try {
            this.msgId = msgId;
            this.msgType = msgType;
            this.isIncoming = isIncoming;
            this.fromId = fromId;
            this.friendNick = friendNick;
            this.friendHeadUrl = friendHeadUrl;
            this.time = time;
            this.state = state;
            parseBody(content);
        } catch (Exception e) {
            e.printStackTrace();
            throw new ApiException(ApiClient.getInstance().buildErrorMessage(e, null));
        }
    }

    /**
     * Decodes the stored body format. extra is a JSON object in which key "1" holds the content
     * inline and key "2" holds a file path. The file is read with FileUtils.readObject as a
     * String. For text that string is the message itself; for every other type it is JSON with the
     * same fields as the inline form. Fields use numbered keys in a fixed order per msgType. If
     * neither key is present, or msgType is not one handled below, the body stays empty. Invalid
     * JSON throws JSONException, which the callers wrap.
     */
    public final void parseBody(String extra) throws JSONException {
        // A new body is created on every call, so fields from an earlier decode never linger.
        body = new MessageBody();
        if (msgType == 1) { // text
            JSONObject extraObj = new JSONObject(extra);
            if (extraObj.has("1")) {
                body.text = AppUtils.optStringSafe(extraObj, "1");
            } else if (extraObj.has("2")) {
                String path = AppUtils.optStringSafe(extraObj, "2");
                File file = new File(path);
                // For text, the stored object is the text itself, so it is cast straight to String
                // rather than parsed as JSON.
                body.text = (String) FileUtils.readObject(file);
            }
        } else if (msgType == 2) { // audio
            JSONObject extraObj = new JSONObject(extra);
            if (extraObj.has("1")) {
                JSONObject bodyExtra = extraObj.optJSONObject("1");
                if (bodyExtra != null) {
                    body.url = AppUtils.optStringSafe(bodyExtra, "1");
                    // Integer.parseInt throws NumberFormatException when the length is missing or
                    // not numeric, unlike the optInt reads elsewhere.
                    body.audioLength = Integer.parseInt(bodyExtra.optString("2"));
                    body.extra = AppUtils.optStringSafe(bodyExtra, "3");
                }
            } else if (extraObj.has("2")) {
                String path = extraObj.optString("2");
                String str = (String) FileUtils.readObject(new File(path));
                JSONObject contentObj = new JSONObject(str);
                body.url = AppUtils.optStringSafe(contentObj, "1");
                body.audioLength = Integer.parseInt(contentObj.optString("2"));
                body.extra = AppUtils.optStringSafe(contentObj, "3");
            }
        } else if (msgType == 3) { // photo
            JSONObject extraObj = new JSONObject(extra);
            if (extraObj.has("1")) {
                JSONObject contentObj = extraObj.optJSONObject("1");
                body.url = AppUtils.optStringSafe(contentObj, "1");
                // Missing sizes default to 320 by 480 passed through dp2px, so the defaults depend
                // on the screen.
                body.width = contentObj.optInt("2", AppCompatDelegateImpl.Helpers.dp2px(320f));
                body.height = contentObj.optInt("3", AppCompatDelegateImpl.Helpers.dp2px(480f));
                body.extra = AppUtils.optStringSafe(contentObj, "4");
            } else if (extraObj.has("2")) {
                String path = AppUtils.optStringSafe(extraObj, "2");
                String str = (String) FileUtils.readObject(new File(path));
                JSONObject contentObj = new JSONObject(str);
                body.url = AppUtils.optStringSafe(contentObj, "1");
                body.width = contentObj.optInt("2", AppCompatDelegateImpl.Helpers.dp2px(320f));
                body.height = contentObj.optInt("3", AppCompatDelegateImpl.Helpers.dp2px(480f));
                body.extra = AppUtils.optStringSafe(contentObj, "4");
            }
        } else if (msgType == 5) { // location
            JSONObject extraObj = new JSONObject(extra);
            if (extraObj.has("1")) {
                JSONObject contentObj = extraObj.optJSONObject("1");
                if (contentObj != null) {
                    body.url = contentObj.optString("1");
                    body.description = contentObj.optString("2");
                    // In this stored form key 3 is the longitude and key 4 the latitude.
                    body.lon = contentObj.optDouble("3");
                    body.lat = contentObj.optDouble("4");
                    body.width = contentObj.optInt("5", AppCompatDelegateImpl.Helpers.dp2px(320f));
                    body.height = contentObj.optInt("6", AppCompatDelegateImpl.Helpers.dp2px(480f));
                    body.extra = AppUtils.optStringSafe(contentObj, "7");
                }
            } else if (extraObj.has("2")) {
                String path = extraObj.optString("2");
                String str = (String) FileUtils.readObject(new File(path));
                JSONObject contentObj = new JSONObject(str);
                body.url = contentObj.optString("1");
                body.description = contentObj.optString("2");
                body.lon = contentObj.optDouble("3");
                body.lat = contentObj.optDouble("4");
                body.width = contentObj.optInt("5", AppCompatDelegateImpl.Helpers.dp2px(320f));
                body.height = contentObj.optInt("6", AppCompatDelegateImpl.Helpers.dp2px(480f));
                body.extra = AppUtils.optStringSafe(contentObj, "7");
            }
        } else if (msgType == 6) { // location shared
            JSONObject extraObj = new JSONObject(extra);
            if (extraObj.has("1")) {
                JSONObject contentObj = extraObj.optJSONObject("1");
                if (contentObj != null) {
                    // LocationShare is an inner class of MessageBody, so it must be created
                    // through a body instance.
                    body.location = body.new LocationShare();
                    body.location.distance = contentObj.optLong("1");
                    body.location.briefLocation = AppUtils.optStringSafe(contentObj, "2");
                    body.location.description = AppUtils.optStringSafe(contentObj, "3");
                    body.location.headImgUrl = AppUtils.optStringSafe(contentObj, "4");
                    String genderStr = AppUtils.optStringSafe(contentObj, "5");
                    if (!TextUtils.isEmpty(genderStr)) {
                        // An unknown gender name throws IllegalArgumentException out of parseBody.
                        body.location.gender = UserProfile.Gender.valueOf(genderStr);
                    }
                    body.location.userId = contentObj.optLong("6");
                    body.location.nickname = AppUtils.optStringSafe(contentObj, "7");
                }
            } else if (extraObj.has("2")) {
                String path = extraObj.optString("2");
                String str = (String) FileUtils.readObject(new File(path));
                JSONObject contentObj = new JSONObject(str);
                body.location = body.new LocationShare();
                body.location.distance = contentObj.optLong("1");
                body.location.briefLocation = AppUtils.optStringSafe(contentObj, "2");
                body.location.description = AppUtils.optStringSafe(contentObj, "3");
                body.location.headImgUrl = AppUtils.optStringSafe(contentObj, "4");
                String genderStr = AppUtils.optStringSafe(contentObj, "5");
                if (!TextUtils.isEmpty(genderStr)) {
                    body.location.gender = UserProfile.Gender.valueOf(genderStr);
                }
                body.location.userId = contentObj.optLong("6");
                body.location.nickname = AppUtils.optStringSafe(contentObj, "7");
            }
        } else if (msgType == 7) { // gift
            JSONObject extraObj = new JSONObject(extra);
            if (extraObj.has("1")) {
                JSONObject contentObj = extraObj.optJSONObject("1");
                if (contentObj != null) {
                    body.url = AppUtils.optStringSafe(contentObj, "1");
                    body.giftCost = contentObj.optInt("2");
                    body.giftName = AppUtils.optStringSafe(contentObj, "3");
                    body.giftNameZh = AppUtils.optStringSafe(contentObj, "4");
                    body.giftNameEn = AppUtils.optStringSafe(contentObj, "5");
                    // The gift id is read here, at key 6.
                    body.giftId = contentObj.optLong("6");
                }
            } else if (extraObj.has("2")) {
                String path = extraObj.optString("2");
                String str = (String) FileUtils.readObject(new File(path));
                JSONObject contentObj = new JSONObject(str);
                body.url = AppUtils.optStringSafe(contentObj, "1");
                body.giftCost = contentObj.optInt("2");
                body.giftName = AppUtils.optStringSafe(contentObj, "3");
                body.giftNameZh = AppUtils.optStringSafe(contentObj, "3");
                body.giftNameEn = AppUtils.optStringSafe(contentObj, "3");
            }
        } else if (msgType == 8) { // moment
            JSONObject extraObj = new JSONObject(extra);
            if (extraObj.has("1")) {
                JSONObject contentObj = extraObj.optJSONObject("1");
                if (contentObj != null) {
                    // A moment message keeps the moment id at key 1 and its text at key 2.
                    body.momentId = contentObj.optLong("1");
                    body.text = AppUtils.optStringSafe(contentObj, "2");
                }
            } else if (extraObj.has("2")) {
                String path = extraObj.optString("2");
                String str = (String) FileUtils.readObject(new File(path));
                JSONObject contentObj = new JSONObject(str);
                body.momentId = contentObj.optLong("1");
                body.text = AppUtils.optStringSafe(contentObj, "2");
            }
        }
    }

    /**
     * Holds the payload fields for every msgType. Each kind fills only its own subset, and the
     * rest keep Java defaults. As a non-static inner class, each instance refers to its Message2
     * and is serialized along with it.
     */
    public class MessageBody implements Serializable {

        public String url;
        public String extra;
        public String text;
        public int audioLength;
        public int width;
        public int height;
        public double lat;
        public double lon;
        public String description;
        public long momentId;
        public int giftCost;
        public String giftName;
        public String giftNameZh;
        public String giftNameEn;
        public long giftId;

        /**
         * Used only by shared-location messages (msgType 6); null otherwise.
         */
        public LocationShare location;

        /**
         * Details of a shared location and the user who shared it. It is an inner class too, so it
         * is tied to its MessageBody instance.
         */
        public class LocationShare implements Serializable {

            public UserProfile.Gender gender;
            public String headImgUrl;
            public String nickname;
            public long userId;
            public long distance;
            public String briefLocation;
            public String description;
        }
    }
}

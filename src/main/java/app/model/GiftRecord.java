/*
 * Records one gift passed between two users, parsed from JSON. The nested objects become a sender
 * and a receiver UserProfile and a Gift, and createTime becomes epoch milliseconds.
 */
package app.model;

import androidx.appcompat.app.AppCompatDelegateImpl;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftRecord {

    public Long recordId;
    public UserProfile sender;
    public UserProfile receiver;
    public Gift gift;
    public Boolean received;
    public long createTime;

    public void fromJson(JSONObject obj) throws JSONException {
        recordId = obj.optLong("");
        // sender, receiver and gift are always created, even when their JSON object is absent, so
        // readers get empty objects rather than null.
        sender = new UserProfile();
        JSONObject senderObj = obj.optJSONObject("from");
        if (senderObj != null) {
            // UserProfile.fromJson takes text, so the nested object is turned back into a string
            // first.
            sender.fromJson(senderObj.toString());
        }
        receiver = new UserProfile();
        JSONObject receiverObj = obj.optJSONObject("");
        if (receiverObj != null) {
            receiver.fromJson(receiverObj.toString());
        }
        gift = new Gift();
        JSONObject giftObj = obj.optJSONObject("gift");
        if (giftObj != null) {
            gift.fromJson(giftObj);
        }
        // optBoolean yields false when received is missing.
        received = obj.optBoolean("received");
        try {
            // A missing or malformed createTime makes parse throw. The catch prints the error and
            // leaves createTime at 0 on a new record.
            String dateStr = obj.optString("createTime");
            SimpleDateFormat dateFormat = AppCompatDelegateImpl.Helpers.chinaDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date date = dateFormat.parse(dateStr);
            createTime = date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public UserProfile getReceiver() {
        return receiver;
    }
}

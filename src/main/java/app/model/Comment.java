/*
 * Holds one comment on a post, built from server JSON in one of two shapes. fromJson reads the
 * user id, avatar and name from the top-level object. fromJsonWithUser reads the user id from a
 * nested "user" object and takes the avatar and name from ApiClient's login user instead. Both
 * turn createTime into epoch milliseconds, decode "content" as a nested JSON string whose "text"
 * becomes the comment body, and default the counts to 0.
 */
package app.model;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.util.ApiClient;
import app.util.AppUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Comment implements Serializable {

    public Long commentId;
    public String headImgUrl;
    public String name;
    public long userId;
    public long createTime;
    public String content;
    public boolean liked;
    public Integer likeCount = 0;
    public Integer subCommentCount = 0;
    public List<SubComment> replies = new ArrayList<SubComment>();

    public void fromJson(JSONObject json) throws JSONException {
        commentId = json.optLong("");
        userId = json.optLong("userId");
        json.optLong("momentId");
        try {
            // Any failure in this block, such as a missing or malformed createTime, is caught and
            // printed, and parsing goes on. createTime then keeps its earlier value, which is 0 on
            // a new object.
            String dateStr = AppUtils.optStringSafe(json, "createTime");
            SimpleDateFormat dateFormat = AppCompatDelegateImpl.Helpers.usDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date date = dateFormat.parse(dateStr);
            createTime = date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String contentStr = AppUtils.optStringSafe(json, "content");
        // The content field is itself JSON text. If it is not valid JSON, the JSONException leaves
        // fromJson, and the count, liked, avatar and name fields below stay unset.
        JSONObject contentObj = new JSONObject(contentStr);
        content = AppUtils.optStringSafe(contentObj, "text");
        this.likeCount = json.optInt("likeCount", 0);
        subCommentCount = json.optInt("subCommentCount", 0);
        // liked is true only for the value 1: a missing field (default -1), 0 or any other number
        // gives false.
        this.liked = json.optInt("liked", -1) == 1 ? true : false;
        headImgUrl = AppUtils.optStringSafe(json, "headImgUrl");
        name = AppUtils.optStringSafe(json, "name");
    }

    public void fromJsonWithUser(JSONObject json) throws JSONException {
        commentId = json.optLong("");
        // Without a nested "user" object, userId keeps its previous value.
        JSONObject userObj = json.optJSONObject("user");
        if (userObj != null) {
            userId = userObj.optLong("");
        }
        JSONObject objectObj = json.optJSONObject("moment");
        if (objectObj != null) {
            objectObj.optLong("");
        }
        try {
            String dateStr = AppUtils.optStringSafe(json, "createTime");
            SimpleDateFormat dateFormat = AppCompatDelegateImpl.Helpers.usDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date date = dateFormat.parse(dateStr);
            createTime = date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String contentStr = AppUtils.optStringSafe(json, "content");
        JSONObject contentObj = new JSONObject(contentStr);
        content = AppUtils.optStringSafe(contentObj, "text");
        this.likeCount = json.optInt("likeCount", 0);
        subCommentCount = json.optInt("subCommentCount", 0);
        this.liked = json.optInt("liked", -1) == 1 ? true : false;

        // Avatar and name come from the logged-in user, not from the JSON. If no user comes back,
        // headImgUrl and name keep their previous values.
        UserProfile userProfile = ApiClient.getInstance().getLoginUser(new ErrorInfo());
        if (userProfile != null) {
            headImgUrl = userProfile.headImgUrl;
            name = userProfile.name;
        }
    }

}

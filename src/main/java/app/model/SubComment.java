/*
 * Reply to a comment, filled from server JSON by one of two parsers, and both read the text from a
 * JSON string nested in content. fromJson reads the author's id, name and avatar from the object
 * itself. fromUserJson takes the id from the nested user object and the name and avatar from the
 * logged-in profile fetched through ApiClient.
 */
package app.model;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.util.ApiClient;
import app.util.AppUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SubComment implements Serializable {
    public String text;
    public long createTime;
    public boolean liked;
    public Integer likeCount = 0;
    public String userName;
    public long userId;
    public String headImgUrl;
    public long parentId;
    public Long commentId;
    public Comment attachment;

    public void fromUserJson(JSONObject json) throws JSONException {
        commentId = json.optLong("");
        parentId = json.optJSONObject("comment").optLong("");
        String content = AppUtils.optStringSafe(json, "content");
        // content holds JSON text; if it does not parse, a JSONException leaves the method with
        // the earlier fields already set.
        this.text = AppUtils.optStringSafe(new JSONObject(content), "text");
        // A createTime that fails to parse is only logged, and createTime keeps its prior value, 0
        // on a new object.
        try {
            String str = AppUtils.optStringSafe(json, "createTime");
            this.createTime = AppCompatDelegateImpl.Helpers.chinaDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(str).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing likeCount gives 0.
        this.likeCount = json.optInt("likeCount", 0);
        json.optJSONObject("replyUser").optLong("");
        this.userId = json.optJSONObject("user").optLong("");
        ErrorInfo errorInfo = new ErrorInfo();
        UserProfile userProfile = ApiClient.getInstance().getLoginUser(errorInfo);
        this.userName = userProfile.name;
        this.headImgUrl = userProfile.headImgUrl;
        // Only a liked value of 1 counts; a missing key gives -1 and so false.
        this.liked = json.optInt("liked", -1) == 1;
    }

    public void fromJson(JSONObject json) throws JSONException {
        commentId = json.optLong("");
        parentId = json.optJSONObject("comment").optLong("");
        String content = AppUtils.optStringSafe(json, "content");
        this.text = AppUtils.optStringSafe(new JSONObject(content), "text");
        try {
            String str = AppUtils.optStringSafe(json, "createTime");
            this.createTime = AppCompatDelegateImpl.Helpers.usDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(str).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.likeCount = json.optInt("likeCount", 0);
        json.optLong("replyUserId");
        AppUtils.optStringSafe(json, "replyUserName");
        AppUtils.optStringSafe(json, "replyUserHeadImgUrl");
        this.userId = json.optLong("userId");
        this.userName = AppUtils.optStringSafe(json, "name");
        this.headImgUrl = AppUtils.optStringSafe(json, "headImgUrl");
        this.liked = json.optInt("liked", -1) == 1;
    }
}

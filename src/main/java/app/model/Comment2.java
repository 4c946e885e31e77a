package app.model;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.util.ApiClient;
import app.util.AppUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Comment2 implements Serializable {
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

    public void fromUserJson(JSONObject jiv) throws JSONException {
        commentId = jiv.optLong("");
        parentId = jiv.optJSONObject("comment").optLong("");
        String content = AppUtils.optStringSafe(jiv, "content");
        this.text = AppUtils.optStringSafe(new JSONObject(content), "text");
        try {
            String str = AppUtils.optStringSafe(jiv, "createTime");
            this.createTime = AppCompatDelegateImpl.Helpers.chinaDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(str).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.likeCount = jiv.optInt("likeCount", 0);
        jiv.optJSONObject("replyUser").optLong("");
        this.userId = jiv.optJSONObject("user").optLong("");
        ErrorInfo errorInfo = new ErrorInfo();
        UserProfile userProfile = ApiClient.getInstance().getLoginUser(errorInfo);
        this.userName = userProfile.name;
        this.headImgUrl = userProfile.headImgUrl;
        this.liked = jiv.optInt("liked", -1) == 1;
    }

    public void fromJson(JSONObject jiv) throws JSONException {
        commentId = jiv.optLong("");
        parentId = jiv.optJSONObject("comment").optLong("");
        String content = AppUtils.optStringSafe(jiv, "content");
        this.text = AppUtils.optStringSafe(new JSONObject(content), "text");
        try {
            String str = AppUtils.optStringSafe(jiv, "createTime");
            this.createTime = AppCompatDelegateImpl.Helpers.usDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(str).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.likeCount = jiv.optInt("likeCount", 0);
        jiv.optLong("replyUserId");
        AppUtils.optStringSafe(jiv, "replyUserName");
        AppUtils.optStringSafe(jiv, "replyUserHeadImgUrl");
        this.userId = jiv.optLong("userId");
        this.userName = AppUtils.optStringSafe(jiv, "name");
        this.headImgUrl = AppUtils.optStringSafe(jiv, "headImgUrl");
        this.liked = jiv.optInt("liked", -1) == 1;
    }
}

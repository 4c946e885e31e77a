package app.model;

import app.util.AppUtils;

import org.json.JSONObject;

public class MessageInfo {
    public String content;
    public String headImgUrl;
    public Long userId;
    public String userName;

    public void fromJson(JSONObject jiv) {
        AppUtils.optStringSafe(jiv, "msgType");
        this.content = AppUtils.optStringSafe(jiv, "msgContent");
        this.headImgUrl = AppUtils.optStringSafe(jiv, "headImgUrl");
        this.userId = jiv.optLong("userId");
        this.userName = AppUtils.optStringSafe(jiv, "userName");
    }
}

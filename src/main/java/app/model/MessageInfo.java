/*
 * Chat message fields filled from a JSON object; string fields go through AppUtils.optStringSafe,
 * and a missing userId becomes 0 through optLong.
 */
package app.model;

import app.util.AppUtils;

import org.json.JSONObject;

public class MessageInfo {
    public String content;
    public String headImgUrl;
    public Long userId;
    public String userName;

    public void fromJson(JSONObject json) {
        AppUtils.optStringSafe(json, "msgType");
        this.content = AppUtils.optStringSafe(json, "msgContent");
        this.headImgUrl = AppUtils.optStringSafe(json, "headImgUrl");
        this.userId = json.optLong("userId");
        this.userName = AppUtils.optStringSafe(json, "userName");
    }
}

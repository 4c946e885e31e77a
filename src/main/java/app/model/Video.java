/*
 * Describes an uploaded video parsed from JSON: its video and thumbnail URLs, a review status and
 * a creation time in epoch milliseconds. tag and note are not filled by fromJson.
 */
package app.model;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.util.AppUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class Video implements Serializable {

    public enum VideoStatus {
        UNAUTHORIZED(0), PENDING(1), AUTHORIZED(2);

        VideoStatus(Integer value) {
        }
    }

    public String videoUrl;
    public String thumbUrl;
    public String tag;
    public String note;
    public VideoStatus status;
    public long createTime;

    public void fromJson(JSONObject obj) {
        videoUrl = AppUtils.optStringSafe(obj, "videoUrl");
        thumbUrl = AppUtils.optStringSafe(obj, "videoThumbUrl");
        String videoStatusStr = AppUtils.optStringSafe(obj, "status");
        try {
            // valueOf needs an exact constant name such as "PENDING". Anything else, including a
            // missing field, throws; the error is caught and status keeps its previous value, null
            // on a new object.
            status = VideoStatus.valueOf(videoStatusStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // A missing or malformed createTime makes parse throw. The catch leaves createTime at
            // its previous value.
            String dateStr = obj.optString("createTime");
            SimpleDateFormat dateFormat = AppCompatDelegateImpl.Helpers.chinaDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date date = dateFormat.parse(dateStr);
            createTime = date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getThumbUrl() {
        return thumbUrl;
    }
}

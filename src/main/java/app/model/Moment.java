/*
 * Parses a feed moment from server JSON and writes its body back in the same shape. The moment
 * type picks which body fields are read: text, an image list, an audio clip or a video. The
 * content field is a JSON string nested inside the outer object, so both directions parse or
 * serialize it as a second layer. fromJson reports every failure as an ApiException. toJson writes
 * only content and momentType, leaving out ids, counts, user and liked.
 */
package app.model;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.util.ApiClient;
import app.util.ApiException;
import app.util.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Moment implements Serializable {
    public boolean liked;
    public MomentBody body;
    public MomentType momentType;
    public UserProfile user;
    public String relatedBriefLocation;
    public long momentId;
    public long createTime;
    public int likeCount;
    public int commentCount;

    /**
     * Every failure inside is caught at the end and rethrown as an ApiException with ApiClient's
     * built message, so callers only ever see ApiException. This covers the explicit checks, a bad
     * type name, malformed content and a null images array.
     */
    public void fromJson(JSONObject json) throws ApiException {
        try {
            this.momentId = json.optLong("");
            try {
                String str = AppUtils.optStringSafe(json, "createTime");
                // A missing or unparsable createTime is only printed; createTime keeps its prior
                // value, which is 0 on a fresh object, and parsing goes on.
                this.createTime = AppCompatDelegateImpl.Helpers.chinaDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(str).getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String typeStr = json.optString("momentType");
            if (TextUtils.isEmpty(typeStr)) {
                throw new ApiException("没有动态类型");
            }
            // valueOf needs the exact constant name, for example "IMG"; any other string throws
            // and ends the parse through the outer catch.
            this.momentType = MomentType.valueOf(typeStr);
            String contentStr = json.optString("content");
            if (TextUtils.isEmpty(contentStr)) {
                throw new ApiException("没有动态内容");
            }
            // content is itself a JSON string, so it is parsed a second time; toJson writes it
            // back the same way.
            JSONObject contentObject = new JSONObject(contentStr);
            if (this.momentType == MomentType.IMG) {
                JSONArray imagesObject = contentObject.optJSONArray("images");
                String text = contentObject.optString("text");
                MomentBody momentBody = new MomentBody();
                this.body = momentBody;
                List<ImageItem> images = new ArrayList<>();
                // A missing images array leaves imagesObject null, and this loop then throws,
                // which fails the whole moment.
                for (int i = 0; i < imagesObject.length(); i++) {
                    ImageItem imageItem = new ImageItem();
                    JSONObject imageJson = imagesObject.getJSONObject(i);
                    imageItem.url = imageJson.optString("url");
                    imageItem.width = imageJson.optInt("width");
                    imageItem.height = imageJson.optInt("height");
                    images.add(imageItem);
                }
                momentBody.text = text;
                momentBody.images = images;
            } else if (this.momentType == MomentType.AUDIO) {
                String voiceUrl = contentObject.optString("voiceUrl");
                int duration = contentObject.optInt("duration");
                // optInt gives 0 for a missing duration, so only a negative duration or an empty
                // voiceUrl is rejected.
                if (duration < 0 || TextUtils.isEmpty(voiceUrl)) {
                    throw new ApiException("");
                }
                MomentBody momentBody = new MomentBody();
                momentBody.audio = new AudioBody();
                momentBody.audio.voiceUrl = voiceUrl;
                momentBody.audio.duration = duration;
                this.body = momentBody;
            } else if (this.momentType == MomentType.VIDEO) {
                // Video fields are not checked; missing ones stay empty strings or 0.
                String videoUrl = contentObject.optString("videoUrl");
                String imageUrl = contentObject.optString("imageUrl");
                String text = contentObject.optString("text");
                int width = contentObject.optInt("width");
                int height = contentObject.optInt("height");
                MomentBody momentBody = new MomentBody();
                momentBody.text = text;
                momentBody.video = new VideoBody();
                momentBody.video.videoUrl = videoUrl;
                momentBody.video.imageUrl = imageUrl;
                momentBody.video.width = width;
                momentBody.video.height = height;
                this.body = momentBody;
            } else if (this.momentType == MomentType.TEXT) {
                String text = contentObject.optString("text");
                MomentBody momentBody = new MomentBody();
                momentBody.text = text;
                this.body = momentBody;
            }
            // When these keys are absent, the counts default to 0 and the location to an empty
            // string.
            this.relatedBriefLocation = json.optString("relatedBriefLocation");
            this.likeCount = json.optInt("likeCount");
            this.commentCount = json.optInt("commentCount");
            JSONObject userJson = json.optJSONObject("user");
            // The author object is required; without it the moment is rejected.
            if (userJson == null) {
                throw new ApiException("没有发动态人的信息");
            }
            UserProfile userProfile = new UserProfile();
            this.user = userProfile;
            // UserProfile parses from a string, so the object is turned back into text first.
            userProfile.fromJson(userJson.toString());
            this.liked = json.optBoolean("liked",false);
        } catch (Exception e) {
            e.printStackTrace();
            String msg = ApiClient.getInstance().buildErrorMessage(e, "");
            throw new ApiException(msg);
        }
    }

    public MomentType getMomentType() {
        return momentType;
    }

    @Override
    public String toString() {
        return "Moment{" +
                "likeCount=" + likeCount +
                ", commentCount=" + commentCount +
                ", liked=" + liked +
                ", body=" + body +
                ", momentType=" + momentType +
                ", user=" + user +
                ", relatedBriefLocation='" + relatedBriefLocation + '\'' +
                "" +
                momentId +
                '}';
    }

    public MomentBody getBody() {
        return body;
    }

    /**
     * Builds the same two-level shape that fromJson reads. For a TEXT moment with text "hi" the
     * result is {"content":"{\"text\":\"hi\"}","momentType":"TEXT"}.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject jsonMoment = new JSONObject();
        JSONObject contentObject = new JSONObject();
        if (this.body != null) {
            // Empty text is left out rather than written as an empty string.
            if (!TextUtils.isEmpty(this.body.text)) {
                contentObject.put("text", this.body.text);
            }
            if (this.body != null) {
                // For AUDIO and VIDEO the matching audio or video object must be set, or these
                // reads throw NullPointerException.
                if (this.momentType == MomentType.AUDIO) {
                    contentObject.put("duration", this.body.audio.duration);
                    contentObject.put("voiceUrl", this.body.audio.voiceUrl);
                } else if (this.momentType == MomentType.IMG) {
                    // An IMG moment with no images writes no images key at all.
                    if (this.body.images != null && this.body.images.size() > 0) {
                        JSONArray imagesArray = new JSONArray();
                        for (int i = 0; i < this.body.images.size(); i++) {
                            ImageItem imageItem = this.body.images.get(i);
                            JSONObject imageObject = new JSONObject();
                            imageObject.put("width", imageItem.width);
                            imageObject.put("height", imageItem.height);
                            imageObject.put("url", imageItem.url);
                            imagesArray.put(imageObject);
                        }
                        contentObject.put("images", imagesArray);
                    }
                } else if (this.momentType == MomentType.VIDEO) {
                    contentObject.put("videoUrl", this.body.video.videoUrl);
                    contentObject.put("imageUrl", this.body.video.imageUrl);
                    contentObject.put("width", this.body.video.width);
                    contentObject.put("height", this.body.video.height);
                }
            }
        }
        jsonMoment.put("content", contentObject.toString());
        // A null type puts null, which removes the key, so the output then holds only content.
        jsonMoment.put("momentType", this.momentType == null ? null : this.momentType.name());
        return jsonMoment;
    }

    /**
     * Serialization uses the constant names; this class never reads or writes the numeric code.
     */
    public enum MomentType {
        TEXT(1),
        AUDIO(2),
        IMG(3),
        VIDEO(4);

        MomentType(Integer code) {
            this.code = code;
        }

        public Integer code;
    }

    /**
     * These body classes are inner, non-static classes, so they are created from a Moment instance
     * and each keeps a reference to it.
     */
    public class MomentBody implements Serializable {
        public String text;
        public AudioBody audio;
        //图片跟服务端返回数据在这里相反
        public List<ImageItem> images;
        public VideoBody video;
    }

    public class AudioBody implements Serializable {
        public int duration;
        public String title;
        public String voiceUrl;
        /** The voice file on this device, once recorded or downloaded. */
        public String path;
    }

    public class ImageItem implements Serializable {
        public String url;
        public int width;
        public int height;
        public String caption;
    }

    public class VideoBody implements Serializable {
        public String fileName;
        public long fileSize;
        public String imageUrl;
        public String videoUrl;
        public int height;
        public int width;
        public String caption;
    }
}

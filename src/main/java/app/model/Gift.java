/*
 * Describes a gift parsed from a JSON object: its id, code, names in several languages, image URL
 * and cost. getDisplayName picks the name for the current language.
 */
package app.model;

import androidx.appcompat.app.AppCompatDelegateImpl;

import java.io.Serializable;

import org.json.JSONObject;

public class Gift implements Serializable {

    public Long giftId;
    public String code;
    public String nameZhHant;
    public String nameEn;
    public String imgUrl;
    public int cost;
    public int sortIndex;

    public void fromJson(JSONObject obj) {
        giftId = obj.optLong("", -1);
        code = obj.optString("");
        nameZhHant = obj.optString("nameZhHant");
        nameEn = obj.optString("nameEn");
        imgUrl = obj.optString("imgUrl");
        // optInt gives 0 when cost is missing or not numeric. sortIndex is not read here, so it
        // stays 0 unless set elsewhere.
        cost = obj.optInt("cost");
    }

    public String getImgUrl() {
        return imgUrl;
    }

    /**
     * Traditional Chinese is checked first and uses nameZhHant. Simplified Chinese uses code.
     * Every other language falls back to nameEn.
     */
    public String getDisplayName() {
        String name = nameEn;
        if (AppCompatDelegateImpl.Helpers.isTraditionalChinese()) {
            name = nameZhHant;
        } else if (AppCompatDelegateImpl.Helpers.isSimplifiedChinese()) {
            name = code;
        }
        return name;
    }

    public int getSortIndex() {
        return sortIndex;
    }
}

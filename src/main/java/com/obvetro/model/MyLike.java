/*
 * Holds one liked user, filled from a JSON object by resolve and read through getters. isNull is
 * true both for a missing key and for an explicit JSON null, and either case leaves the field null
 * instead of a default value. location is protected so the LikeMe subclass can expose it.
 */
package com.obvetro.model;

import org.json.JSONObject;

/** A user the current user liked (user-likes/queryLikedToList). */
public class MyLike {

    private Long id;
    private String name;
    private String headImgUrl;
    private String createTime;
    private String birthday;
    private Integer tall;
    private String relatedBriefLocation;
    protected String location;

    /** Absent or null keys stay null, which the list screens test for. */
    public void resolve(JSONObject json) {
        // optLong alone would turn a missing id into 0; checking isNull first keeps it null.
        id = json.isNull("id") ? null : Long.valueOf(json.optLong("id"));
        name = opt(json, "name");
        headImgUrl = opt(json, "headImgUrl");
        createTime = opt(json, "createTime");
        birthday = opt(json, "birthday");
        tall = json.isNull("tall") ? null : Integer.valueOf(json.optInt("tall"));
        relatedBriefLocation = opt(json, "relatedBriefLocation");
        location = opt(json, "location");
    }

    private static String opt(JSONObject json, String key) {
        // Other values are converted to text, so a number such as 170 becomes "170".
        return json.isNull(key) ? null : json.optString(key);
    }

    public Long getId() { return id; }

    public String getName() { return name; }

    public String getHeadImgUrl() { return headImgUrl; }

    public String getCreateTime() { return createTime; }

    public String getBirthday() { return birthday; }

    public Integer getTall() { return tall; }

    public String getRelatedBriefLocation() { return relatedBriefLocation; }
}

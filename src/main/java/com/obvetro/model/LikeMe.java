package com.obvetro.model;

/** A user who liked the current user (user-likes/queryLikedFromList); same keys as MyLike plus location. */
public class LikeMe extends MyLike {

    public String getLocation() { return location; }
}

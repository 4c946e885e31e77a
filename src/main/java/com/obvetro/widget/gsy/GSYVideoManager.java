package com.obvetro.widget.gsy;

/**
 * Keeps the player that plays now, so a screen can pause it from its lifecycle.
 */
public class GSYVideoManager {
    public static GSYVideoManager manager;
    public StandardGSYVideoPlayer current;
    public String playTag = "";

    public static synchronized GSYVideoManager instance() {
        if (manager == null) manager = new GSYVideoManager();
        return manager;
    }

    public static void onPause() {
        if (instance().current != null) instance().current.onVideoPause();
    }

    public void setPlayTag(String playTag) {
        this.playTag = playTag;
        // An empty tag ends the play session.
        if (playTag == null || playTag.isEmpty()) current = null;
    }
}

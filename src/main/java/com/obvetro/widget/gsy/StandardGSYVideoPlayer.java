/*
 * Wraps a VideoView that fills the layout and forwards its media events to one optional callback.
 * setUp only records the url and title; playback starts in playWithWifi, which registers this
 * player as current in GSYVideoManager and starts the VideoView. Once the media is prepared, the
 * looping flag is applied and the thumbnail is hidden; completion and errors are passed on with
 * the url, the title and this player as arguments.
 */
package com.obvetro.widget.gsy;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * Stand-in for the GSY video player over Android's own media player (VideoView): plays one url,
 * optionally looping, with a thumbnail view until the video is ready.
 */
public class StandardGSYVideoPlayer extends FrameLayout implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    /** Playback events; every method has an empty default. */
    public interface StandardVideoAllCallBack {
        /**
         * The empty defaults let a listener override only the events it needs.
         */
        default void onPrepared(String url, Object... objects) {}
        default void onAutoComplete(String url, Object... objects) {}
        default void onPlayError(String url, Object... objects) {}
    }

    public VideoView videoView;
    public View thumbImageView;
    public String url, title, playTag;
    public boolean looping;
    public int playPosition;
    public StandardVideoAllCallBack callBack;

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
    }

    /**
     * Only url and title are kept; nothing plays until playWithWifi.
     */
    public void setUp(String url, boolean cacheWithPlay, Object cachePath, String title) {
        this.url = url;
        this.title = title;
    }

    public void setThumbImageView(View view) {
        // Any previous thumbnail is removed so only one remains; added after the VideoView, it
        // sits on top of the video.
        if (thumbImageView != null) removeView(thumbImageView);
        thumbImageView = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPlayTag(String playTag) { this.playTag = playTag; }
    public void setLooping(boolean looping) { this.looping = looping; }
    public void setPlayPosition(int playPosition) { this.playPosition = playPosition; }
    public void setStandardVideoAllCallBack(StandardVideoAllCallBack callBack) { this.callBack = callBack; }

    /** Starts playing at once (the network check of the original is not made). */
    public void playWithWifi() {
        GSYVideoManager.instance().setPlayTag(playTag);
        // Registered before starting so GSYVideoManager.onPause reaches this player; the tag is
        // set first because an empty tag clears current.
        GSYVideoManager.instance().current = this;
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }

    public void onVideoPause() { videoView.pause(); }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Looping is applied when the media is prepared, so a later setLooping takes effect only
        // after the next prepare.
        mp.setLooping(looping);
        if (thumbImageView != null) thumbImageView.setVisibility(GONE);
        if (callBack != null) callBack.onPrepared(url, title, this);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (callBack != null) callBack.onAutoComplete(url, title, this);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (callBack != null) callBack.onPlayError(url, title, this);
        // Returning true marks the error as handled, so VideoView shows no error dialog of its own
        // and does not call the completion listener.
        return true;
    }
}

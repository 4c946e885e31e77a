/*
 * Plays a local video file on a SurfaceView sized to fit the screen while keeping the video's
 * aspect ratio. onCreate reads the path, takes width and height from the file's info and sizes the
 * surface. It then registers a surface callback that reaches the MediaPlayer through the static
 * setter and getters. Playback loops because the completion listener starts the player again. Both
 * the completion listener and onDestroy access the mediaPlayer field while holding a lock on the
 * same string literal.
 */
package com.obvetro.truer.ui;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.ui.callbacks.PlayVidSurfaceCallback;
import app.util.Logger;
import app.util.UiHelper;

import com.obvetro.truer.R;

import java.io.File;

public class PlayVidLocalActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Restarts the same player when playback completes. The null check under the lock skips the
     * restart once onDestroy has released the player.
     */
    public class CompletionListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
            synchronized ("SYN_PLAY") {
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                }
            }
        }

    }

    public SurfaceView surfaceView;
    public String vidPath;
    public int position;
    public SurfaceHolder surfaceHolder;
    public MediaPlayer mediaPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playvidlocal);

        RelativeLayout rlParent = findViewById(R.id.rl_parent);
        rlParent.setOnClickListener(this);

        Intent intent = getIntent();
        vidPath = intent.getStringExtra("vid_path");
        Logger.log("truer", "vidPath:" + vidPath);
        // An empty path, or empty video info below, finishes the activity before the surface is
        // configured.
        if (TextUtils.isEmpty(vidPath)) {
            finish();
            return;
        }
        File file = new File(vidPath);
        String vidInfo = UiHelper.getVideoInfo(vidPath);
        if (TextUtils.isEmpty(vidInfo)) {
            finish();
            return;
        }
        float originWidth = UiHelper.parseWidth(vidInfo);
        float originHeight = UiHelper.parseHeight(vidInfo);

        surfaceView = findViewById(R.id.surfaceView);
        surfaceView.setOnClickListener(this);
        ViewGroup.LayoutParams lpSurface = surfaceView.getLayoutParams();
        float screenWidth = AppCompatDelegateImpl.Helpers.screenWidth();
        // The available height leaves out the status bar.
        float screenHeight = AppCompatDelegateImpl.Helpers.screenHeight() - AppCompatDelegateImpl.Helpers.statusBarHeight(this);
        float minRatio;
        float rateW = screenWidth / originWidth;
        float rateH = screenHeight / originHeight;
        // The smaller ratio is used so the video fits in both directions. For example, 1080 by
        // 1840 of free space and a 1920 by 1080 video give rateW 0.5625 and rateH about 1.70, so
        // the width stays 1080 and the height becomes 607.
        if (rateW > rateH) {
            minRatio = rateH;
            screenWidth = (int) (minRatio * originWidth);
        } else {
            minRatio = rateW;
            screenHeight = (int) (minRatio * originHeight);
        }
        lpSurface.width = (int) screenWidth;
        lpSurface.height = (int) screenHeight;
        surfaceView.setLayoutParams(lpSurface);

        surfaceHolder = surfaceView.getHolder();
        // This type is deprecated and ignored on API 11 and later, where the platform sets it
        // automatically.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(new PlayVidSurfaceCallback(this));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Under the completion listener's lock, the player is stopped and released and the field
        // is set to null, so a late completion callback cannot restart a released player.
        synchronized ("SYN_PLAY") {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.filter_bottom_in, R.anim.filter_bottom_out);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_parent:
            case R.id.surfaceView:
                onBackPressed();
                break;
        }
    }

    /**
     * Returns the player it stored, so a caller can assign the player and use it in one
     * expression.
     */
    public static MediaPlayer setMediaPlayer(PlayVidLocalActivity activity, MediaPlayer mediaPlayer) {
        activity.mediaPlayer = mediaPlayer;
        return mediaPlayer;
    }

    /**
     * The getters return the live fields that the surface callback works with.
     */
    public static MediaPlayer getMediaPlayer(PlayVidLocalActivity activity) {
        return activity.mediaPlayer;
    }

    public static String getVidPath(PlayVidLocalActivity activity) {
        return activity.vidPath;
    }

    public static SurfaceHolder getSurfaceHolder(PlayVidLocalActivity activity) {
        return activity.surfaceHolder;
    }

}

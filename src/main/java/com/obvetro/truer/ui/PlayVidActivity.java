/*
 * Plays a video from a URL in a looping player, with a thumbnail loaded on a background thread.
 * onCreate reads the video and thumbnail extras and finishes when the video URL is empty.
 * Otherwise it configures the player, hands playback events to a listener and starts playback.
 * Back or a tap on the background closes the screen with a bottom animation, and pause and destroy
 * are forwarded to the shared GSYVideoManager.
 */
package com.obvetro.truer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.ui.callbacks.VideoPlayListener;
import app.ui.callbacks.VideoThumbLoader;

import com.obvetro.truer.R;
import com.obvetro.widget.gsy.GSYVideoManager;
import com.obvetro.widget.gsy.StandardGSYVideoPlayer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PlayVidActivity extends BaseActivity implements View.OnClickListener {

    public StandardGSYVideoPlayer player;
    public ExecutorService executor;
    public String vidUrl;
    public String thumbUrl;
    public String thumbPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playvid);

        // The executor is created before the early-return check, so onDestroy always has an
        // executor to shut down.
        executor = Executors.newSingleThreadExecutor();
        RelativeLayout rlParent = findViewById(R.id.rl_parent);
        rlParent.setOnClickListener(this);

        Intent intent = getIntent();
        vidUrl = intent.getStringExtra("vid_url");
        thumbPath = intent.getStringExtra("vid_thumb");
        thumbUrl = intent.getStringExtra("vid_thumb_url");
        if (TextUtils.isEmpty(vidUrl)) {
            finish();
            return;
        }

        player = findViewById(R.id.standardGSYVideoPlayer);
        player.setVisibility(View.VISIBLE);
        ImageView imageView = new ImageView(this);
        // The loader receives the activity and a new ImageView, and it runs on the single
        // background thread.
        executor.execute(new VideoThumbLoader(this, imageView));
        //增加标题
        player.setUp(vidUrl, true, null, "这是title");
        //增加tag
        player.setPlayTag("ofelia");
        //循环播放
        player.setLooping(true);
        player.setPlayPosition(0);
        // Playback events go to a listener that holds this activity.
        player.setStandardVideoAllCallBack(new VideoPlayListener(this));
        //自动开始播放
        player.playWithWifi();
    }

    @Override
    public void onBackPressed() {
        finish();
        // Back closes the screen with the same bottom animation pair used by the local player.
        overridePendingTransition(R.anim.filter_bottom_in, R.anim.filter_bottom_out);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.standardGSYVideoPlayer:
            case R.id.rl_parent:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        GSYVideoManager.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This clears the play tag that onCreate set on the shared manager. shutdown lets a
        // pending thumbnail task finish instead of interrupting it.
        GSYVideoManager.instance().setPlayTag("");
        executor.shutdown();
    }

    /**
     * The static getters expose the player and thumbnail fields to code outside the class.
     */
    public static StandardGSYVideoPlayer getPlayer(PlayVidActivity activity) {
        return activity.player;
    }

    public static String getThumbPath(PlayVidActivity activity) {
        return activity.thumbPath;
    }

    public static String getThumbUrl(PlayVidActivity activity) {
        return activity.thumbUrl;
    }

}

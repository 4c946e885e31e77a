/*
 * The screen captures either a photo or a video through android.hardware.Camera, drawing into a
 * SurfaceView. The list of allowed modes becomes the pager tabs. onCreate builds the views and
 * then asks for camera and microphone permission, passing in CameraInitTask and ActivityFinisher.
 * Most of the work happens in callback classes from app.ui.callbacks, which read and write this
 * activity's fields through the static accessors. These include the touch listener on the record
 * button, the progress listener, the picture callback and VideoRecordThread. A capture leaves
 * files in photoFile, videoFile and thumbnailFile, and the result layout then shows them. Cancel
 * deletes those files, and Complete sends their paths out.
 */
package com.obvetro.truer.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.ui.callbacks.ActivityFinisher;
import app.ui.callbacks.CameraInitTask;
import app.ui.callbacks.PhoRecPagerListener;
import app.ui.callbacks.PhoRecProgressListener;
import app.ui.callbacks.PhoRecSwitcherListener;
import app.ui.callbacks.PhoRecTouchListener;
import app.ui.callbacks.PictureSaveCallback;
import app.ui.callbacks.VideoRecordThread;
import app.util.PermissionRequester;

import com.obvetro.truer.R;
import com.obvetro.widget.PagerSlider;
import com.obvetro.widget.RecordProgress;
import com.obvetro.widget.SwitcherView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Takes a photo (tap) or records a video (hold) with android.hardware.Camera. The extra "type"
 * (a CaptureType name) limits the modes. "Complete" broadcasts ACTION_PIC_SUC ("picpath") or
 * ACTION_VIDEO_SUC ("picpath" thumbnail, "vidpath") and closes the screen.
 */
public class PhoRecActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Declaration order gives the ordinals PIC = 0 and VIDEO = 1, which resolveModeIndex returns.
     */
    public enum CaptureType { PIC, VIDEO }

    /**
     * The modes in page order: both modes when no type is given, otherwise exactly one.
     */
    public List<CaptureType> modes = new ArrayList<>();
    /**
     * Holds the current mode itself, not a number; setModeIndex turns a page position into the
     * mode at that position.
     */
    public CaptureType modeIndex;
    public RelativeLayout titleLayout, phoOrVidLayout, cancelLayout, completeLayout, recordLayout;
    public ImageView phoOrVidThumb, recordIcon, playButton;
    public SurfaceView surfaceView;
    public SurfaceHolder surfaceHolder;
    public Camera camera;
    /**
     * Starts on the back camera; the rl_switch tap toggles it between back and front.
     */
    public int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * startPreview computes previewOrientation. frameRate starts at 30 and takes the camera's
     * reported preview rate whenever that rate is positive.
     */
    public int previewOrientation, frameRate = 30;
    public Camera.AutoFocusCallback autoFocusCallback;
    public Camera.PictureCallback pictureCallback;
    public boolean takingPicture; // a shot is in progress until its callback restarts the preview
    public MediaRecorder mediaRecorder;
    public boolean recording;
    /**
     * Filled in by the capture callbacks; cancel deletes all three files and nulls the fields.
     */
    public File photoFile, videoFile, thumbnailFile;
    /**
     * Set through their accessors by the recording callbacks.
     */
    public long recordStartTime, recordElapsed;
    public ScaleAnimation shrinkAnimation, expandAnimation;
    public RecordProgress progressBar;

    public static Camera getCamera(PhoRecActivity a) { return a.camera; }
    public static void setCamera(PhoRecActivity a, Camera camera) { a.camera = camera; }
    public static int getCameraFacing(PhoRecActivity a) { return a.cameraFacing; }
    public static MediaRecorder getMediaRecorder(PhoRecActivity a) { return a.mediaRecorder; }
    public static void setMediaRecorder(PhoRecActivity a, MediaRecorder recorder) { a.mediaRecorder = recorder; }
    public static boolean isRecording(PhoRecActivity a) { return a.recording; }
    public static void setRecording(PhoRecActivity a, boolean recording) { a.recording = recording; }
    public static Camera.AutoFocusCallback getAutoFocusCallback(PhoRecActivity a) { return a.autoFocusCallback; }
    public static void setAutoFocusCallback(PhoRecActivity a, Camera.AutoFocusCallback callback) { a.autoFocusCallback = callback; }
    public static Camera.PictureCallback getPictureCallback(PhoRecActivity a) { return a.pictureCallback; }
    public static SurfaceView getSurfaceView(PhoRecActivity a) { return a.surfaceView; }
    public static SurfaceHolder getSurfaceHolder(PhoRecActivity a) { return a.surfaceHolder; }
    public static void setSurfaceHolder(PhoRecActivity a, SurfaceHolder holder) { a.surfaceHolder = holder; }
    public static int getPreviewOrientation(PhoRecActivity a) { return a.previewOrientation; }
    public static int getFrameRate(PhoRecActivity a) { return a.frameRate; }
    public static File getPhotoFile(PhoRecActivity a) { return a.photoFile; }
    public static void setPhotoFile(PhoRecActivity a, File file) { a.photoFile = file; }
    public static File getVideoFile(PhoRecActivity a) { return a.videoFile; }
    public static void setVideoFile(PhoRecActivity a, File file) { a.videoFile = file; }
    public static void setThumbnailFile(PhoRecActivity a, File file) { a.thumbnailFile = file; }
    public static long getRecordStartTime(PhoRecActivity a) { return a.recordStartTime; }
    public static void setRecordStartTime(PhoRecActivity a, long time) { a.recordStartTime = time; }
    public static long getRecordElapsed(PhoRecActivity a) { return a.recordElapsed; }
    public static void setRecordElapsed(PhoRecActivity a, long time) { a.recordElapsed = time; }
    public static CaptureType getModeIndex(PhoRecActivity a) { return a.modeIndex; }
    /**
     * page must be a valid position in modes; with a single mode, only 0 is valid, and anything
     * else throws IndexOutOfBoundsException.
     */
    public static void setModeIndex(PhoRecActivity a, int page) { a.modeIndex = a.modes.get(page); }
    /**
     * Returns the enum ordinal. With both modes shown, that equals the page number, e.g. VIDEO
     * gives 1. With only VIDEO shown, its single page is 0 while this still returns 1.
     */
    public static int resolveModeIndex(PhoRecActivity a, CaptureType type) { return type.ordinal(); }
    public static ImageView getRecordIcon(PhoRecActivity a) { return a.recordIcon; }
    public static Animation getShrinkAnimation(PhoRecActivity a) { return a.shrinkAnimation; }
    public static Animation getExpandAnimation(PhoRecActivity a) { return a.expandAnimation; }
    public static RecordProgress getProgressBar(PhoRecActivity a) { return a.progressBar; }
    public static RecordProgress getRecordProgress(PhoRecActivity a) { return a.progressBar; }
    public static RelativeLayout getTitleLayout(PhoRecActivity a) { return a.titleLayout; }
    public static RelativeLayout getRecordLayout(PhoRecActivity a) { return a.recordLayout; }
    public static RelativeLayout getPhoOrVidLayout(PhoRecActivity a) { return a.phoOrVidLayout; }
    public static ImageView getPhoOrVidThumb(PhoRecActivity a) { return a.phoOrVidThumb; }
    public static ImageView getPlayButton(PhoRecActivity a) { return a.playButton; }
    public static RelativeLayout getCancelLayout(PhoRecActivity a) { return a.cancelLayout; }
    public static RelativeLayout getCompleteLayout(PhoRecActivity a) { return a.completeLayout; }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phorec);
        // A missing or empty extra enables both modes. Otherwise valueOf must match "PIC" or
        // "VIDEO" exactly, or it throws IllegalArgumentException here.
        String type = getIntent().getStringExtra("type");
        if (TextUtils.isEmpty(type)) {
            modes.add(CaptureType.PIC);
            modes.add(CaptureType.VIDEO);
        } else {
            modes.add(CaptureType.valueOf(type));
        }
        // The first page's mode is selected to begin with.
        modeIndex = modes.get(0);

        titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.rl_switch).setOnClickListener(this);
        ((ImageView) findViewById(R.id.iv_back)).setImageResource(R.mipmap.back);
        ((ImageView) findViewById(R.id.iv_switch)).setImageResource(R.mipmap.camera_switch);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        phoOrVidLayout = (RelativeLayout) findViewById(R.id.rl_phoOrVid);
        phoOrVidThumb = (ImageView) findViewById(R.id.iv_phoOrVid);
        playButton = (ImageView) findViewById(R.id.iv_play);
        playButton.setImageResource(R.mipmap.voice_play);
        playButton.setOnClickListener(this);
        cancelLayout = (RelativeLayout) findViewById(R.id.rl_cancel);
        cancelLayout.setOnClickListener(this);
        completeLayout = (RelativeLayout) findViewById(R.id.rl_complete);
        completeLayout.setOnClickListener(this);
        recordLayout = (RelativeLayout) findViewById(R.id.rl_record);
        recordIcon = (ImageView) findViewById(R.id.iv_record);
        // A plain white oval drawn in code serves as the record button.
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.WHITE);
        recordIcon.setImageDrawable(circle);
        recordIcon.setOnTouchListener(new PhoRecTouchListener(this));
        progressBar = (RecordProgress) findViewById(R.id.progress);
        progressBar.setOnProgressListener(new PhoRecProgressListener(this));
        // The shrink animation takes the button from full to half size around its centre, and the
        // expand animation does the reverse.
        shrinkAnimation = new ScaleAnimation(1, 0.5f, 1, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        expandAnimation = new ScaleAnimation(0.5f, 1, 0.5f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        for (ScaleAnimation animation : new ScaleAnimation[]{shrinkAnimation, expandAnimation}) {
            // Each runs for 200 ms, and fillAfter keeps the end scale once the animation stops.
            animation.setDuration(200);
            animation.setFillAfter(true);
        }
        // The views must already be found above, since showCapture changes their visibility.
        showCapture();

        // One tab and one switcher page per mode; swiping or tapping a tab changes the mode.
        List<String> titles = new ArrayList<>();
        SwitcherView switcherView = (SwitcherView) findViewById(R.id.switcherView);
        for (CaptureType mode : modes) {
            // Each tab label is picked by mode and added in the same order as the pages.
            titles.add(mode == CaptureType.PIC ? "拍照" : "视频");
            switcherView.addView(new FrameLayout(this), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        PagerSlider pagerSlider = (PagerSlider) findViewById(R.id.pagerSlider);
        pagerSlider.setTextColor(Color.GRAY);
        pagerSlider.setSelectedTextColor(Color.WHITE);
        pagerSlider.setIndicatorColor(Color.WHITE);
        pagerSlider.setTitles(titles);
        pagerSlider.setSelectedPosition(0);
        pagerSlider.setListener(new PhoRecPagerListener(this));
        pagerSlider.setViewPager(switcherView);
        pagerSlider.setOnPageChangeListener(new PhoRecSwitcherListener(this));

        // Request code 0 is the code that onPermissionsResult receives back. CameraInitTask and
        // ActivityFinisher are the two callbacks handed to PermissionRequester.
        PermissionRequester.requestPermissions(this, 0, null, new CameraInitTask(this), new ActivityFinisher(this),
                new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO});
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to PermissionRequester, which decides which of the callbacks from
        // onCreate runs.
        PermissionRequester.onPermissionsResult(this, requestCode, permissions);
    }

    /** Back to the ready-to-shoot layout. */
    public void showCapture() {
        phoOrVidLayout.setVisibility(View.GONE);
        // The old thumbnail is cleared as well as hidden.
        phoOrVidThumb.setImageBitmap(null);
        cancelLayout.setVisibility(View.GONE);
        completeLayout.setVisibility(View.GONE);
        recordLayout.setVisibility(View.VISIBLE);
        titleLayout.setVisibility(View.VISIBLE);
    }

    /** Sets the display orientation for the open camera and (re)starts its preview. */
    public void startPreview() {
        // Does nothing until both a camera and a surface holder exist, so calling it early has no
        // effect.
        if (camera == null || surfaceHolder == null) return;
        try {
            camera.setPreviewDisplay(surfaceHolder);
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraFacing, info);
            // getRotation returns 0 to 3, so degrees is 0, 90, 180 or 270.
            int degrees = getWindowManager().getDefaultDisplay().getRotation() * 90;
            boolean front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
            // For example, a back camera mounted at 90 on a display at rotation 0 gives (90 - 0 +
            // 360) % 360 = 90. A front camera at 270 on a display at rotation 0 gives (270 + 0) %
            // 360 = 270, and the next line turns that into (360 - 270) % 360 = 90 to undo the
            // mirroring.
            previewOrientation = front ? (info.orientation + degrees) % 360 : (info.orientation - degrees + 360) % 360;
            camera.setDisplayOrientation(front ? (360 - previewOrientation) % 360 : previewOrientation);
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous-picture focus is used only when the camera lists it; otherwise the focus
            // mode stays as it was.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            if (parameters.getPreviewFrameRate() > 0) frameRate = parameters.getPreviewFrameRate();
            camera.setParameters(parameters);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each preview start creates a new picture callback and clears takingPicture, which lets
        // another shot be taken.
        pictureCallback = new PictureSaveCallback(this);
        takingPicture = false;
    }

    /**
     * Nulls camera afterwards, so a second call does nothing.
     */
    public void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void stopRecorder() {
        if (mediaRecorder != null) {
            try {
                // stop() runs only while recording. A RuntimeException from it is logged, and the
                // recorder is still released.
                if (recording) mediaRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            mediaRecorder.release();
            mediaRecorder = null;
            // lock() takes the camera back from the recorder so preview and pictures can use it
            // again.
            if (camera != null) camera.lock();
        }
        // Cleared even when there was no recorder.
        recording = false;
    }

    /**
     * Recording setup runs on its own thread, not on the main thread.
     */
    public static void startRecording(PhoRecActivity a) { new VideoRecordThread(a).start(); }

    /** Too short: the recording is thrown away. */
    public static void stopRecording(PhoRecActivity a) {
        a.stopRecorder();
        // The file is deleted and the field cleared, so neither play nor complete can find the
        // discarded video.
        if (a.videoFile != null) a.videoFile.delete();
        a.videoFile = null;
    }

    /** Keeps the recording, saves a thumbnail and shows the result. */
    public static void finishRecording(PhoRecActivity a) {
        a.stopRecorder();
        // If the file is missing, the screen stays in capture mode.
        if (a.videoFile == null || !a.videoFile.exists()) return;
        // The thumbnail can be null. It is written only when both the bitmap and thumbnailFile
        // exist, and for PNG the quality value 100 has no effect.
        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(a.videoFile.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
        if (thumb != null && a.thumbnailFile != null) {
            try (FileOutputStream out = new FileOutputStream(a.thumbnailFile)) {
                thumb.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A null thumbnail leaves the image empty, but the result layout is still shown.
        a.phoOrVidThumb.setImageBitmap(thumb);
        a.phoOrVidLayout.setVisibility(View.VISIBLE);
        a.playButton.setVisibility(View.VISIBLE);
        a.cancelLayout.setVisibility(View.VISIBLE);
        a.completeLayout.setVisibility(View.VISIBLE);
        a.recordLayout.setVisibility(View.GONE);
        a.titleLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                onBackPressed();
                break;
            case R.id.rl_switch:
                // The tap is ignored while recording or when the device has fewer than two
                // cameras.
                if (recording || Camera.getNumberOfCameras() < 2) break;
                releaseCamera();
                cameraFacing = cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK
                        ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
                // The old camera was released above, before this one opens, and the preview then
                // restarts with the new facing's orientation.
                camera = Camera.open(cameraFacing);
                startPreview();
                break;
            case R.id.iv_play:
                if (videoFile != null) {
                    Intent play = new Intent(this, PlayVidLocalActivity.class);
                    play.putExtra("vid_path", videoFile.getAbsolutePath());
                    startActivity(play);
                }
                break;
            case R.id.rl_cancel:
                // Every capture file that exists is deleted, and the screen returns to the
                // ready-to-shoot layout.
                for (File file : new File[]{photoFile, videoFile, thumbnailFile}) {
                    if (file != null) file.delete();
                }
                photoFile = videoFile = thumbnailFile = null;
                showCapture();
                break;
            case R.id.rl_complete:
                Intent result = new Intent();
                // A non-empty video wins over a photo. A zero-length video falls through to the
                // photo check, and with neither present the tap does nothing.
                if (videoFile != null && videoFile.length() > 0) {
                    result.setAction("ACTION_VIDEO_SUC");
                    result.putExtra("picpath", thumbnailFile.getAbsolutePath());
                    result.putExtra("vidpath", videoFile.getAbsolutePath());
                } else if (photoFile != null && photoFile.length() > 0) {
                    result.setAction("ACTION_PIC_SUC");
                    result.putExtra("picpath", photoFile.getAbsolutePath());
                } else {
                    break;
                }
                // The same intent is both broadcast and set as the activity result.
                sendBroadcast(result);
                setResult(RESULT_OK, result);
                finish();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a recording in progress cancels the progress bar; the recorder itself is released
        // in onDestroy.
        if (recording) progressBar.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The recorder is stopped first, while the camera is still open, because stopRecorder
        // locks the camera only when it is not null.
        stopRecorder();
        releaseCamera();
    }
}

/*
 * Runs a full-screen photo screen on the legacy android.hardware.Camera API. onCreate asks for the
 * camera permission and wires the buttons. startPreview then configures whichever camera is open:
 * orientation, focus, flash, preview and picture sizes, and frame rate. It also sizes the
 * SurfaceView to the preview's aspect ratio, places the shutter menu in the space left over,
 * starts the preview and creates a fresh picture callback. Switching cameras releases the open
 * camera, opens the other facing and calls startPreview again, so camera and surfaceHolder must be
 * set before any startPreview call. Cancel deletes the photo and restores the shooting controls,
 * while complete returns the photo path to the caller.
 */
package com.obvetro.truer.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.ui.callbacks.CameraFinishTask;
import app.ui.callbacks.CameraActivityInitTask;
import app.ui.callbacks.CameraShutterTouchListener;
import app.core.ui.callback.TakePictureCallback;
import app.util.AppUtils;
import app.util.CommonUtils;
import app.util.UiHelper;
import app.util.PermissionRequester;

import com.obvetro.truer.R;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class CameraActivity extends BaseActivity implements View.OnClickListener {
    public RelativeLayout titleLayout; // 头部操作条
    public RelativeLayout photoVideoLayout; // 拍摄结果显示
    public ImageView photoVideoImage; // 拍摄结果
    public RelativeLayout cancelLayout; // 取消拍摄
    public RelativeLayout completeLayout; // 完成拍摄
    public RelativeLayout recordLayout; // 启动拍摄按钮
    public ImageView recordImage; // 启动拍摄
    public SurfaceView surfaceView; // 相机渲染的画面
    public SurfaceHolder surfaceHolder; // 相机渲染的画面Holder
    /**
     * Null after releaseCamera until the next Camera.open; the flash branch of onClick and
     * startPreview use it directly, so both expect a camera to be open.
     */
    public Camera camera; // 相机对象
    /**
     * Cancel and complete both treat an absent or zero-length file as no photo.
     */
    public File photoFile; // 照片文件
    public Camera.PictureCallback pictureCallback; // 拍照回调接口
    public boolean takingPicture; // a shot is in progress until its callback restarts the preview
    public int pictureWidth; // 被取图片的宽
    public int pictureHeight; // 被取图片的高
    public int previewWidth; // 被预览图片的宽
    public int previewHeight; // 被预览图片的高
    public int previewFrameRate;// 预览帧率
    public int displayOrientation; // 设置系统的显示方向
    /**
     * Differs from displayOrientation only for the front camera, where it keeps the angle before
     * the mirror compensation.
     */
    public int savedOrientation; // 收到摄像图像的真实顺时针方向角度
    /**
     * The flash button only cycles between 2 and 3; the other codes are handled by setFlashMode.
     */
    public int flashMode = 2; // 闪光灯模式：0自动，1开启，2关闭，3手电筒，4防红眼
    public int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK; // 摄像头方向
    public ScaleAnimation shrinkAnimation; // 启动拍摄缩小动画
    public ScaleAnimation enlargeAnimation; // 启动拍摄放大动画

    @Override
    public void onBackPressed() {
        // The transition is set before finish so it applies to this activity closing; the complete
        // branch also leaves through here and gets the same animation.
        overridePendingTransition(R.anim.filter_bottom_in, R.anim.filter_bottom_out);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        // Permission request code 0 is the code that onRequestPermissionsResult and
        // onActivityResult filter on; the two task objects go to PermissionRequester, and the view
        // wiring below runs at once without waiting for the answer.
        PermissionRequester.requestPermissions(CameraActivity.this, 0,
                null,
                new CameraActivityInitTask(this), new CameraFinishTask(this),
                new String[]{Manifest.permission.CAMERA});

        titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
        RelativeLayout repeatLayout = (RelativeLayout) findViewById(R.id.rl_back);
        repeatLayout.setOnClickListener(this);
        ImageView repeatImgView = (ImageView) findViewById(R.id.iv_back);
        // Color.WHITE - 0xFF000000 is 0x00FFFFFF, the same white with zero alpha, so the pair
        // gives an opaque and a fully transparent white switched on the pressed state; the flash
        // and switch icons reuse this pair.
        Drawable imgDrawable = UiHelper.createStateImageDrawable(Color.WHITE, Color.WHITE - 0xFF000000, R.mipmap.back, R.mipmap.back, android.R.attr.state_pressed);
        repeatImgView.setImageDrawable(imgDrawable);

        RelativeLayout flashLayout = (RelativeLayout) findViewById(R.id.rl_flash);
        flashLayout.setOnClickListener(this);
        ImageView flashImgView = (ImageView) findViewById(R.id.iv_flash);
        imgDrawable = UiHelper.createStateImageDrawable(Color.WHITE, Color.WHITE - 0xFF000000, R.mipmap.camera_flash, R.mipmap.camera_flash, android.R.attr.state_pressed);
        flashImgView.setImageDrawable(imgDrawable);

        RelativeLayout switchLayout = (RelativeLayout) findViewById(R.id.rl_switch);
        switchLayout.setOnClickListener(this);
        ImageView switchImgView = (ImageView) findViewById(R.id.iv_switch);
        imgDrawable = UiHelper.createStateImageDrawable(Color.WHITE, Color.WHITE - 0xFF000000, R.mipmap.camera_switch, R.mipmap.camera_switch, android.R.attr.state_pressed);
        switchImgView.setImageDrawable(imgDrawable);

        photoVideoLayout = (RelativeLayout) findViewById(R.id.rl_phoOrVid);
        // The result preview starts hidden and is hidden again by cancel.
        photoVideoLayout.setVisibility(View.GONE);
        photoVideoImage = (ImageView) findViewById(R.id.iv_phoOrVid);
        photoVideoLayout.setOnClickListener(this);

        recordLayout = (RelativeLayout) findViewById(R.id.rl_record);
        // A 1 dp white outline forms the shutter ring; setBackground exists from API 16, so older
        // releases fall back to setBackgroundDrawable.
        Drawable drawable = UiHelper.createStrokeDrawable(Color.WHITE, AppCompatDelegateImpl.Helpers.dp2px(1.0F));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            recordLayout.setBackground(drawable);
        } else {
            recordLayout.setBackgroundDrawable(drawable);
        }
        // The shutter reacts to raw touch events rather than clicks, through
        // CameraShutterTouchListener bound to this activity.
        recordLayout.setOnTouchListener(new CameraShutterTouchListener(this));

        recordImage = (ImageView) findViewById(R.id.iv_record);
        drawable = UiHelper.createSolidDrawable(Color.WHITE);
        recordImage.setImageDrawable(drawable);

        // Scales from full to half size about the view's centre (pivot 0.5, 0.5 relative to
        // itself) in 200 ms, and fillAfter keeps the half size after it ends; enlargeAnimation
        // below is the exact reverse.
        shrinkAnimation = new ScaleAnimation(1, 0.5f, 1, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        shrinkAnimation.setDuration(200);
        shrinkAnimation.setRepeatCount(0);
        shrinkAnimation.setFillAfter(true);

        enlargeAnimation = new ScaleAnimation(0.5f, 1, 0.5f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        enlargeAnimation.setDuration(200);
        enlargeAnimation.setRepeatCount(0);
        enlargeAnimation.setFillAfter(true);

        cancelLayout = (RelativeLayout) findViewById(R.id.rl_cancel);
        drawable = UiHelper.createStateColorDrawable(Color.WHITE, Color.WHITE - 0xFF000000, android.R.attr.state_pressed);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            cancelLayout.setBackground(drawable);
        } else {
            cancelLayout.setBackgroundDrawable(drawable);
        }
        cancelLayout.setOnClickListener(this);
        // Cancel and complete stay hidden until there is a picture; cancel hides them again and
        // brings back the shutter and title bar.
        cancelLayout.setVisibility(View.GONE);

        completeLayout = (RelativeLayout) findViewById(R.id.rl_complete);
        drawable = UiHelper.createStateColorDrawable(Color.WHITE, Color.WHITE - 0xFF000000, android.R.attr.state_pressed);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            completeLayout.setBackground(drawable);
        } else {
            completeLayout.setBackgroundDrawable(drawable);
        }
        completeLayout.setOnClickListener(this);
        completeLayout.setVisibility(View.GONE);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request 0, the camera request from onCreate, is forwarded.
        if (requestCode == 0) {
            PermissionRequester.onPermissionsResult(CameraActivity.this, requestCode, permissions);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back: { // 返回
                onBackPressed();
                break;
            }
            case R.id.rl_flash: { // 转换闪光灯
                // Only off (2) and torch (3) toggle, so a click under any other mode does nothing;
                // the new mode goes straight to the live camera with fresh parameters.
                switch (flashMode) {
                    case 2: { // 关闭
                        flashMode = 3;
                        setFlashMode(camera, camera.getParameters(), flashMode);
                        break;
                    }
                    case 3: { // 手电筒
                        flashMode = 2;
                        setFlashMode(camera, camera.getParameters(), flashMode);
                        break;
                    }
                }
                break;
            }
            case R.id.rl_switch: { // 转换前后置摄像头
                // Looks for the first camera whose facing is opposite to the current one, releases
                // the old camera before opening it, and stops at that first match; with no camera
                // of the other facing, nothing changes.
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                int cameraCount = Camera.getNumberOfCameras();// 得到摄像头的个数
                for (int i = 0; i < cameraCount; i++) {
                    Camera.getCameraInfo(i, cameraInfo);// 得到每一个摄像头的信息
                    if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {// 现在是后置，变更为前置
                        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {// 代表摄像头的方位，CAMERA_FACING_FRONT前置      CAMERA_FACING_BACK后置
                            releaseCamera();
                            camera = Camera.open(i);// 打开当前选中的摄像头
                            cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
                            startPreview();
                            break;
                        }
                    } else {// 现在是前置，变更为后置
                        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                            releaseCamera();
                            camera = Camera.open(i);// 打开当前选中的摄像头
                            cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
                            startPreview();
                            break;
                        }
                    }
                }
                break;
            }
            case R.id.rl_cancel: { // 取消并结束拍摄
                // Deletes only a non-empty file, but resets the UI to shooting mode either way.
                if (photoFile != null && photoFile.length() > 0) { // 有照片文件直接删除
                    photoFile.delete();
                }
                photoVideoLayout.setVisibility(View.GONE);
                photoVideoImage.setImageBitmap(null);
                cancelLayout.setVisibility(View.GONE);
                completeLayout.setVisibility(View.GONE);
                recordLayout.setVisibility(View.VISIBLE);
                titleLayout.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.rl_complete: { // 完成拍摄
                // The path goes back in the launching Intent under "picpath" with RESULT_OK;
                // without a non-empty file the click does nothing and the screen stays open.
                if (photoFile != null && photoFile.length() > 0) {
                    Intent intent = getIntent();
                    intent.putExtra("picpath", photoFile.getAbsolutePath());
                    setResult(RESULT_OK, intent);
                    onBackPressed();
                }
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0: {
                // Request 0 is handed back to PermissionRequester.
                PermissionRequester.dispatchPendingResult(CameraActivity.this, requestCode);
                break;
            }
        }
    }

    /**
     * Needs an open camera and a set surfaceHolder. It sets the display and orientation first,
     * then fills one Parameters object and applies it, then starts the preview. setFlashMode
     * applies the half-filled parameters early, and the setParameters at the end applies the
     * complete set.
     */
    public void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceHolder); // 将相机渲染的画面显示到之前定义好的位置
        } catch (IOException e) {
            e.printStackTrace();
        }
        // findCameraId turns the facing back into an index, so the orientation is computed from
        // the sensor angle of the camera that was opened for that facing.
        setCameraDisplayOrientation(this, findCameraId(this.cameraFacing), this.camera); // 设置相机显示方向
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPictureFormat(ImageFormat.JPEG);
            // If either check fails, the camera keeps its default focus mode.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            setFlashMode(camera, parameters, flashMode); // 设置闪光灯模式
            List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes(); // 获取预览支持的尺寸
            List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes(); // 获取拍照支持的尺寸
            chooseSizes(previewSizes, pictureSizes); // 取合适的图片尺寸
            parameters.setPreviewSize(previewWidth, previewHeight);
            parameters.setPictureSize(pictureWidth, pictureHeight);
            // Fits the surface inside the screen at the preview's ratio; camera sizes are
            // landscape, so previewHeight / previewWidth is the portrait width-to-height ratio.
            // Example: a 1080 x 2340 screen gives 0.4615 and a 1920 x 1080 preview gives 0.5625,
            // which is larger, so the height becomes 1080 / 0.5625 = 1920 and the width stays
            // 1080. A smaller preview ratio narrows the width instead, and equal ratios keep the
            // full screen.
            int width = AppCompatDelegateImpl.Helpers.screenWidth();
            int height = AppCompatDelegateImpl.Helpers.screenHeight();
            int surWidth = width;
            int surHeight = height;
            float widthScale = 1f * surWidth / surHeight;
            float previewScale = 1f * previewHeight / previewWidth;
            if (previewScale > widthScale) { // 预览高比例大
                surHeight = (int) (surWidth / previewScale);
            } else if (previewScale < widthScale) {
                surWidth = (int) (surHeight * previewScale);
            }
            RelativeLayout.LayoutParams surLayoutParams = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
            surLayoutParams.width = surWidth;
            surLayoutParams.height = surHeight;
            surfaceView.setLayoutParams(surLayoutParams);

            // Places the shutter menu in the height left below the surface, with defaultSize (100
            // dp) as the band kept for it; a negative topMargin moves the menu up by that many
            // pixels. If the leftover is no more than the band, the menu is pulled up by the
            // shortfall. Otherwise the surplus goes to a top margin on the surface (status bar
            // plus 50 dp when it fits, else only the status bar), and the rest pulls the menu up.
            RelativeLayout recordMenuLayout = (RelativeLayout) findViewById(R.id.rl_recordMenu);
            int defaultSize = AppCompatDelegateImpl.Helpers.dp2px(100.0F);
            int statusBarHeight = AppCompatDelegateImpl.Helpers.statusBarHeight(this);
            int navigationBarHeight = AppCompatDelegateImpl.Helpers.dp2px(50.0F);
            RelativeLayout.LayoutParams recordMenuLayoutParams = (RelativeLayout.LayoutParams) recordMenuLayout.getLayoutParams();
            if (surHeight >= height) { // 显示高度等于屏幕高度，则按默认左对齐显示
                recordMenuLayoutParams.topMargin = -defaultSize;
            } else {
                int remnantSize = height - surHeight;
                if (remnantSize <= defaultSize) { // 不足以显示完整的一套按钮，尽量显示
                    recordMenuLayoutParams.topMargin = -(defaultSize - remnantSize);
                } else {
                    remnantSize = remnantSize - defaultSize;// 没有完整显示一套按钮后，做下一步判断
                    // Continuing the example, 2340 - 1920 = 420 is left; with a 300 px
                    // defaultSize, a 72 px status bar and 150 px for 50 dp, 120 remains, which is
                    // not above 222 but is above 72, so the surface gets topMargin 72 and the menu
                    // topMargin -48.
                    if (remnantSize > statusBarHeight + navigationBarHeight) { // 上下都留margin
                        surLayoutParams.topMargin = statusBarHeight + navigationBarHeight;
                        recordMenuLayoutParams.topMargin = -(remnantSize - (statusBarHeight + navigationBarHeight));
                    } else if (remnantSize > statusBarHeight) { // 上面留margin
                        surLayoutParams.topMargin = statusBarHeight;
                        recordMenuLayoutParams.topMargin = -(remnantSize - statusBarHeight);
                    } else {
                        recordMenuLayoutParams.topMargin = -remnantSize; // 上面无margin
                    }
                }
            }

            // Keeps a running maximum and stops once it reaches 25 fps or more, so the result is
            // the first running maximum past 25 in list order, not the highest rate. For [15, 24,
            // 30, 60] this gives 30. If no positive rate is found the value stays 0 and the device
            // default is kept.
            List<Integer> previewFrameRates = parameters.getSupportedPreviewFrameRates();
            previewFrameRate = 0;
            int maxFrameRate = 0;
            for (Integer integer : previewFrameRates) {
                if (previewFrameRate >= 25) {
                    break;
                }
                if (previewFrameRate < integer) {
                    previewFrameRate = integer;
                }
                if (integer > maxFrameRate) {
                    maxFrameRate = integer;
                }
            }
            if (previewFrameRate == 0) {
                previewFrameRate = maxFrameRate;
            }
            if (previewFrameRate > 0) {
                parameters.setPreviewFrameRate(previewFrameRate); // 设置帧率
            }
            // The sizes, focus mode and frame rate only take effect with this call.
            camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even if parameter setup threw. The picture callback is recreated on every preview
        // start, including after a camera switch, and a shot lost with a released camera no longer
        // blocks the shutter.
        camera.startPreview(); // 开始预览
        // Clears any autofocus cycle still running from before the restart.
        camera.cancelAutoFocus(); // 取消自动对焦
        pictureCallback = new TakePictureCallback(this);
        takingPicture = false;
    }

    /**
     * Scans once by area with a strict comparison, so ties keep the earlier entry and an empty
     * list returns null; the area is an int product widened to double.
     */
    public final Camera.Size findLargestSize(List<Camera.Size> sizes) {
        Camera.Size result = null;
        double maxSize = 0;
        for (Camera.Size size : sizes) {
            double sum = size.width * size.height;
            if (sum > maxSize) {
                maxSize = sum;
                result = size;
            }
        }
        return result;
    }

    // Select sizes according to aspect ratio and area
    public final void chooseSizes(List<Camera.Size> previewSizes, List<Camera.Size> pictureSizes) {
        // Below one million pixels, ratios are not matched; both the preview and the picture take
        // their largest sizes.
        Camera.Size largest = findLargestSize(pictureSizes);
        if (largest.width * largest.height < 1000000) { // 最大照片尺寸不足一百万像素
            Camera.Size largestPreviewSize = findLargestSize(previewSizes); // 获取最大的preview
            previewWidth = largestPreviewSize.width;
            previewHeight = largestPreviewSize.height;
            Camera.Size largestPictureSize = findLargestSize(pictureSizes); // 获取最大的picture
            pictureWidth = largestPictureSize.width;
            pictureHeight = largestPictureSize.height;
            return;
        }
        // Height over width, e.g. 3000 / 4000 = 0.75 for a 4000 x 3000 picture.
        float pictureRatio = 1f * largest.height / largest.width;
        Camera.Size properSize = null; // 理想尺寸
        Camera.Size standbySize = null; // 备选尺寸
        // A preview with exactly the same ratio and at least 480 * 1440 = 691,200 pixels ends the
        // search at once. Otherwise the largest preview within 0.1 of the ratio and above that
        // floor is kept as a fallback. With 0.75, 1440 x 1080 (1,555,200 px) matches exactly,
        // while 1920 x 1080 at 0.5625 is 0.1875 away and is skipped.
        for (Camera.Size size : previewSizes) {
            float sizeRatio = 1f * size.height / size.width;
            if (sizeRatio == pictureRatio && size.height * size.width >= 480 * 1440) { // 与照片比例相等且高宽乘积达到要求
                properSize = size;
                break;
            } else if (Math.abs(sizeRatio - pictureRatio) <= 0.1
                    && size.height * size.width >= 480 * 1440
                    && ((standbySize != null && size.height * size.width > standbySize.height * standbySize.width) || standbySize == null)) { // 差值小于允许值，高宽乘积达到要求条件下保存较大值
                standbySize = size;
            }
        }

        if (properSize != null) { // 按照理想尺寸选取
            pictureWidth = largest.width;
            pictureHeight = largest.height;
            previewWidth = properSize.width;
            previewHeight = properSize.height;
        } else if (standbySize != null) { // 按备选尺寸
            pictureWidth = largest.width;
            pictureHeight = largest.height;
            previewWidth = standbySize.width;
            previewHeight = standbySize.height;
        } else { // 重新选照片尺寸
            // No preview fits this picture, so the largest size is removed from the passed-in list
            // itself and the choice repeats with the next largest; each pass shortens the list by
            // one, moving towards the under-one-million branch.
            pictureSizes.remove(largest);
            chooseSizes(previewSizes, pictureSizes);
        }

    }

    // First camera index with the given facing, matching the camera opened for that facing.
    public static int findCameraId(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        // When no camera has that facing, the facing constant itself is returned as the index (0
        // for back, 1 for front).
        return facing;
    }

    // 释放相机资源
    public void releaseCamera() {
        // The null check makes repeated calls do nothing, and clearing the field marks that no
        // camera is open.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Combines the sensor's mounting angle with the screen rotation. Back camera: (orientation -
     * degrees + 360) % 360, so a sensor at 90 gives 90 at rotation 0 and 0 at rotation 90. Front
     * camera: the sum is taken and then negated mod 360 to undo the mirroring, so a sensor at 270
     * with rotation 0 stores 270 and displays 90.
     */
    public void setCameraDisplayOrientation(Activity activity, int cameraId, android.hardware.Camera camera) {
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(cameraId, info);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        // An unexpected rotation value leaves degrees at 0.
        int degrees = 0;
        switch (rotation) { // 屏幕当前的旋转方向
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        if (info.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT) { // 前置
            displayOrientation = (info.orientation + degrees) % 360;
            savedOrientation = displayOrientation;
            displayOrientation = (360 - displayOrientation) % 360; // 前置摄像头镜像补偿
        } else {// 后置
            displayOrientation = (info.orientation - degrees + 360) % 360;
            savedOrientation = displayOrientation;
        }
        camera.setDisplayOrientation(displayOrientation);//调整系统显示图像角度
    }

    /**
     * Checks the requested mode against the camera's supported list. An unsupported mode shows a
     * toast and leaves the flash parameter as it was, and the parameters are applied to the camera
     * either way, as they are for codes outside 0-4. Any exception is swallowed and skips
     * setParameters; this includes a null mode list, which a camera without flash returns.
     */
    public final void setFlashMode(Camera camera, Camera.Parameters parameters, int flashMode) {
        List<String> modes = parameters.getSupportedFlashModes();
        try {
            switch (flashMode) {
                case 0: { // 自动
                    if (modes.contains(Camera.Parameters.FLASH_MODE_AUTO))
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                    else
                        AppUtils.showToast(getString(R.string.camera_not_support_auto_flash));
                    break;
                }
                case 2: { // 关闭
                    if (modes.contains(Camera.Parameters.FLASH_MODE_OFF))
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    else
                        AppUtils.showToast(getString(R.string.camera_not_support_flash_off));
                    break;
                }
                case 1: { // 开启
                    if (modes.contains(Camera.Parameters.FLASH_MODE_ON))
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                    else
                        AppUtils.showToast(getString(R.string.camera_not_support_flash_on));
                    break;
                }
                case 4: { // 防红眼
                    if (modes.contains(Camera.Parameters.FLASH_MODE_RED_EYE))
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_RED_EYE);
                    else
                        AppUtils.showToast(getString(R.string.camera_not_support_redeye));
                    break;
                }
                case 3: { // 手电筒
                    if (modes.contains(Camera.Parameters.FLASH_MODE_TORCH))
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    else
                        AppUtils.showToast(getString(R.string.camera_not_support_torch));
                    break;
                }
            }
            camera.setParameters(parameters);
        } catch (Exception e) {
        }

    }

    /**
     * Static accessors take the activity as an argument; the setters below let code outside the
     * class assign the surface view, holder and camera.
     */
    public static Camera getCamera(CameraActivity c) { return c.camera; }
    public static int getCameraFacing(CameraActivity c) { return c.cameraFacing; }
    public static ScaleAnimation getEnlargeAnimation(CameraActivity c) { return c.enlargeAnimation; }
    public static Camera.PictureCallback getPictureCallback(CameraActivity c) { return c.pictureCallback; }
    public static ImageView getRecordImage(CameraActivity c) { return c.recordImage; }
    public static SurfaceHolder getSurfaceHolder(CameraActivity c) { return c.surfaceHolder; }
    public static SurfaceView getSurfaceView(CameraActivity c) { return c.surfaceView; }
    public static void setSurfaceView(CameraActivity c, SurfaceView v) { c.surfaceView = v; }

    public static void setCamera(CameraActivity c, Camera v) { c.camera = v; }
    public static void setSurfaceHolder(CameraActivity c, SurfaceHolder v) { c.surfaceHolder = v; }
}

/*
 * Runs a dialog where the user picks a verification video, sees its cover and audit status, and
 * uploads it. Picks arrive through VideoBroadcastReceiver. A finished recording carries its cover
 * path directly, while a gallery pick goes through VerifyHandler message 2 to CoverSaveThread,
 * which grabs a frame, saves it and fills videoInfo. UploadThread reads the video and cover paths
 * from videoInfo, uploads both files, requests the auth record and reports back as message 1 on
 * success or 0 on failure, while message 3 polls native compression progress. updateStatus redraws
 * the label and cover from videoInfo and picInfo after each change.
 */
package app.dialog;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegateImpl;

import com.obvetro.truer.R;
import com.obvetro.truer.ui.MyApplication;
import com.obvetro.util.NativeUtil;

import app.model.ErrorInfo;
import app.model.MediaInfo;
import app.model.Video;
import app.util.ApiClient;
import app.util.ApiException;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.Downloader;
import app.util.FileUtils;
import app.util.UiHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VerifyDialog {
    public Context context;
    public Dialog dialog;
    /**
     * Local candidate: note holds the video file path and tag the cover image path, and the two
     * URLs are filled in during upload. It is read back from videoFile in the constructor and set
     * to null after a successful upload.
     */
    public Video videoInfo;
    /**
     * Record passed in by the caller; its status and thumbUrl drive the label and cover whenever
     * there is no local candidate.
     */
    public Video picInfo;
    /**
     * Path a Video is read from in the constructor; the success branch of VerifyHandler deletes
     * this same path.
     */
    public File videoFile;

    public TextView statusView;
    public ImageView coverView;

    public VideoBroadcastReceiver receiver;

    public VerifyListener listener;

    public RelativeLayout addLayout;
    /**
     * Shown by CoverSaveThread's constructor while a frame is extracted, and dismissed by
     * CoverBitmapRunnable.
     */
    public LoadingDialog loadingDialog;
    /**
     * Shown by UploadThread's constructor. Compression polling and the upload progress runnables
     * rewrite its message, and handler messages 1 and 0 dismiss it.
     */
    public ProgressDialog progressDialog;

    /**
     * Built with the implicit no-argument Handler constructor, so it delivers on the looper of the
     * thread that runs the VerifyDialog constructor.
     */
    public VerifyHandler handler;
    private static class VerifyHandler extends Handler {
        //定义一个弱引用的
        public WeakReference<VerifyDialog> activityRef;

        public VerifyHandler(VerifyDialog dialog) {
            this.activityRef = new WeakReference<VerifyDialog>(dialog);
        }

        /**
         * Drops every message once the VerifyDialog has been collected or its dialog is no longer
         * showing, so late upload results are discarded and progress polling stops after
         * dismissal.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VerifyDialog dialog = activityRef.get();
            if (dialog == null) {
                return;
            }
            if (!dialog.dialog.isShowing()) {
                return;
            }

            switch (msg.what) {
                // Upload succeeded and obj is the Video returned by the auth request. The listener
                // is told before the saved candidate is deleted and the dialog closes.
                case 1:
                    Video video = (Video)msg.obj;

                    if (dialog.listener != null) {
                        dialog.listener.onVerified(video);
                    }

                    // Same path as videoFile, so the next VerifyDialog starts with no restored
                    // candidate.
                    File videoDir = new File(FileUtils.getExternalFilesDir("videoVerify"),"videoVerify");
                    FileUtils.deleteRecursive(videoDir,true);
                    dialog.videoInfo = null;

                    dialog.progressDialog.dismiss();

                    dialog.dismiss();
                    break;
                // Upload failed and obj is already the full error text, shown in a confirm dialog;
                // the verify dialog stays open so the user can try again.
                case 0:
                    dialog.progressDialog.dismiss();

                    String error = (String)msg.obj;
                    ConfirmDialog warningDialog = new ConfirmDialog(dialog.context,"",error, dialog.context.getString(R.string.warning_i_know),"");
                    warningDialog.show();
                    break;
                // A gallery video was picked and obj is its path; frame extraction runs in
                // CoverSaveThread rather than on this looper.
                case 2:
                    String path = (String)msg.obj;
                    dialog.new CoverSaveThread(path).start();
                    break;
                // A native fraction of 0.456 rounds to 46 and shows as 46%. The message re-posts
                // itself every 1000 ms until the rounded value is exactly 100 or the dialog stops
                // showing.
                case 3:
                    int progress = Math.round(NativeUtil.getCompressProgress()*100);
                    String progressString = String.valueOf(progress) + "%";
                    dialog.progressDialog.setMessage(dialog.context.getString(R.string.progress_hint_handle_video,progressString));

                    Message msg1 = obtainMessage();
                    msg1.what = 3;
                    if (progress != 100) {
                        sendMessageDelayed(msg1,1000);
                    }
                    break;
            }
        }
    }

    public interface VerifyListener {
        void onVerified(Video video);
    }

    /**
     * Builds and styles the window, restores any saved candidate from videoFile, and ends with
     * updateStatus(true), which also re-enables the add area.
     */
    public VerifyDialog(Context context, Video picInfo) {
        this.context = context;
        this.handler = new VerifyHandler(this);
        this.loadingDialog = new LoadingDialog(context,true,true);
        this.progressDialog = new ProgressDialog(context,context.getString(R.string.progress_hint_upload),false,false);

        videoFile = new File(FileUtils.getExternalFilesDir("videoVerify"),"videoVerify");
        this.videoInfo = (Video)FileUtils.readObject(videoFile);
        this.picInfo = picInfo;
        this.dialog = new Dialog(context, R.style.MyDialog);
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.setCancelable(true);
        Window window = this.dialog.getWindow();
        window.setContentView(R.layout.dialog_verify);
        window.setWindowAnimations(R.style.DialogWindowAnim);
        WindowManager.LayoutParams params = window.getAttributes();
        // The dialog width is reduced by dp2px(40f), which per the inline note is 20 on each side.
        int width = AppCompatDelegateImpl.Helpers.screenWidth();
        width = width - AppCompatDelegateImpl.Helpers.dp2px(40f); // 20 * 2
        params.width = width;
        params.dimAmount = 0.8f;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        if(Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Both listeners receive this dialog and the context. Because the dialog is cancelable,
        // the dismiss listener also runs after a cancel.
        this.dialog.setOnShowListener(new ReceiverRegisterListener(this,context));
        this.dialog.setOnDismissListener(new ReceiverUnregisterListener(this,context));

        // One 20dp radius is shared by the white main area and the grey add area.
        int radius = AppCompatDelegateImpl.Helpers.dp2px(20f);
        int mainAreaRadius = radius;
        LinearLayout mainArea = window.findViewById(R.id.ll_parent);
        mainArea.setBackground(
                UiHelper.createCornerRadiiDrawable(
                        0xffffffff,
                        new float[] {mainAreaRadius}));

        this.addLayout = window.findViewById(R.id.rl_add);
        this.addLayout.setEnabled(false);
        // 保持正方形
        int size = width;
        // The height is taken from the dialog width less dp2px(8f), so the add area stays square as
        // the note asks.
        size -= AppCompatDelegateImpl.Helpers.dp2px(8f);
        this.addLayout.getLayoutParams().height = size;

        int alphaA = 0xff;
        int red = 0xef;
        int green = 0xef;
        int blue = 0xef;
        // Packs the ARGB bytes: 0xff<<24 | 0xef<<16 | 0xef<<8 | 0xef gives 0xffefefef, an opaque
        // light grey.
        int addAreaColor = ((alphaA << 24) | (red << 16) | (green << 8) | blue);

        int addAreaRadius = radius;
        this.addLayout.setBackground(
                UiHelper.createCornerRadiiDrawable(
                        addAreaColor,
                        new float[] {addAreaRadius}));

        // Taps on the add area go to MenuClickListener, which gets this dialog and the context.
        this.addLayout.setOnClickListener(new MenuClickListener(this,context));

        this.coverView = window.findViewById(R.id.iv_cover);

        int resultWhite = 0xfff2f2f2;
        float radius_r = AppCompatDelegateImpl.Helpers.dp2px(10f);
        View henLubiao = window.findViewById(R.id.v_hen);
        henLubiao.setBackground(
                UiHelper.createRoundedSelector(
                        0xff000000,
                        resultWhite,
                        new float[] {radius_r},
                        android.R.attr.state_pressed));

        View shuLubiao = window.findViewById(R.id.v_shu);
        shuLubiao.setBackground(
                UiHelper.createRoundedSelector(
                        0xff000000,
                        resultWhite,
                        new float[] {radius_r},
                        android.R.attr.state_pressed));

        int color_10 = 0xffefefef;
        int corner= (int) AppCompatDelegateImpl.Helpers.dp2px(8f);
        TextView hintView = window.findViewById(R.id.tv_hint);
        hintView.setBackground(UiHelper.createRoundedDrawable(color_10,corner));

        float radius1 = AppCompatDelegateImpl.Helpers.dp2px(30f);
        int pressedColor = 0x22cccccc;

        TextView cancelButton = window.findViewById(R.id.tv_cancel);
        cancelButton.getPaint().setFakeBoldText(true);
        cancelButton.setBackground(
                UiHelper.createRoundedSelector(
                        0xffcccccc,
                        pressedColor,
                        new float[] {radius1},
                        android.R.attr.state_pressed));
        cancelButton.setOnClickListener(new DismissClickListener(this));

        TextView okButton = window.findViewById(R.id.tv_ok);
        okButton.getPaint().setFakeBoldText(true);
        okButton.setBackground(
                UiHelper.createRoundedSelector(
                        0xfff0d346,
                        0x22f0d346,
                        new float[] {radius1},
                        android.R.attr.state_pressed));
        // The ok button is handed to UploadClickListener with this dialog and the context.
        okButton.setOnClickListener(new UploadClickListener(this,context));

        statusView = window.findViewById(R.id.tv_status);
        statusView.getPaint().setFakeBoldText(true);
        List<String> keyList = new ArrayList<>();
        // The status label is shown only when DISPLAY_VIDEO_AUDIT_DURATION is a non-zero integer.
        // A missing or empty value leaves auditDuration at 0 and hides it. A non-numeric value throws out of
        // the constructor.
        HashMap<String,String> sys = ApiClient.getInstance().getSysParams(keyList);
        int auditDuration = 0;
        if (sys.containsKey("DISPLAY_VIDEO_AUDIT_DURATION")) {
            String auditDurationStr = sys.get("DISPLAY_VIDEO_AUDIT_DURATION");
            if (!TextUtils.isEmpty(auditDurationStr)) {
                auditDuration = Integer.valueOf(auditDurationStr);
            }
        }
        if (auditDuration == 0) {
            this.statusView.setVisibility(View.GONE);
        } else {
            this.statusView.setVisibility(View.VISIBLE);
        }
        this.updateStatus(true);
    }

    /**
     * Re-enables the add area and chooses the label text and outline. A local candidate, or no
     * server record, gives the submit state. Otherwise picInfo.status picks pending, not passed
     * with a red outline, or passed with a theme-colour outline. Any other status leaves drawable
     * null, so the label loses its background and keeps its previous text. Callers pass loadCover
     * as false when they have already set the cover bitmap.
     */
    public final void updateStatus(boolean loadCover) {
        this.addLayout.setEnabled(true);
        GradientDrawable drawable = null;
        int strokeWidth = (int) AppCompatDelegateImpl.Helpers.dp2px(2f);
        if (videoInfo != null || picInfo == null) {
            statusView.setText(R.string.verify_to_submit);
            int radius = (int)AppCompatDelegateImpl.Helpers.dp2px(20f);
            drawable = new GradientDrawable();
            drawable.setStroke(strokeWidth, 0xffffffff);
            drawable.setColor(0xffffff);
            drawable.setCornerRadius(radius);
            // With loadCover, the local cover at videoInfo.tag replaces the image, decoded with
            // factor 2f.
            if (videoInfo != null && loadCover) {
                Bitmap bm = UiHelper.decodeScaledFile(this.videoInfo.tag,2f);
                coverView.setImageBitmap(bm);
            }
        } else {
            if (picInfo.status == Video.VideoStatus.PENDING) {
                statusView.setText(R.string.verify_to_audit);
                int radius = (int)AppCompatDelegateImpl.Helpers.dp2px(20f);
                drawable = new GradientDrawable();
                drawable.setStroke(strokeWidth, 0xffffffff);
                drawable.setColor(0xffffff);
                drawable.setCornerRadius(radius);
            } else if (picInfo.status == Video.VideoStatus.UNAUTHORIZED) {
                int red = 0xffff0000;
                int white = 0xffffffff;
                float radius = AppCompatDelegateImpl.Helpers.dp2px(20f);
                drawable = UiHelper.createRoundedStrokeDrawable(red,white,strokeWidth,new float[]{radius});
                statusView.setText(R.string.verify_audit_not_pass);
            } else if (picInfo.status == Video.VideoStatus.AUTHORIZED) {
                int color_g = AppCompatDelegateImpl.Helpers.color(R.color.theme);
                int white = 0xffffffff;
                float radius = AppCompatDelegateImpl.Helpers.dp2px(20f);
                drawable = UiHelper.createRoundedStrokeDrawable(color_g,white,strokeWidth,new float[]{radius});
                statusView.setText(R.string.verify_audit_pass);
            }

            // 从服务器下载
            String cover = picInfo.thumbUrl;
            // An empty thumbUrl, or loadCover set to false, leaves the current cover image in
            // place.
            if (!TextUtils.isEmpty(cover) && loadCover) {
                File target = new File(FileUtils.getCacheDir("bitmap"),AppCompatDelegateImpl.Helpers.md5(cover));
                String targetPath = target.getAbsolutePath();
                // The cover is fetched into the bitmap cache under a name from md5(cover), and
                // CoverDownloadListener shows it when the download finishes.
                Downloader.getInstance().downloadIfAbsent(cover, targetPath, new CoverDownloadListener(this));
            }
        }
        statusView.setBackground(drawable);
    }

    /**
     * Any exception from dismissing is printed and swallowed, so callers never see a failure from
     * this method.
     */
    public void dismiss() {
        try {
            if (dialog != null) dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 上传视频线程
    class UploadThread extends Thread {
        final VerifyDialog verifyDialog = VerifyDialog.this;

        /**
         * Runs on the creating thread rather than in run(), so the progress dialog is already up
         * with the preparing hint before the upload starts.
         */
        public UploadThread() {
            progressDialog.show();
            progressDialog.setMessage(context.getString(R.string.progress_hint_preparing));
        }

        /**
         * Three stages each wrap their failure in an ApiException with their own string: token
         * refresh, the video and cover uploads, and the auth request with local bookkeeping. One
         * message is sent at the end, either what 1 with the new Video or what 0 with the error
         * text.
         */
        @Override
        public void run() {

            // Requires videoInfo to be non-null, with note as the video path and tag as the cover
            // path, as CoverSaveThread or the receiver set them.
            String videoPath = videoInfo.note;
            Video newPicInfo = null;
            ApiClient apiClient = ApiClient.getInstance();
            Message msg = handler.obtainMessage();
            File video = new File(videoPath);

            try {
                try {
                    apiClient.refreshUploadToken();
                } catch (ApiException e) {
                    throw new ApiException(context.getString(R.string.warning_token_fail,e.getMessage()));
                }

                try {
                    // Starts the message 3 polling of native compression progress before the video
                    // upload; the video upload callback writes into the same progress dialog
                    // message.
                    Message m = handler.obtainMessage();
                    m.what = 3;
                    handler.sendMessage(m);
                    String videoUrl = apiClient.uploadFileToOss(video,ApiClient.UploadDir.videoAuth,new VideoUploadProgressCallback(this),ApiClient.MediaType.Video);
                    videoInfo.videoUrl = videoUrl;

                    File cover = new File(videoInfo.tag);
                    // The cover upload starts only after videoUrl is stored, so a failed cover
                    // upload still leaves videoUrl set on videoInfo.
                    String coverUrl = apiClient.uploadFileToOss(cover,ApiClient.UploadDir.videoAuth,new CoverUploadProgressCallback(this),ApiClient.MediaType.Pic);
                    videoInfo.thumbUrl = coverUrl;
                } catch (Exception e) {
                    e.printStackTrace();

                    String exceptionMsg = e.getMessage();
                    // ApiException text is kept as it is; any other exception is turned into text
                    // by buildErrorMessage.
                    if (!(e instanceof ApiException)) {
                        exceptionMsg = apiClient.buildErrorMessage(e,"");
                    }
                    throw new ApiException(context.getString(R.string.verify_upload_fail,exceptionMsg));
                }

                try {
                    // Both URLs are set by this point, because the previous stage either stored
                    // them or threw.
                    newPicInfo = apiClient.requestHeadVideoAuth(videoInfo.videoUrl,videoInfo.thumbUrl);

                    File video2 = new File(videoInfo.note);
                    String key = videoInfo.videoUrl;

                    // The local video is renamed to the lowercase hex MD5 of its URL. Each of the
                    // 16 digest bytes becomes two digits, so 0x0a becomes 0a and the name is 32
                    // characters long.
                    String encodeKey = key;
                    try{
                        MessageDigest md5 = MessageDigest.getInstance("MD5");
                        StringBuffer buf = new StringBuffer();
                        for (byte b : md5.digest(key.getBytes()))
                            buf.append(String.format("%02x", b));
                        encodeKey = buf.toString();
                    }catch(NoSuchAlgorithmException e){
                        throw  new IllegalStateException(e);
                    }

                    String suffix = "";
                    if (!TextUtils.isEmpty(suffix)) {
                        encodeKey += "." + suffix;
                    }
                    boolean result = video2.renameTo(new File(AppUtils.getMediaCacheDir(MyApplication.instance),encodeKey));

                    File cover = new File(videoInfo.tag);
                    // The cover moves into the bitmap cache under md5(thumbUrl), the same name
                    // updateStatus passes to downloadIfAbsent, so a later load of that thumbUrl
                    // can find the file locally.
                    result = cover.renameTo(new File(FileUtils.getCacheDir("bitmap"),AppCompatDelegateImpl.Helpers.md5(videoInfo.thumbUrl)));

                    // Two separate commits set KEY_BOL_ACC_LOADED and KEY_BOL_ACC_DETAIL_LOADED to
                    // false before the login user is fetched again.
                    SharedPreferences.Editor editor = AppPreferences.getInstance().preferences.edit();
                    editor.putBoolean("KEY_BOL_ACC_LOADED",false);
                    editor.commit();

                    editor = AppPreferences.getInstance().preferences.edit();
                    editor.putBoolean("KEY_BOL_ACC_DETAIL_LOADED",false);
                    editor.commit();

                    ErrorInfo errorInfo = new ErrorInfo();
                    apiClient.getLoginUser(errorInfo);

                    // Success is recorded only after every step of this stage has finished; a
                    // throw before this point leaves msg to the outer catch.
                    msg.obj = newPicInfo;
                    msg.what = 1;

                } catch (Exception e) {
                    e.printStackTrace();

                    String exceptionMsg = e.getMessage();
                    if (!(e instanceof ApiException)) {
                        exceptionMsg = apiClient.buildErrorMessage(e,"");
                    }
                    throw new ApiException(context.getString(R.string.verify_addmoment_fail,exceptionMsg));
                }

            } catch (Exception e) {
                e.printStackTrace();

                // The inner stages rethrow as ApiException, so their prefixed text passes through
                // unchanged; buildErrorMessage only handles exceptions that escape those catches.
                String exceptionMsg = e.getMessage();
                if (!(e instanceof ApiException)) {
                    exceptionMsg = apiClient.buildErrorMessage(e,"");
                }

                msg.what = 0;
                msg.obj = exceptionMsg;
            }

            handler.sendMessage(msg);
        }
    }

    // 封面获取线程
    class CoverSaveThread extends Thread {
        final VerifyDialog verifyDialog = VerifyDialog.this;
        public String path;

        /**
         * Shows loadingDialog on the creating thread; CoverBitmapRunnable dismisses it once the
         * cover is on screen.
         */
        public CoverSaveThread(String path) {
            this.path = path;
            loadingDialog.show();
        }

        @Override
        public void run() {

            // 封面获取
            Bitmap bm = UiHelper.getVideoFrame(path);
            // The frame is saved as a PNG at quality 100 in the external video directory, named
            // after the current time in milliseconds.
            File file = new File(FileUtils.getExternalFilesDir("video"),System.currentTimeMillis() + ".png");
            FileUtils.saveBitmap(Bitmap.CompressFormat.PNG,100,bm,file.getAbsolutePath());

            // 保存封面地址
            String coverPath = file.getAbsolutePath();
            // A new Video is created if none was restored. Its note and tag are set on this worker
            // thread before the UI update is posted.
            if (videoInfo == null) {
                videoInfo = new Video();
            }
            videoInfo.note = path;
            videoInfo.tag = coverPath;

            // 更新封面
            Runnable updater = new CoverBitmapRunnable(this,bm);
            Handler handler = null;
            // When run() executes as a started Thread, myLooper() is null, so the update is
            // posted. If that post throws, it is ignored and loadingDialog stays up.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                updater.run();
            } else {
                // This thread is not the UI thread. Dispatch the runnable to the UI thread.
                handler = new Handler(Looper.getMainLooper());
                try {
                    handler.post(updater);
                } catch (Exception ignored) {
                }
            }
        }
    }

    // 广播接收器
    class VideoBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }

            // A finished recording supplies both paths, so the cover is decoded here, and
            // updateStatus(false) then skips loading it a second time.
            if(action.equals("ACTION_VIDEO_SUC")) {
                String cover = intent.getStringExtra("picpath");
                String played = intent.getStringExtra("vidpath");

                if (videoInfo == null) {
                    videoInfo = new Video();
                }

                videoInfo.note = played;
                videoInfo.tag = cover;

                final Bitmap bitmap = UiHelper.decodeScaledFile(cover,2f);
                coverView.setImageBitmap(bitmap);

                updateStatus(false);
            } else if (action.equals("ACTION_MEDIA_INFO")){

                // Only the first selection is used, and only when it is enabled; its path goes to
                // message 2 so that frame extraction runs in CoverSaveThread.
                ArrayList<MediaInfo> images = (ArrayList<MediaInfo>)intent.getSerializableExtra("selections");
                if (images != null && images.size() > 0) {
                    MediaInfo video = images.get(0);
                    if (video.enabled) {
                        String videoPath = video.path;

                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        msg.obj = videoPath;

                        handler.sendMessage(msg);
                    }
                }
            }
        }
    }

}

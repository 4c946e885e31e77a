/*
 * Builds and runs a dialog anchored at the bottom of the screen for recording a voice clip and
 * publishing it as an audio Moment. The constructor lays out the views, reads prompt text and
 * duration limits from the server's system parameters, and hands the buttons to separate
 * click-listener classes. RecordHandler, bound to the thread that built the dialog, drives the
 * screen through message codes: 0 starts the clock and the wave, 1 ticks the elapsed time each
 * second, 5 polls the volume every 10 ms, 3 reports a failure and 4 reports a published Moment.
 * UploadThread does the network work off that thread and ends by posting 3 or 4 back to the
 * handler.
 */
package app.recorder;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.model.Moment;
import app.util.ApiClient;
import app.util.ApiException;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.UiHelper;
import app.dialog.ConfirmDialog;
import app.dialog.ProgressDialog;

import com.obvetro.truer.R;
import com.obvetro.widget.audio.VoiceWave;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class VoiceRecordDialog {
    public Dialog dialog;
    public Context context;
    /**
     * Wall-clock time in ms when message 0 arrived; the elapsed-time display is measured from it.
     */
    public long startTime;
    /**
     * Set to startTime on message 0. UploadThread uses endTime minus startTime, in whole seconds,
     * as the clip length.
     */
    public long endTime;
    /**
     * Limits in seconds, read from VOICE_MIN_DURATION and VOICE_MAX_DURATION. Each stays 0 when
     * its key is missing or its value is empty.
     */
    public int minDuration;
    public int maxDuration;

    public VoiceWave waveLeft,waveRight;
    public TextView secondsText;
    public ImageView recordButton;
    public ProgressDialog progressDialog;

    /**
     * Shared AudioRecorder singleton. UploadThread reads its filePath, and case 5 polls its
     * volume.
     */
    public AudioRecorder recorder;
    /**
     * Created in the constructor, so its messages run on the thread that built the dialog.
     */
    public RecordHandler handler;

    /**
     * Optional; it is checked for null before onUploaded is called.
     */
    public RecordListener listener;

    public VoiceRecordDialog(Context context){
        this.context=context;
        handler=new RecordHandler(this);
        progressDialog=new ProgressDialog(context,context.getString(R.string.progress_hint_upload),false,false);

        // The recorder has a single listener field, so building a dialog replaces the listener,
        // and only the latest dialog hears recorder start events.
        recorder=AudioRecorder.getInstance();
        recorder.listener=new HandlerStartListener(this);

        dialog=new Dialog(context, R.style.MyDialog);
        dialog.setCanceledOnTouchOutside(false);
        // The back key may close the dialog but an outside touch may not; any dismissal reaches
        // RecordDismissListener.
        dialog.setCancelable(true);
        dialog.setOnDismissListener(new RecordDismissListener(this));

        Window window = dialog.getWindow();

        window.setContentView(R.layout.dialog_record);
        window.setWindowAnimations(R.style.DialogAnimFromBot);

        WindowManager.LayoutParams params = window.getAttributes();
        // Full screen width plus bottom gravity makes the dialog a sheet along the bottom edge,
        // with the rest of the screen dimmed to 0.8.
        params.width = AppCompatDelegateImpl.Helpers.screenWidth();
        params.gravity = Gravity.BOTTOM;
        params.dimAmount= 0.8F;
        window.setAttributes(params);

        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);// 锁屏时也显示

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);        //用来隐藏当前窗口的所有可视的系统装饰
        }

        //设置背景圆角
        int radius=AppCompatDelegateImpl.Helpers.dp2px(20.0F);
        // In the usual eight-value corner order (an x and a y for each corner, starting top-left),
        // this rounds the top two corners by 20 dp and leaves the bottom two square.
        float[] headerRadius=new float[]{radius,radius,radius,radius,0,0,0,0};
        LinearLayout llMain=(LinearLayout)window.findViewById(R.id.ll_parent);
        llMain.setBackground(UiHelper.getRadiusDrawable(-592395, headerRadius));

        //编辑提示
        try{
            TextView tvHint=(TextView)window.findViewById(R.id.tv_hint);
            tvHint.setBackground(UiHelper.getRoundDrawable(-1579033, AppCompatDelegateImpl.Helpers.dp2px(10.0F)));

            // Fetches system parameters with an empty key list and reads VOICE_RECORD_PROMPT as
            // JSON; the localized text taken from it becomes the hint.
            ApiClient api = ApiClient.getInstance();
            ArrayList keys = new ArrayList();
            HashMap<String, String> maps = api.getSysParams(keys);
            String data = maps.get("VOICE_RECORD_PROMPT");

            JSONObject json = new JSONObject(data);
            String value= AppUtils.getLocalizedText(json,"");
            tvHint.setText(value);
        }catch(Exception ex){
            // Any failure, including a missing key or malformed JSON, is only logged, and the hint
            // keeps its text from the layout.
            ex.printStackTrace();
        }

        secondsText=(TextView)window.findViewById(R.id.tv_second);
        secondsText.setBackground(UiHelper.getRoundDrawable(-536056, AppCompatDelegateImpl.Helpers.dp2px(20.0F)));

        waveLeft=(VoiceWave) window.findViewById(R.id.voiceWaveLeft);
        waveRight=(VoiceWave)window.findViewById(R.id.voiceWaveRight);
        waveLeft.setBarStyle(-994490,AppCompatDelegateImpl.Helpers.dp2px(3.0F),AppCompatDelegateImpl.Helpers.dp2px(4.0F));
        waveRight.setBarStyle(-994490,AppCompatDelegateImpl.Helpers.dp2px(3.0F),AppCompatDelegateImpl.Helpers.dp2px(4.0F));

        //播放
        ImageView playButton=(ImageView)window.findViewById(R.id.iv_play);
        // In the selected state the play icon is replaced by the pause icon.
        StateListDrawable play=UiHelper.getImageStateDrawable(0,0,R.mipmap.record_play,R.mipmap.record_pause, android.R.attr.state_selected);
        playButton.setImageDrawable(play);
        playButton.setOnClickListener(new PlayClickListener(this,playButton));
        // Play and reset start hidden; both are handed to RecordToggleClickListener below.
        playButton.setVisibility(View.GONE);

        //重置
        ImageView resetButton=(ImageView)window.findViewById(R.id.iv_reset);
        Drawable reset=UiHelper.getAlphaStateDrawable(50,R.mipmap.record_reset, android.R.attr.state_pressed);
        resetButton.setImageDrawable(reset);
        resetButton.setOnClickListener(new ResetClickListener(this,resetButton,playButton));
        resetButton.setVisibility(View.GONE);

        //最小、最大录制时间(s)
        List<String> keys = new ArrayList<>();
        HashMap<String, String> sysParams = ApiClient.getInstance().getSysParams(keys);
        // Each limit is overwritten only when its key is present with non-empty text. Otherwise it
        // stays 0, which case 1 treats as having no upper limit.
        if(sysParams.containsKey("VOICE_MIN_DURATION")){
            String val=sysParams.get("VOICE_MIN_DURATION");
            if(!TextUtils.isEmpty(val)){
                minDuration=Integer.valueOf(val);
            }
        }

        if(sysParams.containsKey("VOICE_MAX_DURATION")){
            String val=sysParams.get("VOICE_MAX_DURATION");
            if(!TextUtils.isEmpty(val)){
                maxDuration=Integer.valueOf(val);
            }
        }

        //录制
        recordButton=(ImageView)window.findViewById(R.id.iv_record);
        // In the selected state the stop icon is shown; message 0 selects the button once
        // recording starts.
        StateListDrawable record=UiHelper.getImageStateDrawable(0,0,R.mipmap.record_start,R.mipmap.record_stop, android.R.attr.state_selected);
        recordButton.setImageDrawable(record);
        // Case 1 triggers this same listener through performClick once the maximum is passed.
        recordButton.setOnClickListener(new RecordToggleClickListener(this,playButton,resetButton));

        //取消
        TextView tvCancel=(TextView)window.findViewById(R.id.tv_cancel);
        int buttonRadius=AppCompatDelegateImpl.Helpers.dp2px(20.0F);
        StateListDrawable cancel= UiHelper.getColorStateDrawable(-3355444, 583847116,new float[]{buttonRadius}, android.R.attr.state_pressed);
        tvCancel.setBackground(cancel);
        tvCancel.setOnClickListener(new DiscardClickListener(this,context));

        //确定
        TextView tvOK=(TextView)window.findViewById(R.id.tv_ok);
        StateListDrawable ok= UiHelper.getColorStateDrawable(-601593, 586600967,new float[]{buttonRadius}, android.R.attr.state_pressed);
        tvOK.setBackground(ok);
        tvOK.setOnClickListener(new RecordButtonClickListener(this,context));
    }

    public void dismiss() {
        // Dismissing goes through RecordDismissListener; any exception from dismiss is logged
        // rather than thrown to the caller.
        try {
            if (dialog != null)
                dialog.dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * onUploaded receives the Moment the server returned; case 4 calls it before the progress
     * dialog closes.
     */
    public interface RecordListener {
        void onUploaded(Moment moment);

        void onDismiss();
    }

    /**
     * Static and holding only a weak reference, so pending delayed messages do not keep the dialog
     * alive.
     */
    static class RecordHandler extends Handler {
        public WeakReference<VoiceRecordDialog> ownerRef;

        public RecordHandler(VoiceRecordDialog owner) {
            ownerRef = new WeakReference<VoiceRecordDialog>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            VoiceRecordDialog owner = ownerRef.get();
            // Messages for a collected or hidden dialog are dropped. This early return is also
            // what ends the repeating 1 and 5 loops once the dialog closes.
            if (owner == null)
                return;
            if (!owner.dialog.isShowing())
                return;

            switch (msg.what) {
                case 0://开始
                    owner.startTime=System.currentTimeMillis();
                    owner.endTime=owner.startTime;

                    owner.recordButton.setSelected(true);
                    owner.recordButton.setEnabled(true);
                    // Starts two loops that reschedule themselves: the seconds display first
                    // updates after 1 s, and the wave starts at once.
                    sendEmptyMessageDelayed(1,1000);
                    sendEmptyMessage(5);

                    break;

                case 1://录制中显示已录制时长
                    // Integer division by 100, then division by 10f, gives elapsed seconds to one
                    // decimal: 12,345 ms becomes 123, then 12.3.
                    String sec = String.valueOf(Math.round((System.currentTimeMillis() - owner.startTime) / 100) / 10f);
                    owner.secondsText.setText(sec);

                    //超过最大时长自动停止录制
                    double duration=Double.parseDouble(sec);
                    // Whole seconds are compared with a strict greater-than. With a limit of 60,
                    // the stop happens at the first tick reading 61 or more. A limit left at 0
                    // means no upper limit, so no automatic stop happens.
                    int maxDuration=(int)duration;
                    if(owner.maxDuration > 0 && maxDuration > owner.maxDuration){
                        // Stops through the record button's own click path, the same as a user
                        // tap, and breaks without rescheduling, which ends the tick loop.
                        owner.recordButton.performClick();
                        break;
                    }
                    sendEmptyMessageDelayed(1,1000);

                    break;

                case 5://录制中声波运动
                    // The recorder's reading for argument 100 is divided by 100, so 45 becomes
                    // 0.45; the same bar is added to both waves.
                    float volume = (float) owner.recorder.getVolume(100) / 100f;
                    owner.waveLeft.addBar(volume, true);
                    owner.waveRight.addBar(volume, true);
                    // Repeats every 10 ms for as long as the dialog stays showing.
                    sendEmptyMessageDelayed(5, 10);

                    break;

                case 3://进度框退出
                    owner.progressDialog.dismiss();
                    // obj holds the localized failure text built in UploadThread, which is shown
                    // in a dialog with a single button.
                    String hint=(String)msg.obj;
                    ConfirmDialog dlg = new ConfirmDialog(owner.context, "", hint,owner.context.getString(R.string.warning_i_know),"");
                    dlg.show();
                    break;

                case 4://发帖成功
                    // obj is the Moment returned by publishMoment.
                    Moment moment=(Moment)msg.obj;
                    if(null!=owner.listener) {
                        owner.listener.onUploaded(moment);
                    }

                    owner.progressDialog.dismiss();
                    AppUtils.showToast(owner.context.getString(R.string.toast_public_suc));

                    //记录已发过语音
                    SharedPreferences.Editor editor = AppPreferences.getInstance().preferences.edit();
                    editor.putBoolean("KEY_NON_VIP_VOICE_RECORD", true);
                    editor.commit();

                    owner.dismiss();
                    break;
            }
        }
    }

    class UploadThread extends Thread {
        /**
         * Shows the progress dialog when it is constructed, so the thread has to be created on the
         * UI thread before start is called.
         */
        public UploadThread() {
            progressDialog.show();
        }

        @Override
        public void run() {
            // The message is obtained first, filled with code 3 or 4 below, then sent once at the
            // end.
            Message msg = handler.obtainMessage();

            String filePath = recorder.filePath;
            File file = new File(filePath);

            // Three steps in turn: each rewraps its ApiException with a localized message naming
            // the failed step, and the outer catch turns any of them into message 3.
            try {
                try {
                    // If the token refresh fails, both the upload and the publish are skipped.
                    ApiClient.getInstance().refreshUploadToken();
                }
                catch(ApiException ex) {
                    throw new ApiException(context.getString(R.string.warning_token_fail, ex.getMessage()));
                }

                String objectKey;
                try {
                    // Uploads the file to the moment directory as voice; the returned object key
                    // becomes the Moment's voiceUrl.
                    objectKey = ApiClient.getInstance().uploadFileToOss(file, ApiClient.UploadDir.moment, null, ApiClient.MediaType.Voice);
                }
                catch(ApiException ex) {
                    ex.printStackTrace();
                    throw new ApiException(context.getString(R.string.record_upload_voice_fail, ex.getMessage()));
                }

                try{
                    Moment moment = new Moment();
                    moment.body = moment.new MomentBody();
                    moment.momentType = Moment.MomentType.AUDIO;
                    moment.body.audio = moment.new AudioBody();
                    moment.body.audio.path = filePath;
                    // Whole seconds, truncated: 12,900 ms gives 12.
                    moment.body.audio.duration = (int)((endTime - startTime) / 1000);
                    moment.body.audio.voiceUrl = objectKey;
                    // The Moment returned by the server replaces the local one and is what message
                    // 4 carries.
                    moment = ApiClient.getInstance().publishMoment(moment);
                    //发帖成功
                    msg.what = 4;
                    msg.obj = moment;
                }catch(ApiException ex){
                    ex.printStackTrace();
                    throw new ApiException(context.getString(R.string.record_public_voice_fail, ex.getMessage()));
                }

            }
            catch(ApiException ex) {
                ex.printStackTrace();
                msg.what = 3;
                msg.obj= ex.getMessage();
            }

            // Posting to the handler makes the result be handled on the dialog's thread rather
            // than this one.
            handler.sendMessage(msg);
        }
    }
}

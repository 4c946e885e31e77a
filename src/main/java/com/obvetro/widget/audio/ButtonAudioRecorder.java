/*
 * Turns a press-and-hold button into a voice recorder with four touch states: touch events pick a
 * state, and updateState repaints the button and the shared RecordDialog to match. On release the
 * recorder is either stopped, with the duration and file path passed to the finish listener, or
 * cancelled. The helper objects made in the constructor receive this button, and the static
 * accessors let other classes read and change its recording, started, recordedSeconds and state.
 * Within this file those flags are only cleared, by reset.
 */
package com.obvetro.widget.audio;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.util.UiHelper;
import app.recorder.RecordTimer;
import app.recorder.RecordHandler;
import app.recorder.RecordStartListener;
import app.recorder.RecordLongClickListener;
import app.recorder.RecordDialog;
import app.recorder.AudioRecorder;

import com.obvetro.truer.R;

public class ButtonAudioRecorder extends Button {
    /**
     * STATE_RECORDING_PENDING is entered once recordedSeconds reaches minSeconds, and its dialog
     * shows the countdown to maxSeconds.
     */
    final static int STATE_NORMAL = 1;
    final static int STATE_RECORDING_NORMAL = 2;
    final static int STATE_RECORDING_CANCEL = 3;
    final static int STATE_RECORDING_PENDING = 4;

    /**
     * Current state; updateState ignores a request for the same state unless it is
     * STATE_RECORDING_PENDING.
     */
    public int state = STATE_NORMAL;

    /**
     * maxSeconds feeds the countdown, and minSeconds is the point at which a drag switches to the
     * pending countdown state.
     */
    public int maxSeconds = 60;
    public int minSeconds = 10;
    public boolean recording = false;
    /**
     * Compared with minSeconds while dragging and with 0.6 on release; reset sets it back to 0.
     */
    public float recordedSeconds;
    /**
     * When false, release and cancel only reset the button and never touch the dialog or recorder.
     */
    public boolean started;
    public RecordDialog dialog;
    public AudioRecorder recorder;
    public Runnable timeoutTask;

    public RecordFinishListener finishListener; //录音结束回调接口

    public interface RecordFinishListener {

        /**
         * @param second: 录音时长， mp3: 录音文件地址
         */
        void onRecordFinished(float second, String mp3);
    }

    public Handler messageHandler;

    public ButtonAudioRecorder(Context context) {
        this(context, null);
    }

    public ButtonAudioRecorder(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The recorder comes from AudioRecorder.getInstance() and has its listener field replaced
        // with one bound to this button.
        timeoutTask = new RecordTimer(this);
        messageHandler = new RecordHandler(this);

        dialog = new RecordDialog(context);
        recorder = AudioRecorder.getInstance();
        recorder.listener = new RecordStartListener(this);

        this.setOnLongClickListener(new RecordLongClickListener(this));
    }

    @Override
    public boolean onTouchEvent(android.view.MotionEvent event) {
        int action = event.getAction();
        int x = (int)event.getX();
        int y = (int)event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // At this point recording is normally false, so updateState only repaints the
                // button and leaves the dialog alone.
                updateState(STATE_RECORDING_NORMAL);
                break;

            case MotionEvent.ACTION_MOVE:
                if (recording) {
                    // leaving the button area (with a 50px vertical margin) means cancel
                    boolean cancel = x < 0
                            || x > this.getWidth()
                            || y < -50
                            || y > this.getHeight() + 50;

                    // For example, a finger at y = -40 is still inside the 50px margin, but at y =
                    // -60 the drag is treated as a cancel.
                    if (cancel) {
                        updateState(STATE_RECORDING_CANCEL);
                    }
                    else if (recordedSeconds >= minSeconds) {
                        setText(R.string.widget_recbtn_recording);
                        updateState(STATE_RECORDING_PENDING);
                    }
                    else {
                        // Dragging back inside before minSeconds restores the normal look after a
                        // cancel.
                        updateState(STATE_RECORDING_NORMAL);
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                // A system cancel drops the recording without calling the finish listener.
                if (started) {
                    dialog.dismiss();
                    recorder.cancel();
                }
                reset();
                break;

            case MotionEvent.ACTION_UP:
                // Released before recording started: only the visual state is reset.
                if (!started) {
                    reset();
                    return super.onTouchEvent(event);
                }

                // A recording under 0.6 seconds, or no active recording, falls to the else branch.
                // That branch shows the too-short hint, cancels, and posts message 274 to the
                // handler a second later.
                if (recording && recordedSeconds >= 0.6f) {
                    // Only normal and pending releases keep the file; the listener is optional and
                    // receives recorder.filePath after stop().
                    if (state == STATE_RECORDING_NORMAL || state == STATE_RECORDING_PENDING) {
                        dialog.dismiss();
                        recorder.stop();

                        if (finishListener != null) {
                            finishListener.onRecordFinished(recordedSeconds, recorder.filePath);
                        }
                    }
                    else if (state == STATE_RECORDING_CANCEL) {
                        dialog.dismiss();
                        recorder.cancel();
                    }
                }
                else {
                    dialog.showTooShortHint();
                    recorder.cancel();

                    messageHandler.sendEmptyMessageDelayed(274, 1000);
                }

                // Every recording release ends back in the idle state with all flags cleared.
                reset();
                break;
        }

        return super.onTouchEvent(event);
    }

    public void setFinishRecorderCallBack(RecordFinishListener cb) {
        this.finishListener = cb;
    }

    /**
     * Static accessors used by the helper classes to read and drive this button's fields.
     */
    public static float getRecordedSeconds(ButtonAudioRecorder b) { return b.recordedSeconds; }
    public static void setRecordedSeconds(ButtonAudioRecorder b, float s) { b.recordedSeconds = s; }
    public static int getMinSeconds(ButtonAudioRecorder b) { return b.minSeconds; }
    public static int getMaxSeconds(ButtonAudioRecorder b) { return b.maxSeconds; }
    public static Handler getMessageHandler(ButtonAudioRecorder b) { return b.messageHandler; }
    public static boolean isRecording(ButtonAudioRecorder b) { return b.recording; }
    public static void setRecording(ButtonAudioRecorder b, boolean v) { b.recording = v; }
    public static boolean isStarted(ButtonAudioRecorder b) { return b.started; }
    public static void setStarted(ButtonAudioRecorder b, boolean v) { b.started = v; }
    public static RecordDialog getDialog(ButtonAudioRecorder b) { return b.dialog; }
    public static AudioRecorder getRecorder(ButtonAudioRecorder b) { return b.recorder; }
    public static Runnable getTimeoutTask(ButtonAudioRecorder b) { return b.timeoutTask; }
    public static RecordFinishListener getFinishListener(ButtonAudioRecorder b) { return b.finishListener; }
    public static void resetFromRecorder(ButtonAudioRecorder b) { b.reset(); }
    public static void applyState(ButtonAudioRecorder b, int state) { b.updateState(state); }

    /**
     * If the state is already STATE_NORMAL, updateState returns early and nothing is repainted.
     */
    public final void reset() {
        this.recording = false;
        this.recordedSeconds = 0;
        this.started = false;
        updateState(STATE_NORMAL);
    }

    public final void updateState(int state) {
        // Pending is let through on repeats so the countdown text updates on every move.
        if (this.state == state && state != STATE_RECORDING_PENDING) {
            return;
        }

        this.state = state;
        switch (state) {
            case STATE_NORMAL:
                // Idle uses a different fill from the recording states; all share the same stroke
                // colour, a 1-unit stroke and a 3dp corner radius.
                setBackground(
                        UiHelper.createRoundedStrokeDrawable(0xFFFFFFFF, 0xFF9B9B9B, 1,
                                new float[]{AppCompatDelegateImpl.Helpers.dp2px(3.0F)}));
                setText(R.string.widget_recbtn_normal);
                break;

            case STATE_RECORDING_NORMAL:
                setBackground(
                        UiHelper.createRoundedStrokeDrawable(0xFFEEEEEE, 0xFF9B9B9B, 1,
                                new float[]{AppCompatDelegateImpl.Helpers.dp2px(3.0F)}));
                setText(R.string.widget_recbtn_recording);

                // The dialog is updated only while recording and only if its inner dialog exists
                // and is showing.
                if (recording) {
                    if (dialog.dialog != null && dialog.dialog.isShowing()) {
                        dialog.speakerIcon.setVisibility(View.VISIBLE);
                        dialog.voiceIcon.setVisibility(View.VISIBLE);
                        dialog.hintText.setVisibility(View.VISIBLE);

                        dialog.speakerIcon.setImageResource(R.mipmap.widget_recdialog_recorder);
                        dialog.hintText.setText(dialog.context.getString(R.string.widget_recdialog_upcancel));
                    }
                }
                break;

            case STATE_RECORDING_CANCEL:
                setBackground(
                        UiHelper.createRoundedStrokeDrawable(0xFFEEEEEE, 0xFF9B9B9B, 1,
                                new float[]{AppCompatDelegateImpl.Helpers.dp2px(3.0F)}));
                setText(R.string.widget_recdialog_releasecancel);

                // Cancel hides the voice-level icon and swaps in the cancel image and text.
                if (dialog.dialog != null && dialog.dialog.isShowing()) {
                    dialog.speakerIcon.setVisibility(View.VISIBLE);
                    dialog.voiceIcon.setVisibility(View.GONE);
                    dialog.hintText.setVisibility(View.VISIBLE);

                    dialog.speakerIcon.setImageResource(R.mipmap.widget_recdialog_cancel);
                    dialog.hintText.setText(R.string.widget_recdialog_releasecancel);
                }
                break;

            case STATE_RECORDING_PENDING:
                // Whole seconds left, e.g. maxSeconds 60 and recordedSeconds 52.7 give 60 - 52 =
                // 8.
                int countdown = maxSeconds - (int)recordedSeconds;
                if (dialog.dialog != null && dialog.dialog.isShowing()) {
                    dialog.hintText.setText(dialog.context.getString(R.string.widget_recdialog_countdown,
                            String.valueOf(countdown)));
                }
                break;
        }
    }
}

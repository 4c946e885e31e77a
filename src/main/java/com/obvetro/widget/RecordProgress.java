/*
 * Draws a horizontal bar for a recording limited to MAX_DURATION milliseconds, with separators at
 * marker times and a pulsing cursor while paused. start, cancel and finish set the recording flag
 * and notify the owning activity through static PhoRecActivity calls, reaching it via the listener
 * cast to PhoRecProgressListener; cancel and finish also clear time and markers. A ProgressHandler
 * loop ticks every 20 ms: it redraws the view and, while recording, adds 20 ms to elapsedTime,
 * until reaching the limit posts a message that finishes the recording. onDraw turns elapsedTime
 * and markers into pixels by scaling the view width against MAX_DURATION.
 */
package com.obvetro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.ui.callbacks.PhoRecProgressListener;

import com.obvetro.truer.R;
import com.obvetro.truer.ui.PhoRecActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RecordProgress extends View {
    /**
     * Milliseconds that fill the full width; the handler finishes recording when elapsedTime
     * reaches it.
     */
    public static long MAX_DURATION = 60 * 1000;
    //主题色
    public int themeColor = 0xfff05251;
    //默认色
    public int defaultColor = 0xffffffff;
    //进度条已经录制的时间长度
    public long elapsedTime = 0;
    //分隔位置列表
    public List<Long> markers = new ArrayList<>();
    //正在录制标
    public boolean recording = false;
    //动画波动阶段，决定渐变色的位置
    public float gradientPhase = 0f;
    //变化增量
    public float phaseStep = 0.025f;
    //动画控制器
    public ProgressHandler handler = new ProgressHandler(this);
    //分隔线画笔
    public Paint progressPaint = new Paint();
    //渐变游标图
    public Paint gradientPaint;
    //已录制进度图
    public Paint linePaint;
    //渐变色（从不透明白色到透明白色）
    public int[] gradientColors;
    //渐变色控制点位置列表
    public float[] gradientPositions;
    //事件监听
    public OnProgressListener listener;

    /**
     * Empty type. start, cancel and finish cast the listener to PhoRecProgressListener, so any other
     * implementation throws ClassCastException there.
     */
    public static interface OnProgressListener {
    }

    public RecordProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.progressPaint.setColor(defaultColor);
        this.progressPaint.setAntiAlias(true);
        this.progressPaint.setStrokeWidth((float) this.getHeight());
        this.gradientColors = new int[]{0xffffffff, 0x00ffffff};
        this.gradientPositions = new float[]{0f, 0f};
        this.gradientPaint = new Paint();
        this.gradientPaint.setAntiAlias(true);
        this.linePaint = new Paint();
        this.themeColor = AppCompatDelegateImpl.Helpers.color(R.color.theme);
        this.linePaint.setColor(this.themeColor);
        this.linePaint.setAntiAlias(true);
        this.linePaint.setStrokeWidth((float) this.getHeight());
    }

    /**
     * Static accessors for ProgressHandler; the setters return the value they store.
     */
    public static boolean isRecording(RecordProgress progress) {
        return progress.recording;
    }

    public static long getElapsed(RecordProgress progress) {
        return progress.elapsedTime;
    }

    public static ProgressHandler getHandler(RecordProgress progress) {
        return progress.handler;
    }

    public static OnProgressListener getListener(RecordProgress progress) {
        return progress.listener;
    }

    public static boolean setRecording(RecordProgress progress, boolean recording) {
        progress.recording = recording;
        return recording;
    }

    public static long setElapsed(RecordProgress progress, long elapsedTime) {
        progress.elapsedTime = elapsedTime;
        return elapsedTime;
    }

    public void setOnProgressListener(OnProgressListener listener) {
        this.listener = listener;
    }

    /**
     * Recorded milliseconds so far; cancel and finish reset it to 0.
     */
    public long getTotalTime() {
        return this.elapsedTime;
    }

    public void start() {
        this.recording = true;

        if (this.listener != null) {
            PhoRecActivity.startRecording(((PhoRecProgressListener) this.listener).activity);
        }

        // Clearing queued ticks before posting one keeps a single 20 ms loop; otherwise a second
        // start while the loop runs would leave two loops, each adding 20 ms per tick.
        this.handler.removeMessages(0);
        this.handler.sendEmptyMessage(0);
    }

    public void cancel() {
        this.recording = false;
        // Stopping the loop also stops the paused cursor, which animates only on the loop's
        // redraws.
        this.handler.removeMessages(0);

        if (this.listener != null) {
            PhoRecActivity activity = ((PhoRecProgressListener) (this.listener)).activity;
            PhoRecActivity.stopRecording(activity);
        }

        // With elapsedTime back at 0, the redraw leaves the bar empty.
        this.elapsedTime = 0;
        this.markers.clear();
        this.invalidate();
    }

    /**
     * Same as cancel, except the activity gets finishRecording. The handler also reaches this once
     * MAX_DURATION is hit.
     */
    public void finish() {
        this.recording = false;
        this.handler.removeMessages(0);

        if (this.listener != null) {
            long totalTime = this.elapsedTime;
            PhoRecActivity activity = ((PhoRecProgressListener) (this.listener)).activity;
            PhoRecActivity.finishRecording(activity);
        }

        this.elapsedTime = 0;
        this.markers.clear();
        this.invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (this.elapsedTime != 0) {
            //每毫秒对应的像素数
            float scale = this.getWidth() * 1.0f / MAX_DURATION;
            //整条线的长度 = 已经录制的时间 * 比例
            float lineWidth = this.elapsedTime * scale;
            // Scale is pixels per millisecond: at 1080 px wide it is 1080 / 60000 = 0.018, so
            // 30000 ms draws a 540 px line through the vertical centre.
            float y = this.getHeight() / 2f;
            // Refreshed every frame, since the constructor set these widths before the view had a
            // height.
            this.linePaint.setStrokeWidth((float) this.getHeight());
            this.progressPaint.setStrokeWidth((float) this.getHeight());
            //绘制已录制的进度条
            canvas.drawLine(0, y, lineWidth, y, this.linePaint);

            if (this.markers.size() > 0) {
                //分割点
                int count = this.markers.size();
                //未在录制且已录满时，少画最后一条分割线
                if (!RecordProgress.this.recording && this.elapsedTime >= MAX_DURATION) {
                    count -= 1;
                }

                float stepWidth = AppCompatDelegateImpl.Helpers.dp2px(3f);//分割线的宽度
                //分割线相对分隔位置的左移量，也是游标的宽度
                float gradientWidth = AppCompatDelegateImpl.Helpers.dp2px(9f);
                // Each separator starts gradientWidth left of its marker, clamped at 0, and spans
                // stepWidth; a marker at 10000 ms with scale 0.018 lies at 180 px.
                for (int index = 0; index < count; ++index) {
                    //获取分隔位置
                    float x00 = markers.get(index) * scale;
                    float xx00 = x00 < gradientWidth ? 0f : x00 - gradientWidth;
                    canvas.drawLine(xx00, y, xx00 + stepWidth, y, this.progressPaint);
                }

                // The cursor is drawn only while paused below the limit, in the gradientWidth just
                // left of the latest marker; the outer size check makes markers non-empty here.
                if (!RecordProgress.this.recording && this.elapsedTime < MAX_DURATION) {
                    float x00 = markers.get(markers.size() - 1) * scale;
                    float xx00 = x00 < gradientWidth ? 0f : x00 - gradientWidth;
                    // Only the second stop changes: its colour follows gradientPhase and its
                    // position is the larger of 0.5 and the phase.
                    this.gradientColors[1] = AppCompatDelegateImpl.Helpers.withAlpha(0xffffffff, this.gradientPhase);
                    this.gradientPositions[0] = 0f;
                    this.gradientPositions[1] = this.gradientPhase < 0.5f ? 0.5f : this.gradientPhase;
                    //绘制闪动游标
                    LinearGradient shader = new LinearGradient(xx00, 0, xx00 + gradientWidth, 0, this.gradientColors, this.gradientPositions, Shader.TileMode.MIRROR);
                    this.gradientPaint.setShader(shader);

                    canvas.drawRect(xx00, 0, xx00 + gradientWidth, this.getHeight(), this.gradientPaint);

                    // gradientPhase bounces between 0 and 1 in steps of 0.025, about 40 draws each
                    // way, and the clamps below stop float rounding from carrying it past either
                    // end; it advances only when this cursor is drawn.
                    if (this.gradientPhase >= 1f) {
                        this.phaseStep = -0.025f;
                    }

                    if (this.gradientPhase <= 0f) {
                        this.phaseStep = 0.025f;
                    }


                    this.gradientPhase += this.phaseStep;
                    this.gradientPhase = this.gradientPhase > 1f ? 1f : this.gradientPhase;
                    this.gradientPhase = this.gradientPhase < 0f ? 0f : this.gradientPhase;
                }
            }
        }
    }

    //绘制动画移动
    private static class ProgressHandler extends Handler {
        /**
         * Held weakly so queued ticks don't keep the view reachable; once it is collected,
         * messages are ignored.
         */
        public WeakReference<RecordProgress> progressRef;

        public ProgressHandler(RecordProgress progress) {
            this.progressRef = new WeakReference(progress);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RecordProgress progress = this.progressRef.get();
            if (progress != null) {
                switch (msg.what) {
                    // The loop keeps invalidating while paused, which is what animates the cursor.
                    // Only cancel or finish removes it.
                    case 0:
                        //计算并绘制动画界面
                        //渐变色的游标在循环变化
                        progress.invalidate();
                        //增加进度条的长度
                        if (isRecording(progress)) {
                            // elapsedTime counts ticks rather than reading a clock, 20 ms each, so
                            // reaching 60000 ms takes 3000 recording ticks.
                            long time = getElapsed(progress);
                            byte elapsedStep = 20;
                            long newTime = time + (long) elapsedStep;
                            setElapsed(progress, newTime);//设置已经执行的时间
                        }

                        //在最长录制时间之内每20ms重复执行，到达后结束录制
                        if (getElapsed(progress) < MAX_DURATION) {
                            getHandler(progress).sendEmptyMessageDelayed(0, 20L);
                        } else {
                            // At the limit no further message 0 is posted. Message 1 then clears
                            // recording and triggers a single finish.
                            getHandler(progress).sendEmptyMessageDelayed(1, 20L);
                        }
                        break;
                    case 1:
                        //结束录制状态
                        setRecording(progress, false);
                        progress.invalidate();
                        //如果已设置监听函数则结束录制
                        if (getListener(progress) != null) {
                            // Calls finish on the RecordProgress that
                            // PhoRecActivity.getRecordProgress returns for the listener's
                            // activity; finish stops the loop, notifies the activity and clears
                            // the bar.
                            PhoRecActivity.getRecordProgress(((PhoRecProgressListener) getListener(progress)).activity).finish();
                        }

                }
            }
        }
    }
}

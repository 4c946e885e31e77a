/*
 * Draws an on/off switch as a rounded track with a circular knob, and flips it on each click. Size
 * and colours come from layout attributes; width, height and inset are given in dp and converted
 * to pixels. setChecked either snaps the knob into place or starts a 250 ms Scroller run that
 * AnimHandler steps every 50 ms, moving knobX and redrawing. onDraw uses knobX both to place the
 * knob and to size the inner off-coloured area.
 */
package com.obvetro.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.appcompat.app.AppCompatDelegateImpl;

import com.obvetro.truer.R;

import java.lang.ref.WeakReference;

@SuppressLint("ClickableViewAccessibility")
public class CustomToggleButton extends View implements
		View.OnClickListener {

	public boolean checked = true;
	public int onColor, offColor;
	/**
	 * Knob centre x at the on end and the off end; at each end the knob sits one radius from the
	 * track edge.
	 */
	public float onX, offX;
	public float width, height, inset;
	public int shadowColor, offTrackColor;
	public int knobColor;
	/**
	 * Current knob centre x, between offX and onX; setChecked and AnimHandler write it and onDraw
	 * reads it.
	 */
	public float knobX;
	public Paint trackPaint, offPaint;
	public RectF trackRect, innerRect;
	public Paint knobPaint;

	public Scroller scroller;
	public Context context;

	public CustomToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray backGroud = getContext().obtainStyledAttributes(attrs,
				R.styleable.CustomToggleButton);
		checked = backGroud.getBoolean(
				R.styleable.CustomToggleButton_checked, true);
		this.onColor = backGroud.getInt(
				R.styleable.CustomToggleButton_onColor,
				0xff45cd89);
		this.knobColor = backGroud.getInt(
				R.styleable.CustomToggleButton_knobColor, 0xffffffff);
		this.offColor = backGroud.getInt(
				R.styleable.CustomToggleButton_offColor,
				0xffeaeaea);
		this.width = backGroud.getFloat(
				R.styleable.CustomToggleButton_width, 50);
		this.height = backGroud.getFloat(
				R.styleable.CustomToggleButton_height, 28);
		this.inset = backGroud.getFloat(
				R.styleable.CustomToggleButton_inset, 1f);
		this.shadowColor = 0xffd3d1d1;
		this.offTrackColor = 0xfffdfdfd;
		// Attributes are read in dp and converted here, so every later size is in pixels.
		this.width = AppCompatDelegateImpl.Helpers.dp2px(context, width);
		this.height = AppCompatDelegateImpl.Helpers.dp2px(context, height);
		this.inset = AppCompatDelegateImpl.Helpers.dp2px(context, inset);

		backGroud.recycle();
		// With the defaults of 50 x 28 dp at density 1, l is 14, so offX is 14 and onX is 36.
		float l = height / 2;
		onX = width - l;
		offX = l;
		knobX = checked ? onX : offX;
		trackPaint = new Paint();
		trackPaint.setColor(checked ? onColor : offColor);
		trackPaint.setAntiAlias(true);
		offPaint = new Paint();
		offPaint.setColor(offTrackColor);
		offPaint.setAntiAlias(true);
		trackRect = new RectF(0, 0, this.width, this.height);
		// innerRect sits inset pixels inside the track on every side.
		innerRect = new RectF(this.inset, this.inset, this.width - this.inset,
				this.height - this.inset);

		knobPaint = new Paint();
		knobPaint.setStyle(Paint.Style.FILL);
		knobPaint.setColor(knobColor);
		knobPaint.setAntiAlias(true);
		// Both branches use a software layer and give the knob a shadow offset by inset to the
		// right and down, with inset as its blur radius.
		if (Build.VERSION.SDK_INT >= 11
				&& Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
			setLayerType(LAYER_TYPE_SOFTWARE, null);
			knobPaint.setShadowLayer(this.inset, this.inset, this.inset,
					shadowColor);
		} else {
			setLayerType(LAYER_TYPE_SOFTWARE, null);
			knobPaint.setShadowLayer(this.inset, this.inset, this.inset,
					shadowColor);
		}
		this.setOnClickListener(this);
		scroller = new Scroller(context, new DecelerateInterpolator());
		animHandler = new AnimHandler(this);
	}

	@Override
	public void onClick(View view) {
		if (checked) {
			checked = false;
			setChecked(checked, true);
		} else {
			checked = true;
			setChecked(checked, true);
		}
	}

	public void setOnButtonCheckChangedListener(OnCheckChangedListener onCheckChangedListener) {
	}

    /**
     * Replaces onColor and repaints the track with it at once.
     */
    public void setBgOnColor(int color) {
		this.onColor = color;
		trackPaint.setColor(this.onColor);
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawRoundRect(trackRect, height / 2, height / 2, trackPaint);
		// progress is 0 with the knob at onX and 1 at offX; for example, knobX 25 between 14 and
		// 36 gives 0.5.
		float progress = (onX - knobX) / (onX - offX);
		if (progress != 0f) {
			// The inner off-colour area is scaled by progress around the centre, so it covers the
			// track when off and shrinks to nothing when on. The inverse scale restores the canvas
			// before the knob is drawn.
			canvas.scale(progress, progress, width / 2, height / 2);
			canvas.drawRoundRect(innerRect, height / 2, height / 2, offPaint);
			progress = 1f / progress;
			canvas.scale(progress, progress, width / 2, height / 2);
		}
		// The knob radius is half the height minus inset, which leaves an inset-wide ring of track
		// around the knob.
		canvas.drawCircle(knobX, height / 2, height / 2 - inset, knobPaint);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The parent's measure specs are ignored; the extra inset leaves room for the shadow,
		// which is offset by inset.
		setMeasuredDimension((int) (width + inset), (int) (height + inset));
	}

	public void setChecked(boolean checked, boolean animate) {
		if (animate) {
			this.checked = checked;
			if (checked) {
				trackPaint.setColor(onColor);
				// The track colour changes at once, while the knob travels the whole range from
				// one end over 250 ms, with positions cut to whole pixels; the first step runs 50
				// ms later.
				scroller.startScroll((int) offX, 0, (int) (onX - offX), 0, 250);
			} else {
				trackPaint.setColor(offColor);
				scroller.startScroll((int) onX, 0, (int) (offX - onX), 0, 250);
			}
			animHandler.sendEmptyMessageDelayed(1, 50);
		} else {
			this.checked = checked;
			if (checked) {
				knobX = onX;
				trackPaint.setColor(onColor);
			} else {
				knobX = offX;
				trackPaint.setColor(offColor);
			}
			invalidate();
		}
	}

	public AnimHandler animHandler;
	/**
	 * The handler is static and holds only a weak reference, so pending messages don't keep a
	 * detached view alive.
	 */
	private static class AnimHandler extends Handler {

		public WeakReference<CustomToggleButton> view;

		public AnimHandler(CustomToggleButton view) {
			this.view = new WeakReference<CustomToggleButton>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			CustomToggleButton view = this.view.get();
			if (view == null) {
				return;
			}
			switch (msg.what) {
				case 1:
					// Each step copies the scroller's current x and reschedules itself 50 ms
					// later, which gives about five steps for 250 ms. Once the run ends, the knob
					// snaps to the final x.
					if (view.scroller.computeScrollOffset()) {
						view.knobX = view.scroller.getCurrX();
						view.invalidate();
						view.animHandler.sendEmptyMessageDelayed(1, 50);
					} else {
						view.knobX = view.scroller.getFinalX();
						view.invalidate();
					}
					break;
			}
		}
	}

    public interface OnCheckChangedListener {
    }
}

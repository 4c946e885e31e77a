/*
 * Dismisses the GiftAnimDialog on a tap. The down position is recorded, and on release the dialog
 * closes if the finger moved no more than the system touch slop on either axis.
 */
package app.dialog;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class TapDismissListener implements View.OnTouchListener {
	public final GiftAnimDialog dialog;
	public float downX;
	public float downY;
	public float touchSlop;

	public TapDismissListener(final GiftAnimDialog dialog) {
		this.dialog = dialog;
		final ViewConfiguration configuration = ViewConfiguration.get(this.dialog.dialog.getContext());
		this.touchSlop = configuration.getScaledTouchSlop();
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		final int action = event.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				this.downX = event.getX();
				this.downY = event.getY();
				break;

			case MotionEvent.ACTION_UP:
				// Example: with a slop of 24, a down at (100,100) and an up at (110,130) move 30
				// on y, so the dialog stays.
				if (Math.abs(this.downX - event.getX()) <= touchSlop
						&& Math.abs(this.downY - event.getY()) <= touchSlop) {
					dialog.dismiss();
				}
				break;
		}
		// Returning false leaves the events unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}
}

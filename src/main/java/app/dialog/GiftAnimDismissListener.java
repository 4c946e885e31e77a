/*
 * Closes the given GiftAnimDialog on any click of the view it is attached to.
 */
package app.dialog;

import android.view.View;

public class GiftAnimDismissListener implements View.OnClickListener {
	public final GiftAnimDialog dialog;
	public GiftAnimDismissListener(final GiftAnimDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public void onClick(final View v) {
		dialog.dismiss();
	}
}

/*
 * Finishes CropActivity without setting a result, so the caller receives the default canceled
 * result.
 */
package app.ui.callbacks;

import android.view.View;

import com.obvetro.truer.ui.CropActivity;

/** Leaves the crop screen without a result. */
public class CropCloseClickListener implements View.OnClickListener {
    public final CropActivity activity;

    public CropCloseClickListener(CropActivity activity) { this.activity = activity; }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

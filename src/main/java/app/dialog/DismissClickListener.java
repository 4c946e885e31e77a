/*
 * Dismisses the owning VerifyDialog on a click, whichever view the listener is attached to.
 */
package app.dialog;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {

    public final VerifyDialog owner;

    public DismissClickListener(final VerifyDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.dismiss();
    }

}

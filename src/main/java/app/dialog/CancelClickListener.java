package app.dialog;

import android.view.View;

/**
 * On click, calls the fragment's a(false, false), the same call ViewHideTask makes.
 */
public class CancelClickListener implements View.OnClickListener {

    public final PublishDialogFragment owner;

    public CancelClickListener(final PublishDialogFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(final View v) {
        owner.a(false, false);
    }

}

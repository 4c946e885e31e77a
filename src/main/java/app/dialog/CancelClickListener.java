package app.dialog;

import android.view.View;

/**
 * On click, dismisses the fragment, the same call ViewHideTask makes.
 */
public class CancelClickListener implements View.OnClickListener {

    public final PublishDialogFragment owner;

    public CancelClickListener(final PublishDialogFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(final View v) {
        owner.dismiss();
    }

}

/*
 * Handles the confirm dialog on the find page. Confirming opens InformationActivity for profile
 * editing; cancel and dismiss do nothing.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.view.View;

import com.obvetro.truer.ui.InformationActivity;

import app.dialog.ConfirmDialog;

/**
 * 弹窗监听器，确认后打开资料编辑页
 */
public class GoToInfoDialogListener implements ConfirmDialog.Listener {

    public final FindFragment fragment;
    public final View view;

    public GoToInfoDialogListener(FindFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onClickOkBtn() {
        Intent intent = new Intent(this.fragment.getContext(), InformationActivity.class);
        // The activity opens with request code 1 and no transition animation, and the tapped view
        // is then recorded on the fragment.
        this.fragment.startActivityForResult(intent, 1, null);
        this.fragment.getActivity().overridePendingTransition(0, 0);
        FindFragment.setPendingClickView(this.fragment, view);
    }

    @Override
    public void onClickCancelBtn() {}

    @Override
    public void onDialogDismiss() {}
}

/*
 * Opens the comment dialog for a tapped moment. A user who is not logged in is sent to the login
 * page first.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obvetro.truer.R;
import com.obvetro.truer.ui.TruerActivity;

import app.dialog.CommentDialog;
import app.model.Moment;
import app.util.AppPreferences;
import app.util.UiHelper;

/**
 * 弹出评论弹窗
 */
public class MomentDetailClickListener implements View.OnClickListener {

    public final MomentListFragment.MomentAdapter adapter;

    public MomentDetailClickListener(MomentListFragment.MomentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v){
        boolean isLogined = AppPreferences.getInstance().getBoolean("KEY_UINFO_BOL_LOGIND");
        // The view is saved as pending before TruerActivity opens with request code 0, and the
        // transition animation is turned off.
        if(!isLogined) {
            Intent intent = new Intent(this.adapter.fragment.getActivity(), TruerActivity.class);
            intent.putExtra("source", TruerActivity.EntrySource.MainActivity.name());
            MomentListFragment.setPendingView(this.adapter.fragment, v);
            this.adapter.fragment.startActivityForResult(intent, 0, null);
            this.adapter.fragment.getActivity().overridePendingTransition(0, 0);
            return;
        }

        View parent = UiHelper.findParentById(v, R.id.ll_parent);
        if(parent == null) return;

        int pos = MomentListFragment.getRecyclerView(this.adapter.fragment).getChildAdapterPosition(parent);
        // Rows before getLoginState are not moments, and subtracting it gives the index into
        // moments.
        if(pos < MomentListFragment.getLoginState(this.adapter.fragment))
            return;

        try {
            final Moment data = MomentListFragment.getMoments(this.adapter.fragment).get(pos - MomentListFragment.getLoginState(this.adapter.fragment));
            CommentDialog mCommentDialog = new CommentDialog();
            Bundle bundle = new Bundle();
            // The moment is passed to the dialog serialized under the key moment.
            bundle.putSerializable("moment", data);
            mCommentDialog.setArguments(bundle);
            mCommentDialog.show(this.adapter.fragment.getActivity().getSupportFragmentManager(), "tag");

            // The listener keeps the adapter position, not the list index, so it can find the
            // row's holder when the dialog closes.
            CommentDialog.DismissListener listener = new LikeDialogDismissListener(this, pos, data);
            mCommentDialog.dismissListener = listener;
        } catch (Exception e) {
            // Any failure here, such as an index out of range, is printed and the tap is ignored.
            e.printStackTrace();
        }
    }

}

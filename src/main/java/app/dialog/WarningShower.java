/*
 * Reports a failed like request: dismisses the comment dialog's loading dialog, then shows a
 * ConfirmDialog with an empty string, the given message, the warning_i_know string and no
 * listener.
 */
package app.dialog;

import com.obvetro.truer.R;

public class WarningShower implements Runnable {

    public final CommentDialog.LikeThread holder;
    public final String message;

    public WarningShower(final CommentDialog.LikeThread likeThread, final String message) {
        this.holder = likeThread;
        this.message = message;
    }

    @Override
    public void run() {
        // 移除进度条
        holder.outer.loadingDialog.dismiss();
        // 打开警告对话框
        new ConfirmDialog(holder.outer.activity,
                "", message,
                holder.outer.getString(R.string.warning_i_know), null)
                .show();

    }

}

/*
 * On click, queues a send task on the comment dialog's executor unless the input is empty; each
 * click on a non-empty input queues its own task.
 */
package app.dialog;

import android.text.TextUtils;
import android.view.View;

public class SendClickListener implements View.OnClickListener {
    public final CommentDialog owner;

    public SendClickListener(CommentDialog commentDialog) {
        this.owner = commentDialog;
    }

    @Override
    public void onClick(View view) {
        if (TextUtils.isEmpty(this.owner.inputView.getText().toString())) {
            return;
        }
        this.owner.executor.execute(this.owner.new SendThread());
    }
}

/*
 * Each click submits a new UploadThread of the publish fragment to the fragment's executor, so the
 * upload runs off the click thread.
 */
package app.dialog;

import android.view.View;

public class SyncClickListener implements View.OnClickListener {

    public final PublishDialogFragment owner;

    public SyncClickListener(final PublishDialogFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(final View v) {
        // 启动同步
        owner.executor.execute(owner.new UploadThread());
    }

}

/*
 * Starts a VerifyDialog upload only when its local video record names an existing, non-empty file,
 * showing the same hint toast for each failed check. Each click that passes starts another new
 * thread.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.util.AppUtils;

import com.obvetro.truer.R;

import java.io.File;

public class UploadClickListener implements View.OnClickListener {

    public final VerifyDialog owner;
    public final Context context;

    public UploadClickListener(final VerifyDialog owner, final Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (owner.videoInfo == null) {
            AppUtils.showToast(
                    context.getString(R.string.toast_hint_upload_video)
            );
            return;
        }
        final String path = owner.videoInfo.note;
        if (TextUtils.isEmpty(path)) {
            AppUtils.showToast(
                    context.getString(R.string.toast_hint_upload_video)
            );
            return;
        }
        final File file = new File(path);
        // File.length returns 0 for a missing file, so both a missing and an empty file fail here
        // with the same toast.
        if (!file.exists() || file.length() <= 0) {
            AppUtils.showToast(
                    context.getString(R.string.toast_hint_upload_video)
            );
            return;
        }
        // 开始上传
        owner.new UploadThread().start();
    }
}

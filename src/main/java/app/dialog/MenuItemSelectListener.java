/*
 * Carries out a VerifyDialog menu choice: recording opens PhoRecActivity in VIDEO mode, and
 * viewing plays the local file named by videoInfo.note when there is one, otherwise the remote
 * video and thumbnail URLs from picInfo. Cancel and unknown ids do nothing.
 */
package app.dialog;

import android.content.Intent;
import android.text.TextUtils;

import com.obvetro.truer.R;
import com.obvetro.truer.ui.PhoRecActivity;
import com.obvetro.truer.ui.PlayVidActivity;
import com.obvetro.truer.ui.PlayVidLocalActivity;

public class MenuItemSelectListener implements BottomMenuDialog.MenuSelectListener {

    public final MenuClickListener owner;

    public MenuItemSelectListener(final MenuClickListener listener) {
        this.owner = listener;
    }

    @Override
    public void onSelected(int id) {
        switch (id) {
            case R.string.bot_menu_camera:
                // 设置拍摄的类型
                final Intent intent = new Intent(owner.context, PhoRecActivity.class);
                intent.putExtra("type", PhoRecActivity.CaptureType.VIDEO.name());
                owner.context.startActivity(intent);
                break;
            case R.string.bot_menu_see:
                // 播放视频
                if (owner.owner.videoInfo != null && !TextUtils.isEmpty(owner.owner.videoInfo.note)) {
                    final Intent vIntent = new Intent(owner.context, PlayVidLocalActivity.class);
                    vIntent.putExtra("vid_path", owner.owner.videoInfo.note);
                    owner.context.startActivity(vIntent);
                }
                else {
                    // By MenuClickListener's rules, viewing without a local path is offered only
                    // when picInfo is non-null, so this branch reads it unless the state changed
                    // while the menu was open.
                    final Intent vIntent = new Intent(owner.context, PlayVidActivity.class);
                    vIntent.putExtra(
                            "vid_url", owner.owner.picInfo.videoUrl
                    );
                    vIntent.putExtra(
                            "vid_thumb_url", owner.owner.picInfo.thumbUrl
                    );
                    owner.context.startActivity(vIntent);
                }
                break;
        }
    }

}

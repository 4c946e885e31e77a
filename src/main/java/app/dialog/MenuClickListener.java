/*
 * Builds the VerifyDialog's bottom menu from its picInfo and videoInfo state, then routes the
 * choice to MenuItemSelectListener.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.model.Video;

import com.obvetro.truer.R;

import java.util.ArrayList;
import java.util.List;

public class MenuClickListener implements View.OnClickListener {

    public final VerifyDialog owner;
    public final Context context;

    public MenuClickListener(final VerifyDialog owner, final Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        final List<Integer> contextItems = new ArrayList<Integer>();
        // Recording is offered unless picInfo exists with status AUTHORIZED.
        if (owner.picInfo == null ||
                owner.picInfo.status != Video.VideoStatus.AUTHORIZED) {
            contextItems.add(R.string.bot_menu_camera);
        }
        // Viewing is offered whenever picInfo exists; without it, only when videoInfo has a
        // non-empty note path. For example, no picInfo and an empty note give just camera and
        // cancel.
        if (owner.picInfo == null) {
            if (owner.videoInfo != null && !TextUtils.isEmpty(owner.videoInfo.note)) {
                contextItems.add(R.string.bot_menu_see);
            }
        }
        else {
            contextItems.add(R.string.bot_menu_see);
        }
        // Cancel is always the last item.
        contextItems.add(R.string.bot_menu_cancel);
        final BottomMenuDialog contextMenu = new BottomMenuDialog(owner.context,
                contextItems);
        contextMenu.show();
        contextMenu.listener = new MenuItemSelectListener(this);

    }

}

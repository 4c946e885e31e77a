/*
 * Handles the see, delete and cancel menu for a photo item on the information screen. Seeing opens
 * PicsActivity with one url, the profile's head image, at the item's position. Deleting sets the
 * activity's load state to 1 and queues a ProfileLoadThread on the shared executor. Cancel and
 * other entries do nothing.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.view.View;

import com.obvetro.truer.R;
import com.obvetro.truer.ui.InformationActivity;
import com.obvetro.truer.ui.PicsActivity;

import java.util.ArrayList;

import app.dialog.BottomMenuDialog;
import app.util.UiHelper;

public class InfoPicMenuListener implements BottomMenuDialog.MenuSelectListener {

    public final InfoItemClickListener owner;

    public InfoPicMenuListener(InfoItemClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSelected(int i) {
        if (i == R.string.bot_menu_see) {
            View p = UiHelper.findParentById(InformationActivity.PhotoViewHolder.getImageView(owner.item), R.id.item_inform_iv);
            // A negative position, or an image view outside an item_inform_iv layout, skips the
            // viewer.
            if (p != null && owner.position >= 0) {
                Intent i1 = new Intent(owner.host.activity, PicsActivity.class);
                i1.putExtra("position", owner.position);
                ArrayList<String> pics = new ArrayList<>();
                pics.add(InformationActivity.getProfile(owner.host.activity).headImgUrl);
                i1.putStringArrayListExtra("urls", pics);
                owner.host.activity.startActivity(i1);
                owner.host.activity.overridePendingTransition(0, 0);
            }
        } else if (i == R.string.chatdetail_delete) {
            InformationActivity.setLoadState(owner.host.activity, 1);
            InformationActivity.executor.execute(owner.host.activity.new ProfileLoadThread());
        }

    }
}

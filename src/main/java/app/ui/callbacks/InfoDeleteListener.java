/*
 * Handles the view-or-delete menu for one photo on the information screen. Viewing opens
 * PicsActivity at the photo's position with a one-item list holding that photo's label. Deleting
 * records the index on the activity, queues a ProfileLoadThread on the shared executor and removes
 * the photo from the list.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.view.View;

import com.obvetro.truer.R;
import com.obvetro.truer.ui.InformationActivity;
import com.obvetro.truer.ui.PicsActivity;

import java.util.ArrayList;

import app.dialog.BottomMenuDialog;
import app.model.IdLabel;
import app.util.UiHelper;

/** Menu callback for viewing or deleting a photo. */
public class InfoDeleteListener implements BottomMenuDialog.MenuSelectListener {

    public final InformationMenuClickListener owner;

    public InfoDeleteListener(InformationMenuClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSelected(int i) {
        if (i == R.string.bot_menu_see) {
            // Viewing proceeds only when the item's image view sits inside an item_inform_iv
            // layout; otherwise the choice is ignored.
            View p = UiHelper.findParentById(InformationActivity.PhotoViewHolder.getImageView(owner.item), R.id.item_inform_iv);
            if (p != null) {
                // photos up to the uploaded count are shown by url, the rest by local path
                if (owner.position >= 0 && owner.position <= InformationActivity.getUploadedCount(owner.owner.activity)) {
                    Intent i1 = new Intent(owner.owner.activity, PicsActivity.class);
                    // The extra position is the item's adapter position, while the list holds only
                    // this one label.
                    i1.putExtra("position", owner.position);
                    ArrayList<String> pics = new ArrayList<>();
                    pics.add(((IdLabel) InformationActivity.getPhotos(owner.owner.activity).get(owner.position)).label);
                    i1.putStringArrayListExtra("urls", pics);
                    owner.owner.activity.startActivity(i1);
                    owner.owner.activity.overridePendingTransition(0, 0);
                } else {
                    Intent i1 = new Intent(owner.owner.activity, PicsActivity.class);
                    i1.putExtra("position", owner.position);
                    ArrayList<String> pics = new ArrayList<>();
                    pics.add(((IdLabel) InformationActivity.getPhotos(owner.owner.activity).get(owner.position)).label);
                    i1.putStringArrayListExtra("paths", pics);
                    owner.owner.activity.startActivity(i1);
                    owner.owner.activity.overridePendingTransition(0, 0);
                }
            }
        } else if (i == R.string.chatdetail_delete) {
            // The selected index is stored on the activity before the thread is queued; the list
            // removal then follows on the calling thread without waiting for the worker.
            InformationActivity.setSelectedIndex(owner.owner.activity, owner.position);
            InformationActivity.executor.execute(owner.owner.activity.new ProfileLoadThread());
            // remove takes the int overload here, so it drops the element at this index rather
            // than a matching object.
            InformationActivity.getPhotos(owner.owner.activity).remove(owner.position);
        }
    }
}

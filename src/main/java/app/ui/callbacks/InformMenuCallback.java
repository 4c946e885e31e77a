/*
 * Acts on the item picked from the bottom menu that InformMenuClickListener opens for one image in
 * InformActivity's selection list. See opens PicsActivity with that single image url, delete
 * removes the image at the listener's position and refreshes the adapter, and cancel does nothing.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.view.View;

import app.dialog.BottomMenuDialog;
import app.util.UiHelper;
import com.obvetro.truer.R;
import com.obvetro.truer.ui.InformActivity;
import com.obvetro.truer.ui.PicsActivity;

import java.util.ArrayList;

public class InformMenuCallback implements BottomMenuDialog.MenuSelectListener {

    public final InformMenuClickListener holder;

    public InformMenuCallback(InformMenuClickListener holder) {
        this.holder = holder;
    }

    @Override
    public void onSelected(int itemId) {
        switch (itemId) {
            case R.string.bot_menu_see:
                // The viewer opens only when findParentById returns a view for item_inform_iv;
                // otherwise see does nothing.
                View tgt = UiHelper.findParentById(InformActivity.ImageViewHolder.getImageView(holder.viewHolder), R.id.item_inform_iv);
                if (tgt != null) {

                    Intent intent = new Intent(holder.adapter.owner, PicsActivity.class);
                    intent.putExtra("position", holder.position);
                    ArrayList<String> images = new ArrayList<String>();
                    // The selection at this position must be a String, or the cast throws.
                    images.add((String) InformActivity.getSelections(holder.adapter.owner).get(holder.position));
                    intent.putStringArrayListExtra("urls", images);
                    holder.adapter.owner.startActivity(intent);
                    holder.adapter.owner.overridePendingTransition(0, 0);

                }
                break;
            case R.string.chatdetail_delete:
                // Removes by index, so later selections shift down one; e.g. removing 1 from [a,
                // b, c] leaves [a, c].
                InformActivity.getSelections(holder.adapter.owner).remove(holder.position);
                InformActivity.getAdapter(holder.adapter.owner).notifyDataSetChanged();
                break;
            case R.string.bot_menu_cancel:
                break;
        }
    }
}

/*
 * Acts on the choice made in the bottom menu that MenuOpenListener opens for the publish screen,
 * starting either the capture screen or the album picker. Both branches reach the publish draft
 * and its host through owner.owner.outer and read the draft's image list, so that once any image
 * is attached the next pick is limited to pictures.
 */
package app.dialog;

import android.content.Intent;

import app.model.Moment;

import com.obvetro.truer.R;
import com.obvetro.truer.ui.AlbumActivity;
import com.obvetro.truer.ui.PhoRecActivity;

public class AlbumMenuListener implements BottomMenuDialog.MenuSelectListener {

    public final MenuOpenListener owner;

    public AlbumMenuListener(final MenuOpenListener listener) {
        owner = listener;
    }

    @Override
    public void onSelected(final int res) {
        // Only the camera and album ids act; cancel and any other id leave the switch with no
        // effect.
        switch (res) {
            case R.string.bot_menu_camera:
                final Moment.MomentBody body = owner.owner.outer.draft.body;
                final Intent captureIntent = new Intent(owner.owner.outer.activity,
                        PhoRecActivity.class);
                // A null or empty image list sends no type extra at all, leaving the capture mode
                // to PhoRecActivity.
                if (body.images != null && body.images.size() > 0) {
                    captureIntent.putExtra("type", PhoRecActivity.CaptureType.PIC.name());
                }
                owner.owner.outer.startActivity(captureIntent, null);
                break;
            case R.string.bot_menu_album:
                final Intent pickIntent = new Intent(owner.owner.outer.activity,
                        AlbumActivity.class);
                final Moment.MomentBody imgBody = owner.owner.outer.draft.body;
                // The picker limit is 20 minus the attached images: 3 images give 17, and a null
                // or empty list gives 20.
                pickIntent.putExtra(
                        "maxSize",
                        20 - (imgBody.images != null && imgBody.images.size() > 0 ?
                                imgBody.images.size() : 0)
                );
                // With images present only pictures are offered; an empty draft allows all media
                // types.
                if (imgBody.images != null && imgBody.images.size() > 0) {
                    pickIntent.putExtra("type", AlbumActivity.MediaType.PIC.name());
                }
                else {
                    pickIntent.putExtra("type", AlbumActivity.MediaType.ALL.name());
                }
                owner.owner.outer.startActivity(pickIntent, null
                );
                break;
        }
    }

}

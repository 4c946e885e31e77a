/*
 * Handles taps on the chat screen's attachment menu by tapped position: the camera behind a
 * permission request, the album picker, the location picker, or the gift dialog. Album and
 * location results return to the chat screen through startActivityForResult with request codes 0
 * and 2. Any other position does nothing.
 */
package app.ui.callbacks;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.dialog.GiftDialog;
import app.util.ApiClient;
import app.util.PermissionRequester;
import com.obvetro.truer.ui.AlbumActivity;
import com.obvetro.truer.ui.ChatDetailActivity;
import com.obvetro.truer.ui.PositionActivity;

public class ChatDetailItemClickListener implements AdapterView.OnItemClickListener {

    public final ChatDetailActivity activity;

    public ChatDetailItemClickListener(ChatDetailActivity activity) { this.activity = activity; }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View childView, int position, long id) {
        switch (position) {
            case 0:
                String[] permissions = {Manifest.permission.CAMERA};
                // Passes request code 3 with a camera-launching runnable and an empty runnable as
                // the two outcomes of the camera permission request.
                PermissionRequester.requestPermissions(activity, 3, null,
                        new CameraLaunchRunnable(this), new EmptyRunnable(this), permissions);
                break;
            case 1:
                Intent imageIntent = new Intent(activity, AlbumActivity.class);
                activity.startActivityForResult(imageIntent, 0);
                break;
            case 2:
                Intent location = new Intent(activity, PositionActivity.class);
                activity.startActivityForResult(location, 2);
                break;
            case 3:
                // The friend id is held as a string and parsed to long here, so a non-numeric id
                // throws NumberFormatException.
                GiftDialog giftDialog = new GiftDialog(activity, Long.parseLong(ChatDetailActivity.getFriendId(activity)),
                        ChatDetailActivity.getFriendNick(activity), ChatDetailActivity.getFriendUrl(activity),
                        ApiClient.QuotaType.SEND_GIFT_IN_IM.name());
                giftDialog.show();
                // ChatGiftCallback appends the sent gift message to the chat list and plays the
                // send animation.
                giftDialog.listener = new ChatGiftCallback(this);
                break;
            default:
                break;
        }
    }
}

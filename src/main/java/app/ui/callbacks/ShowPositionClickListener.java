/*
 * Opens ShowPositionActivity for a location chat message, passing the body's latitude and
 * longitude as double extras under the keys that activity defines.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.view.View;

import app.model.Message2;
import com.obvetro.truer.ui.ChatDetailActivity;
import com.obvetro.truer.ui.ShowPositionActivity;

public class ShowPositionClickListener implements View.OnClickListener {

    public final Message2 info;

    public final ChatDetailActivity.MessageAdapter adapter;

    public ShowPositionClickListener(ChatDetailActivity.MessageAdapter adapter, Message2 info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.owner, ShowPositionActivity.class);
        // Both values are read at click time from the message held since construction.
        double latitude = info.body.lat;
        double longitude = info.body.lon;
        intent.putExtra(ShowPositionActivity.latitudeExtra, latitude);
        intent.putExtra(ShowPositionActivity.longitudeExtra, longitude);
        // No transition override is applied here, unlike FollowClickListener.
        adapter.owner.startActivity(intent);
    }
}

/*
 * Shows the chat manager's loading dialog and starts BaseService with a single load type, 4, in
 * the loadType list extra.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.view.View;

import com.obvetro.truer.service.BaseService;
import com.obvetro.truer.ui.ChatDetailActivity;

import java.util.ArrayList;

public class RefreshClickListener implements View.OnClickListener {

    public final ChatDetailActivity.MessageAdapter adapter;

    public RefreshClickListener(ChatDetailActivity.MessageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The dialog is shown before the service starts, so the wait is visible at once; this
        // listener never dismisses it.
        ChatDetailActivity.getChatManager(adapter.owner).getLoadingDialog().show();
        Intent intent = new Intent(adapter.owner, BaseService.class);
        ArrayList<Integer> actionType = new ArrayList<>();
        actionType.add(4);
        intent.putExtra("loadType", actionType);
        adapter.owner.startService(intent);
    }
}

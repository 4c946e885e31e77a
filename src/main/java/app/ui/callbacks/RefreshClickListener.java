package app.ui.callbacks;

import android.content.Intent;
import android.view.View;

import com.obvetro.truer.service.BaseService;
import com.obvetro.truer.ui.ChatDetailActivity;

import java.util.ArrayList;

public class RefreshClickListener implements View.OnClickListener {

    public final ChatDetailActivity.MessageAdapter fragment;

    public RefreshClickListener(ChatDetailActivity.MessageAdapter fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ChatDetailActivity.getChatManager(fragment.owner).getLoadingDialog().show();
        Intent intent = new Intent(fragment.owner, BaseService.class);
        ArrayList<Integer> actionType = new ArrayList<>();
        actionType.add(4);
        intent.putExtra("loadType", actionType);
        fragment.owner.startService(intent);
    }
}

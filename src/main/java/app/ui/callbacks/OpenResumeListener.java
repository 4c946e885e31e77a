/*
 * Click handler that opens ResumeActivity for the chat's other user. It passes that user's id
 * under userid and the whole user object under user.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.view.View;

import com.obvetro.truer.ui.ChatDetailActivity;
import com.obvetro.truer.ui.ResumeActivity;

public class OpenResumeListener implements View.OnClickListener {
    final ChatDetailActivity.MessageAdapter owner;

    public OpenResumeListener(ChatDetailActivity.MessageAdapter owner) { this.owner = owner; }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(owner.activity, ResumeActivity.class); // 跳轉頁面方法
        intent.putExtra("userid", ChatDetailActivity.getUserInfo(owner.activity).userId);
        intent.putExtra("user", ChatDetailActivity.getUserInfo(owner.activity)); // 跳轉到用戶資歷頁面
        owner.activity.startActivity(intent);
        // Zero animation resources turn off the open transition.
        owner.activity.overridePendingTransition(0, 0);
    }
}

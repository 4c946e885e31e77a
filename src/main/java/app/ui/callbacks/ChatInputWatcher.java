/*
 * Swaps the chat input's action controls as the text changes. An empty input shows the add layout
 * and hides the send button, and any typed text does the reverse.
 */
package app.ui.callbacks;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.obvetro.truer.ui.ChatDetailActivity;

public class ChatInputWatcher implements TextWatcher {

    public final ChatDetailActivity activity;

    public ChatInputWatcher(ChatDetailActivity activity) { this.activity = activity; }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String content = s.toString();
        // TextUtils.isEmpty is true only for null or zero length, so whitespace-only text still
        // shows the send button.
        if (TextUtils.isEmpty(content)) {
            ChatDetailActivity.getAddLayout(activity).setVisibility(View.VISIBLE);
            ChatDetailActivity.getSendButton(activity).setVisibility(View.GONE);
        } else {
            ChatDetailActivity.getAddLayout(activity).setVisibility(View.GONE);
            ChatDetailActivity.getSendButton(activity).setVisibility(View.VISIBLE);
        }
    }

    @Override public void afterTextChanged(Editable s) { }
}

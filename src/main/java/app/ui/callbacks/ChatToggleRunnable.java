/*
 * Switches the chat input between the audio recorder and the text field. The face container is
 * hidden first on every run. Then whichever of the recorder or text input is hidden becomes
 * visible, the other is hidden, and the keyboard is hidden or shown to match.
 */
package app.ui.callbacks;

import android.view.View;

import androidx.appcompat.app.AppCompatDelegateImpl;

import com.obvetro.truer.ui.ChatDetailActivity;

public class ChatToggleRunnable implements Runnable {
  public final ChatDetailActivity activity;

  public ChatToggleRunnable(ChatDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    ChatDetailActivity.getFaceContainer(activity).setVisibility(View.GONE);
    // A GONE recorder means text mode is current, so this branch enters voice mode; any other
    // recorder visibility returns to text mode.
    if (ChatDetailActivity.getAudioRecorder(activity).getVisibility() == View.GONE) {
      ChatDetailActivity.getAudioRecorder(activity).setVisibility(View.VISIBLE);
      ChatDetailActivity.getInputEdit(activity).setVisibility(View.GONE);
      AppCompatDelegateImpl.Helpers.hideKeyboard(activity);
    } else {
      ChatDetailActivity.getAudioRecorder(activity).setVisibility(View.GONE);
      ChatDetailActivity.getInputEdit(activity).setVisibility(View.VISIBLE);
      AppCompatDelegateImpl.Helpers.showKeyboard(ChatDetailActivity.getInputEdit(activity));
      ChatDetailActivity.getInputEdit(activity).requestFocus();
      // The scroll is delayed 500 ms so it runs after the keyboard has been asked to appear and
      // the input has taken focus.
      ChatDetailActivity.getHandler(activity).postDelayed(new ChatScrollBottomRunnable(this), 500);
    }
  }
}

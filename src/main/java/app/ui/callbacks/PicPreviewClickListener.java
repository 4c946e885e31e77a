package app.ui.callbacks;

import android.content.Intent;
import android.view.View;

import com.obvetro.truer.ui.PicPreviewActivity;

/**
 * Opens the picture preview, but only when the enclosing owner's msgType is 3.
 */
public class PicPreviewClickListener implements View.OnClickListener {
  public final ChatImageRunnable owner;

  public PicPreviewClickListener(ChatImageRunnable owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    // Any other msgType ignores the click.
    if (owner.owner.msgType == 3) {
      Intent intent = new Intent(owner.owner.adapter.activity, PicPreviewActivity.class);
      intent.putExtra("path", owner.url);
      owner.owner.adapter.activity.startActivity(intent);
    }
  }
}

/*
 * Sets the decoded bitmap on the avatar view, then styles the icon view by whether the owning
 * callback's path is empty. An empty path gives a lock icon with no background and 5 dp padding.
 * Otherwise the view shows a play icon over a stroked-circle selector with a 2 dp stroke and 15 dp
 * padding. Each icon selector uses the same image for both states and differs only in the two
 * colours given.
 */
package app.ui.callbacks;

import android.graphics.Bitmap;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.util.UiHelper;
import com.obvetro.truer.R;

public class ResumeLockIconRunnable implements Runnable {
  public final ResumeAvatarCallback owner;
  public final Bitmap bitmap;

  public ResumeLockIconRunnable(ResumeAvatarCallback owner, Bitmap bitmap) {
    this.owner = owner;
    this.bitmap = bitmap;
  }

  @Override
  public void run() {
    owner.imageView.setImageBitmap(bitmap);
    if (TextUtils.isEmpty(owner.path)) {
      StateListDrawable iconSelector = UiHelper.createStateDrawable(0xAAFFFFFF, 0x00FFFFFF,
          R.mipmap.resume_lock, R.mipmap.resume_lock, android.R.attr.state_pressed);
      owner.iconView.setImageDrawable(iconSelector);
      // Clears any circle background set by an earlier run on the same view.
      owner.iconView.setBackground(null);
      int pad = AppCompatDelegateImpl.Helpers.dp2px(5.0f);
      owner.iconView.setPadding(pad, pad, pad, pad);
    } else {
      StateListDrawable iconSelector = UiHelper.createStateDrawable(0xAAFFFFFF, 0x00FFFFFF,
          R.mipmap.voice_play, R.mipmap.voice_play, android.R.attr.state_pressed);
      owner.iconView.setImageDrawable(iconSelector);
      StateListDrawable bgSelector = UiHelper.createStrokedCircleSelector(0xAAFFFFFF, 0x00FFFFFF,
          AppCompatDelegateImpl.Helpers.dp2px(2.0f), android.R.attr.state_pressed);
      owner.iconView.setBackground(bgSelector);
      int pad = AppCompatDelegateImpl.Helpers.dp2px(15.0f);
      owner.iconView.setPadding(pad, pad, pad, pad);
    }
  }
}

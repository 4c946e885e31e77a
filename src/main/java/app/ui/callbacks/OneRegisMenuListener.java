/*
 * Acts on the avatar bottom menu of the registration screen. Viewing opens a preview of the
 * current avatar path; camera and album open activities for a result.
 */
package app.ui.callbacks;

import android.content.Intent;

import app.dialog.BottomMenuDialog;
import com.obvetro.truer.R;
import com.obvetro.truer.ui.AlbumActivity;
import com.obvetro.truer.ui.CameraActivity;
import com.obvetro.truer.ui.OneRegisActivity;
import com.obvetro.truer.ui.PicPreviewActivity;

public class OneRegisMenuListener implements BottomMenuDialog.MenuSelectListener {
  public final OneRegisActivity activity;

  public OneRegisMenuListener(OneRegisActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSelected(int selectedResId) {
    // Request codes 3 (camera) and 1 (album) are what the activity receives in its result handling
    // to tell the two sources apart, so a change here must be matched there. Any other menu id
    // does nothing.
    switch (selectedResId) {
      case R.string.bot_menu_see:
        {
          Intent intent = new Intent(activity, PicPreviewActivity.class);
          intent.putExtra("path", OneRegisActivity.getAvatarPath(activity));
          activity.startActivity(intent);
          break;
        }
      case R.string.bot_menu_camera:
        {
          Intent intent = new Intent(activity, CameraActivity.class);
          activity.startActivityForResult(intent, 3);
          break;
        }
      case R.string.bot_menu_album:
        {
          Intent intent = new Intent(activity, AlbumActivity.class);
          activity.startActivityForResult(intent, 1);
          // Only the album launch turns off the transition animation.
          activity.overridePendingTransition(0, 0);
          break;
        }
    }
  }
}

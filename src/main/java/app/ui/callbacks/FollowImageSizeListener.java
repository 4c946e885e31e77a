package app.ui.callbacks;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.model.Moment;
import com.obvetro.truer.ui.FollowActivity;

/** Listens for image size to adjust layout params for moment photos. */
public class FollowImageSizeListener implements c.b.a.g.d_2 {
  public final FollowActivity.MomentAdapter adapter;
  public final Moment.MomentBody item;
  public final FollowActivity.MomentAdapter.PicsHolder holder;

  public FollowImageSizeListener(FollowActivity.MomentAdapter adapter, Moment.MomentBody item,
      FollowActivity.MomentAdapter.PicsHolder holder) {
    this.adapter = adapter;
    this.item = item;
    this.holder = holder;
  }

  @Override
  public boolean a(Object resource, Object model, c.b.a.g.a.h target, c.b.a.c.a_2 dataSource,
      boolean isFirstResource) {
    Drawable drawable = (Drawable) resource;
    int bitmapWidth = drawable.getIntrinsicWidth();
    int bitmapHeight = drawable.getIntrinsicHeight();
    // Only single-image moments are resized. Multi-image layouts keep their own sizes.
    if (item.images.size() == 1) {
      ImageView imageView = (ImageView) FollowActivity.MomentAdapter.PicsHolder.getPicViews(holder).get(0);
      ViewGroup.LayoutParams lp = imageView.getLayoutParams();
      lp.width = (int) (adapter.screenWidth / 2.0f);
      // Intrinsic sizes are -1 when the drawable has none, so the height is left unchanged. For
      // example, a screen width of 1080 gives a width of 540, and an 800x600 image then gets a
      // height of 405.
      if (bitmapWidth > 0 && bitmapHeight > 0) {
        lp.height = (int) ((1.0f * lp.width / bitmapWidth) * bitmapHeight);
      }
    }
    // Both callbacks return false, and nothing else is done here.
    return false;
  }

  @Override
  public boolean a(c.b.a.c.b.y error, Object model, c.b.a.g.a.h target, boolean isFirstResource) {
    return false;
  }
}

/*
 * Resizes the single-photo view of a moment when Glide reports its image loaded. The view gets
 * half the adapter's screen width and a height that keeps the picture's aspect ratio. Moments with
 * any other image count are left untouched. Returning false from both callbacks lets Glide
 * continue its normal handling of the result.
 */
package app.ui.callbacks;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.model.Moment;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obvetro.truer.ui.FollowActivity;

/** Listens for image size to adjust layout params for moment photos. */
public class FollowImageSizeListener implements RequestListener<Drawable> {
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
  public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
      boolean isFirstResource) {
    Drawable drawable = (Drawable) resource;
    int bitmapWidth = drawable.getIntrinsicWidth();
    int bitmapHeight = drawable.getIntrinsicHeight();
    // Only one-image moments are sized here; the first entry of picViews is the view being laid
    // out.
    if (item.images.size() == 1) {
      ImageView imageView = (ImageView) holder.picViews.get(0);
      ViewGroup.LayoutParams lp = imageView.getLayoutParams();
      lp.width = (int) (adapter.screenWidth / 2.0f);
      if (bitmapWidth > 0 && bitmapHeight > 0) {
        // Example: screenWidth 1080 gives width 540, and an 800x600 image gives height 540 / 800 *
        // 600 = 405. A non-positive intrinsic size keeps the previous height.
        lp.height = (int) ((1.0f * lp.width / bitmapWidth) * bitmapHeight);
      }
    }
    // False leaves the resource for Glide to set on the target.
    return false;
  }

  @Override
  public boolean onLoadFailed(GlideException error, Object model, Target<Drawable> target, boolean isFirstResource) {
    return false;
  }
}

/*
 * Glide request listener that sizes the image view of a moment with exactly one picture once the
 * drawable is ready: the view width becomes the screen width less 20dp and its height follows the
 * image's aspect ratio. Moments with more or fewer images are left as laid out. Both callbacks
 * return false, so Glide still delivers the drawable or the error to the target itself.
 */
package app.ui.callbacks;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.model.Moment;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class ImageSizeRequestListener implements RequestListener<Drawable> {

    public final MomentListFragment.MomentAdapter adapter;
    public final Moment.MomentBody model;
    public final MomentListFragment.MomentAdapter.PicsViewHolder imageViews;

    public ImageSizeRequestListener(MomentListFragment.MomentAdapter adapter, Moment.MomentBody model, MomentListFragment.MomentAdapter.PicsViewHolder imageViews) {
        this.adapter = adapter;
        this.model = model;
        this.imageViews = imageViews;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        Drawable drawable = (Drawable) resource;
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        if (this.model.images.size() == 1) {
            ViewGroup.LayoutParams params = ((ImageView) MomentListFragment.MomentAdapter.PicsViewHolder.getPicViews(imageViews).get(0)).getLayoutParams();
            params.width = adapter.screenWidth - AppCompatDelegateImpl.Helpers.dp2px(20.0F);
            if (width > 0 && height > 0) {
                // Height keeps the aspect ratio: a width of 1040 for a 600x400 image gives 1040 /
                // 600 * 400 = 693. A zero or negative intrinsic size, as drawables without one
                // report, keeps the existing height.
                params.height = (int) ((float) params.width * 1.0F / (float) width * height);
            }
        }
        return false;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> view, boolean isFirstResource) {
        return false;
    }
}

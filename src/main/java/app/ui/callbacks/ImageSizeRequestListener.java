package app.ui.callbacks;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.model.Moment;

public class ImageSizeRequestListener implements c.b.a.g.d_2 {

    public final MomentFragment.MomentAdapter holder;
    public final Moment.MomentBody model;
    public final MomentFragment.MomentAdapter.PicsViewHolder imageViews;

    public ImageSizeRequestListener(MomentFragment.MomentAdapter holder, Moment.MomentBody model, MomentFragment.MomentAdapter.PicsViewHolder imageViews) {
        this.holder = holder;
        this.model = model;
        this.imageViews = imageViews;
    }

    @Override
    public boolean a(Object resource, Object model, c.b.a.g.a.h target, c.b.a.c.a_2 dataSource, boolean isFirstResource) {
        Drawable drawable = (Drawable) resource;
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        if (this.model.images.size() == 1) {
            ViewGroup.LayoutParams params = ((ImageView) MomentFragment.MomentAdapter.PicsViewHolder.getPicViews(imageViews).get(0)).getLayoutParams();
            params.width = holder.screenWidth - AppCompatDelegateImpl.g.a(20.0F);
            if (width > 0 && height > 0) {
                params.height = (int) ((float) params.width * 1.0F / (float) width * height);
            }
        }
        return false;
    }

    @Override
    public boolean a(c.b.a.c.b.y e, Object model, c.b.a.g.a.h view, boolean isFirstResource) {
        return false;
    }
}

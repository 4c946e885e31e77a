package app.core.view.image;

import android.widget.ImageView;

/**
 * Scale types for the zoomable image views, the platform's own values.
 */
public class ScaleTypes {

    public static class ScaleType {
        public static final ImageView.ScaleType CENTER_INSIDE = ImageView.ScaleType.CENTER_INSIDE;
    }
}

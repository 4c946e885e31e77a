package app.core.util;

import android.view.animation.AccelerateDecelerateInterpolator;

/** Eases in and out (cosine curve). */
public class SmoothInterpolator extends AccelerateDecelerateInterpolator {
}

/*
 * Builds drawables, selectors and bitmaps for the screens, and reads media sizes, view ancestors,
 * permissions and saved coordinates. Most public builders are thin aliases that funnel into a few
 * private helpers: shape makes each GradientDrawable, selector pairs a state drawable with a
 * fallback, icon loads a mutated and optionally tinted resource, and decodeSampled picks the
 * power-of-two sample for file decoding. Resources come from MyApplication.instance through res(),
 * so that instance must be set before any method here loads a drawable or bitmap. Media info
 * travels as comma-separated strings that the parse methods split back through part.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegateImpl;

import com.obvetro.truer.R;
import com.obvetro.truer.ui.MyApplication;

import java.io.File;
import java.lang.reflect.Field;

import app.dialog.PrivacyPolicySpan;
import app.dialog.UserAgreementSpan;

/** Drawable, selector, bitmap and small view helpers shared by the screens. */
public class UiHelper {

    /**
     * Drawable and bitmap lookups here go through the application instance, so these helpers need
     * no Context argument but throw a NullPointerException if MyApplication.instance is still
     * null.
     */
    static Resources res() {
        return MyApplication.instance.getResources();
    }

    /**
     * The state entry is added before the empty-set entry because StateListDrawable uses the first
     * entry whose state set matches; an empty set matches every state, so adding it first would
     * hide the state drawable. stateAttr may be a negated attribute such as
     * -android.R.attr.state_enabled to match when that state is absent.
     */
    static StateListDrawable selector(int stateAttr, Drawable state, Drawable normal) {
        StateListDrawable sld = new StateListDrawable();
        sld.addState(new int[]{stateAttr}, state);
        sld.addState(new int[]{}, normal);
        return sld;
    }

    /** A shape; radii of one value is a corner radius, of eight the corner radii; a stroke width of 0 draws no stroke. */
    static GradientDrawable shape(int shape, int fill, int stroke, int strokeWidth, float[] radii) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(shape);
        d.setColor(fill);
        // A stroke width of 0 or less skips setStroke, so the stroke color is then ignored.
        if (strokeWidth > 0) d.setStroke(strokeWidth, stroke);
        // Eight or more values are read as x and y radii for the top-left, top-right, bottom-right
        // and bottom-left corners; e.g. {8,8,8,8,0,0,0,0} rounds only the top corners. A shorter
        // non-empty array applies its first value to all corners, and null or empty leaves square
        // corners.
        if (radii != null && radii.length >= 8) d.setCornerRadii(radii);
        else if (radii != null && radii.length > 0) d.setCornerRadius(radii[0]);
        return d;
    }

    /**
     * mutate() gives this drawable its own state, so the filter set here does not carry over to
     * other drawables loaded from the same resource. A color with alpha 0, e.g. 0x00000000, skips
     * the filter and keeps the icon's own colors; any other alpha tints with SRC_IN, which keeps
     * the icon's alpha and paints it in the color.
     */
    static Drawable icon(int color, int resId) {
        Drawable d = res().getDrawable(resId).mutate();
        if (Color.alpha(color) != 0) d.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        return d;
    }

    public static void applyActivityStyle(Activity activity) {
        AppCompatDelegateImpl.Helpers.setStatusBarColor(activity, false, AppCompatDelegateImpl.Helpers.color(R.color.theme));
    }

    // ---- single shapes ----

    public static GradientDrawable createRoundedDrawable(int color, float radius) {
        // A one-value array makes shape call setCornerRadius, rounding all four corners equally,
        // with no stroke.
        return shape(GradientDrawable.RECTANGLE, color, 0, 0, new float[]{radius});
    }

    public static GradientDrawable createRoundedDrawable(int color, int radius) {
        return createRoundedDrawable(color, (float) radius);
    }

    public static GradientDrawable createRoundedDrawable(int color, float[] radii) {
        return shape(GradientDrawable.RECTANGLE, color, 0, 0, radii);
    }

    /**
     * These int overloads widen the radius to float and delegate, giving the same drawable as
     * createRoundedDrawable(int, float).
     */
    public static GradientDrawable createFilledRoundedDrawable(int color, int radius) {
        return createRoundedDrawable(color, (float) radius);
    }

    public static Drawable roundRect(int color, int radius) {
        return createRoundedDrawable(color, (float) radius);
    }

    public static Drawable getRoundDrawable(int color, int radius) {
        return createRoundedDrawable(color, (float) radius);
    }

    /**
     * These four delegate unchanged to createRoundedDrawable(int, float[]), so radii follow
     * shape's rule.
     */
    public static GradientDrawable createCornerRadiiDrawable(int color, float[] radii) {
        return createRoundedDrawable(color, radii);
    }

    public static GradientDrawable createCornersDrawable(int color, float[] radii) {
        return createRoundedDrawable(color, radii);
    }

    public static Drawable cornerRect(int color, float[] radii) {
        return createRoundedDrawable(color, radii);
    }

    public static Drawable getRadiusDrawable(int color, float[] radii) {
        return createRoundedDrawable(color, radii);
    }

    /**
     * A plain ColorDrawable, so unlike the shape-based builders it has no corners or stroke.
     */
    public static Drawable createSolidDrawable(int color) {
        return new ColorDrawable(color);
    }

    /**
     * Transparent fill with a stroke and square corners; a strokeWidth of 0 gives a fully
     * transparent drawable.
     */
    public static Drawable createStrokeDrawable(int strokeColor, int strokeWidth) {
        return shape(GradientDrawable.RECTANGLE, Color.TRANSPARENT, strokeColor, strokeWidth, null);
    }

    public static GradientDrawable createRoundedStrokeDrawable(int fill, int stroke, int strokeWidth, float[] radii) {
        return shape(GradientDrawable.RECTANGLE, fill, stroke, strokeWidth, radii);
    }

    /**
     * An OVAL fills the view's bounds, so it draws a circle only in a square view.
     */
    public static GradientDrawable createCircleDrawable(int color) {
        return shape(GradientDrawable.OVAL, color, 0, 0, null);
    }

    public static GradientDrawable createOutlinedCircle(int stroke, int strokeWidth) {
        return shape(GradientDrawable.OVAL, Color.TRANSPARENT, stroke, strokeWidth, null);
    }

    public static GradientDrawable createFilledStrokedCircle(int fill, int stroke, int strokeWidth) {
        return shape(GradientDrawable.OVAL, fill, stroke, strokeWidth, null);
    }

    /**
     * The fill given to shape is replaced by setColors, while radii still apply as in shape; the
     * colors run along the orientation, e.g. LEFT_RIGHT puts colors[0] at the left edge.
     */
    public static GradientDrawable createGradientDrawable(int[] colors, float[] radii, GradientDrawable.Orientation orientation) {
        GradientDrawable d = shape(GradientDrawable.RECTANGLE, 0, 0, 0, radii);
        d.setOrientation(orientation);
        d.setColors(colors);
        return d;
    }

    // ---- color selectors: normal color, color in the state, the state attribute ----

    public static ColorStateList createColorStateList(int normal, int state, int stateAttr) {
        // The arrays are in state-then-normal order although the arguments are normal-then-state:
        // state pairs with {stateAttr} and comes first so it wins, and normal pairs with the
        // catch-all {}.
        return new ColorStateList(new int[][]{{stateAttr}, {}}, new int[]{state, normal});
    }

    /**
     * Square colored backgrounds: a view in stateAttr shows state, otherwise normal.
     */
    public static StateListDrawable stateColor(int normal, int state, int stateAttr) {
        return selector(stateAttr, new ColorDrawable(state), new ColorDrawable(normal));
    }

    public static Drawable createStateColorDrawable(int normal, int state, int stateAttr) {
        return stateColor(normal, state, stateAttr);
    }

    /**
     * Each entry is a separate circle drawable, so each keeps its own color.
     */
    public static StateListDrawable createCircleSelector(int normal, int state, int stateAttr) {
        return selector(stateAttr, createCircleDrawable(state), createCircleDrawable(normal));
    }

    /**
     * Both delegate unchanged to createCircleSelector, so stateAttr alone decides which state
     * shows the state color.
     */
    public static StateListDrawable createFilledCircle(int normal, int state, int stateAttr) {
        return createCircleSelector(normal, state, stateAttr);
    }

    public static StateListDrawable createCheckedSelector(int normal, int state, int stateAttr) {
        return createCircleSelector(normal, state, stateAttr);
    }

    /** Stroked circles, or filled ones when strokeWidth is null. */
    public static StateListDrawable createStrokedCircleSelector(int normal, int state, Integer strokeWidth, int stateAttr) {
        // The null check comes first so a null strokeWidth never reaches createOutlinedCircle,
        // where unboxing it would throw.
        if (strokeWidth == null) return createCircleSelector(normal, state, stateAttr);
        return selector(stateAttr, createOutlinedCircle(state, strokeWidth), createOutlinedCircle(normal, strokeWidth));
    }

    public static StateListDrawable createCircle(int normal, int state, int strokeWidth, int stateAttr) {
        // The int argument is boxed and so never null, which means this path always draws outlined
        // circles.
        return createStrokedCircleSelector(normal, state, strokeWidth, stateAttr);
    }

    public static StateListDrawable createRoundedSelector(int normal, int state, float[] radii, int stateAttr) {
        // Both entries share the same radii, so only the color changes with the state.
        return selector(stateAttr, createRoundedDrawable(state, radii), createRoundedDrawable(normal, radii));
    }

    public static StateListDrawable createSelector(int normal, int state, float[] radii, int stateAttr) {
        return createRoundedSelector(normal, state, radii, stateAttr);
    }

    public static StateListDrawable getColorStateDrawable(int normal, int state, float[] radii, int stateAttr) {
        return createRoundedSelector(normal, state, radii, stateAttr);
    }

    public static StateListDrawable createRoundedStateDrawable(int normal, int state, int radius, int stateAttr) {
        // The int radius becomes a one-value array, which shape applies to every corner.
        return createRoundedSelector(normal, state, new float[]{radius}, stateAttr);
    }

    public static StateListDrawable stateRoundRect(int normal, int state, int radius, int stateAttr) {
        return createRoundedStateDrawable(normal, state, radius, stateAttr);
    }

    /** Transparent rounded shapes stroked in the normal or state color. */
    public static StateListDrawable createStrokedSelector(int strokeNormal, int strokeState, int radius, int strokeWidth, int stateAttr) {
        // Both fills are transparent, so only the stroke color changes with the state; e.g. radius
        // 8 becomes {8f} and rounds every corner.
        return createStrokedSelector(Color.TRANSPARENT, Color.TRANSPARENT, strokeNormal, strokeState, strokeWidth, new float[]{radius}, stateAttr);
    }

    public static StateListDrawable createStrokedSelector(int fillNormal, int fillState, int strokeNormal, int strokeState, int strokeWidth, float[] radii, int stateAttr) {
        // Each entry gets its own fill and stroke color, while strokeWidth and radii are shared,
        // so the outline thickness and corners stay the same when the state flips.
        return selector(stateAttr, shape(GradientDrawable.RECTANGLE, fillState, strokeState, strokeWidth, radii),
                shape(GradientDrawable.RECTANGLE, fillNormal, strokeNormal, strokeWidth, radii));
    }

    public static StateListDrawable createRoundedSelector(int fillNormal, int fillState, int strokeNormal, int strokeState, int strokeWidth, float[] radii, int stateAttr) {
        // These three delegate unchanged to the seven-argument createStrokedSelector.
        return createStrokedSelector(fillNormal, fillState, strokeNormal, strokeState, strokeWidth, radii, stateAttr);
    }

    public static StateListDrawable createPressedRoundedSelector(int fillNormal, int fillState, int strokeNormal, int strokeState, int strokeWidth, float[] radii, int stateAttr) {
        return createStrokedSelector(fillNormal, fillState, strokeNormal, strokeState, strokeWidth, radii, stateAttr);
    }

    public static StateListDrawable stateStrokeRoundRect(int fillNormal, int fillState, int strokeNormal, int strokeState, int strokeWidth, float[] radii, int stateAttr) {
        return createStrokedSelector(fillNormal, fillState, strokeNormal, strokeState, strokeWidth, radii, stateAttr);
    }

    // ---- icon selectors ----

    /** Icons tinted with the normal or state color; a color of alpha 0 leaves the icon as drawn. */
    public static StateListDrawable createStateDrawable(int normal, int state, int resNormal, int resState, int stateAttr) {
        // Each entry loads and mutates its own drawable, so the two tints stay separate even when
        // resNormal equals resState.
        return selector(stateAttr, icon(state, resState), icon(normal, resNormal));
    }

    public static StateListDrawable stateIcon(int normal, int state, int resNormal, int resState, int stateAttr) {
        // These four delegate unchanged to createStateDrawable.
        return createStateDrawable(normal, state, resNormal, resState, stateAttr);
    }

    public static StateListDrawable createIconSelector(int normal, int state, int resNormal, int resState, int stateAttr) {
        return createStateDrawable(normal, state, resNormal, resState, stateAttr);
    }

    public static StateListDrawable getImageStateDrawable(int normal, int state, int resNormal, int resState, int stateAttr) {
        return createStateDrawable(normal, state, resNormal, resState, stateAttr);
    }

    public static Drawable createStateImageDrawable(int normal, int state, int resNormal, int resState, int stateAttr) {
        return createStateDrawable(normal, state, resNormal, resState, stateAttr);
    }

    /** Tinted icons with a shadow (see createShadowBitmap). */
    public static StateListDrawable createImageSelector(int normal, int state, int resNormal, int resState, int stateAttr, int shadowColor, float shadowRatio) {
        // The shadow is baked into each bitmap when the selector is built, so each drawable is
        // larger than its icon by the shadow padding on every side.
        return selector(stateAttr, new BitmapDrawable(res(), createShadowBitmap(resState, state, shadowColor, shadowRatio)),
                new BitmapDrawable(res(), createShadowBitmap(resNormal, normal, shadowColor, shadowRatio)));
    }

    /** The icon, shown at alpha percent in the state. */
    public static StateListDrawable createAlphaSelector(int alphaPercent, int resId, int stateAttr) {
        // The resource is loaded twice and each copy mutated, so lowering the alpha of the state
        // copy leaves the normal copy opaque.
        Drawable state = res().getDrawable(resId).mutate();
        // Percent is scaled to 0..255 with integer division: 50 gives 50 * 255 / 100 = 127, and
        // 100 gives 255.
        state.setAlpha(alphaPercent * 255 / 100);
        return selector(stateAttr, state, res().getDrawable(resId).mutate());
    }

    public static Drawable getAlphaStateDrawable(int alphaPercent, int resId, int stateAttr) {
        return createAlphaSelector(alphaPercent, resId, stateAttr);
    }

    /** Checked (or selected) shows resOn. */
    public static StateListDrawable createCheckedSelector(int resOff, int resOn) {
        // Checked and selected are separate entries ahead of the default, so either state shows
        // resOn; setupAgreement relies on the selected one.
        StateListDrawable sld = new StateListDrawable();
        sld.addState(new int[]{android.R.attr.state_checked}, res().getDrawable(resOn));
        sld.addState(new int[]{android.R.attr.state_selected}, res().getDrawable(resOn));
        sld.addState(new int[]{}, res().getDrawable(resOff));
        return sld;
    }

    // ---- bitmaps ----

    public static Bitmap createTintedBitmap(int resId, int color) {
        Bitmap src = BitmapFactory.decodeResource(res(), resId);
        // ARGB_8888 keeps the alpha channel that the SRC_IN filter preserves, so transparent parts
        // of the icon stay transparent.
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // SRC_IN keeps the source alpha and replaces its color, giving a one-color silhouette of
        // the icon.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(out).drawBitmap(src, 0, 0, paint);
        return out;
    }

    public static Bitmap tintBitmap(int resId, int color) {
        return createTintedBitmap(resId, color);
    }

    /** The icon (tinted unless color has alpha 0) over a blurred shadow, padded by ratio of its size. */
    public static Bitmap createShadowBitmap(int resId, int color, int shadowColor, float ratio) {
        // A color with alpha 0 keeps the icon's own colors, the same rule icon() uses.
        Bitmap src = Color.alpha(color) != 0 ? createTintedBitmap(resId, color) : BitmapFactory.decodeResource(res(), resId);
        // Padding is ratio times the longer side, at least 1 pixel, which keeps the blur radius
        // above zero as BlurMaskFilter needs; e.g. a 48x32 icon with ratio 0.1 gives pad 4 and a
        // 56x40 output.
        int pad = Math.max(1, (int) (Math.max(src.getWidth(), src.getHeight()) * ratio));
        Bitmap out = Bitmap.createBitmap(src.getWidth() + pad * 2, src.getHeight() + pad * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint shadow = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadow.setColor(shadowColor);
        // The blur radius equals the padding, so the blurred edge fits inside the added margin.
        shadow.setMaskFilter(new BlurMaskFilter(pad, BlurMaskFilter.Blur.NORMAL));
        // extractAlpha gives only the icon's shape, which the shadow paint fills with shadowColor;
        // it is drawn first so the icon drawn next covers it and only the blurred rim shows.
        canvas.drawBitmap(src.extractAlpha(), pad, pad, shadow);
        canvas.drawBitmap(src, pad, pad, null);
        return out;
    }

    public static Bitmap decodeScaledBitmap(int resId, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize divides each dimension, so 2 decodes a 200x100 image at about 100x50.
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeResource(res(), resId, options);
    }

    public static Bitmap decodeSampledBitmap(int resId, int sampleSize) {
        // Delegates unchanged to decodeScaledBitmap.
        return decodeScaledBitmap(resId, sampleSize);
    }

    /** Decodes at a power-of-two sample that still covers maxWidth x maxHeight; null if unreadable. */
    static Bitmap decodeSampled(String path, int maxWidth, int maxHeight) {
        if (TextUtils.isEmpty(path)) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills outWidth and outHeight without allocating pixels; for an unreadable
        // file they come back non-positive, the loop below stays at sample 1, and the second
        // decode returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) sample *= 2;
        // The second pass must turn bounds-only decoding off, or decodeFile would again return no
        // pixels.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The file decoded for a view of the screen size divided by scale. */
    public static Bitmap decodeScaledFile(String path, float scale) {
        // The target is the screen size divided by scale, truncated and at least 1 pixel; e.g. a
        // 1080x1920 screen with scale 2 targets 540x960.
        return decodeSampled(path, Math.max(1, (int) (AppCompatDelegateImpl.Helpers.screenWidth() / scale)), Math.max(1, (int) (AppCompatDelegateImpl.Helpers.screenHeight() / scale)));
    }

    public static Bitmap decodeScaledFile(String path, int scale) {
        return decodeScaledFile(path, (float) scale);
    }

    /** The file decoded and scaled down to fit within maxWidth x maxHeight. */
    public static Bitmap decodeFileFitted(String path, int maxWidth, int maxHeight) {
        // Sampling alone leaves the bitmap at or above the box, so an exact scale follows.
        Bitmap bitmap = decodeSampled(path, maxWidth, maxHeight);
        if (bitmap == null) return null;
        // ratio is the tighter of the two fits, capped at 1; e.g. 2000x1500 into 1000x1000 gives
        // min(0.5, 0.667) = 0.5 and a 1000x750 result.
        float ratio = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        // A bitmap already inside the box is returned as decoded, without a scaled copy.
        if (ratio >= 1f) return bitmap;
        // Each side is truncated and kept at least 1 pixel; the true argument filters the
        // downscale for smoother output.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * ratio)), Math.max(1, (int) (bitmap.getHeight() * ratio)), true);
    }

    public static Bitmap toCircleBitmap(Bitmap src, boolean recycle) {
        // Crops to a centered square of the shorter side: a 200x100 source gives 100x100, with the
        // source drawn at (-50, 0) so its middle shows.
        int size = Math.min(src.getWidth(), src.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The opaque circle is drawn first as the mask; SRC_IN then keeps bitmap pixels only where
        // that circle has alpha.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src, (size - src.getWidth()) / 2f, (size - src.getHeight()) / 2f, paint);
        // With recycle true the source is recycled, so the caller must not draw or read src
        // afterward.
        if (recycle && out != src) src.recycle();
        return out;
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        // Multiples of 360, such as 0 or -360, return the same bitmap; other angles make a new
        // filtered copy, whose width and height swap for 90 or 270.
        if (degrees % 360 == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Rotation in degrees from the file's EXIF orientation. */
    public static int getExifRotation(String path) {
        try {
            // Only the three plain rotation tags map to degrees; mirrored orientations, a missing
            // tag and an unreadable file all give 0.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90: return 90;
                case ExifInterface.ORIENTATION_ROTATE_180: return 180;
                case ExifInterface.ORIENTATION_ROTATE_270: return 270;
            }
        } catch (Exception e) {
        }
        return 0;
    }

    public static int rotationToExifOrientation(int degrees) {
        // Normalizes into 0..359 first so negative angles map too: -90 gives (-90 % 360 + 360) %
        // 360 = 270. Angles that are not a right-angle multiple, such as 45, give
        // ORIENTATION_NORMAL.
        switch ((degrees % 360 + 360) % 360) {
            case 90: return ExifInterface.ORIENTATION_ROTATE_90;
            case 180: return ExifInterface.ORIENTATION_ROTATE_180;
            case 270: return ExifInterface.ORIENTATION_ROTATE_270;
        }
        return ExifInterface.ORIENTATION_NORMAL;
    }

    // ---- media info: image "width,height", video "width,height,durationMs"; "" when unreadable ----

    public static String getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Non-positive bounds mean the file could not be decoded as an image, which yields the
        // empty string.
        if (options.outWidth <= 0 || options.outHeight <= 0) return "";
        int rotation = getExifRotation(path);
        // For EXIF 90 or 270 the stored dimensions are swapped to give the upright size: a
        // 4000x3000 photo tagged ROTATE_90 returns "3000,4000".
        return rotation == 90 || rotation == 270 ? options.outHeight + "," + options.outWidth : options.outWidth + "," + options.outHeight;
    }

    public static String getVideoInfo(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String w = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String h = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String r = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing width or height empties the whole result, while a missing duration only
            // becomes "0".
            if (TextUtils.isEmpty(w) || TextUtils.isEmpty(h)) return "";
            // Rotation is compared as text; 90 or 270 swaps the sides, e.g. a 5000 ms 1920x1080
            // clip with rotation 90 gives "1080,1920,5000".
            boolean turned = "90".equals(r) || "270".equals(r);
            return (turned ? h : w) + "," + (turned ? w : h) + "," + (TextUtils.isEmpty(d) ? "0" : d);
        } catch (Exception e) {
            // setDataSource and metadata failures both give the empty string, the same as
            // unreadable sizes.
            return "";
        } finally {
            // release is wrapped so an exception there cannot replace the value already being
            // returned.
            try {
                retriever.release();
            } catch (Exception e) {
            }
        }
    }

    public static Bitmap getVideoFrame(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // Without a time argument the retriever picks a representative frame; any failure
            // gives null.
            return retriever.getFrameAtTime();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
            }
        }
    }

    static long part(String info, int index) {
        try {
            // Any failure, whether null info, too few fields or non-numeric text, gives 0, so ""
            // reads as size 0x0 and duration 0; e.g. part("1080,1920,5000", 2) is 5000.
            return Long.parseLong(info.split(",")[index].trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int parseSizeWidth(String info) {
        // Field 0 works for both image and video strings, since both start with width,height.
        return (int) part(info, 0);
    }

    public static int parseSizeHeight(String info) {
        return (int) part(info, 1);
    }

    public static int parseWidth(String info) {
        // parseWidth and parseHeight read the same fields as parseSizeWidth and parseSizeHeight.
        return (int) part(info, 0);
    }

    public static int parseHeight(String info) {
        return (int) part(info, 1);
    }

    /** Video duration in ms. */
    public static long getDuration(String info) {
        // Only video strings have field 2, so an image string gives 0.
        return part(info, 2);
    }

    // ---- views, apps, prefs ----

    /** The view itself or its nearest ancestor with the id, or null. */
    public static View findParentById(View view, int id) {
        // Tests the starting view first, then climbs while the parent is a View; a non-View parent
        // such as the view root ends the walk with null.
        while (view != null && view.getId() != id) {
            ViewParent parent = view.getParent();
            view = parent instanceof View ? (View) parent : null;
        }
        return view;
    }

    /** Shows the count (99+ above 99), or hides the badge for 0. */
    public static void setBadgeCount(TextView badge, int count) {
        // Negative counts hide the badge too; the text is set even when hidden, and 150 shows
        // "99+".
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        badge.setText(count > 99 ? "99+" : String.valueOf(count));
    }

    /** The agreement check icon (toggled by a tap) and the text with links to both agreements. */
    public static void setupAgreement(final ImageView icon, TextView text, Activity activity) {
        // The image follows the selected state, which the click listener toggles, so isSelected()
        // on the icon tells whether it is checked.
        icon.setImageDrawable(createCheckedSelector(R.mipmap.checked_false, R.mipmap.checked_true));
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(!v.isSelected());
            }
        });
        int theme = AppCompatDelegateImpl.Helpers.color(R.color.theme);
        String msg1 = activity.getString(R.string.warning_privacy_msg1), msg2 = activity.getString(R.string.warning_privacy_msg2);
        // Builds on the view's current text, so each call appends both link texts after whatever
        // the view already shows.
        SpannableStringBuilder ssb = new SpannableStringBuilder(text.getText());
        // Each span covers just the text appended: start is the length before appending and the
        // end is the length after.
        int start = ssb.length();
        ssb.append(msg1).setSpan(new UserAgreementSpan(null, activity, theme), start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        start = ssb.length();
        ssb.append(msg2).setSpan(new PrivacyPolicySpan(null, activity, theme), start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A TextView passes taps to clickable spans only with a LinkMovementMethod set.
        text.setMovementMethod(LinkMovementMethod.getInstance());
        text.setText(ssb);
    }

    public static boolean hasPermissions(Activity activity, String[] permissions) {
        // A null or empty permission array counts as all granted.
        if (permissions == null) return true;
        for (String p : permissions) {
            if (activity.checkCallingOrSelfPermission(p) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /** Opens the app, or says it is not installed. */
    public static void launchApp(Activity activity, String packageName, String appName) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        // A null launch intent means the package is not installed or has no launcher activity; the
        // toast shows appName followed by a fixed suffix.
        if (intent == null) {
            AppUtils.showToast(appName + "未安装");
            return;
        }
        // NEW_TASK opens the other app in its own task instead of on top of this activity's task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /** Mail to the addresses, with an optional attachment. */
    public static void shareFile(Activity activity, File attachment, String body, String subject, String[] to) {
        Intent intent = new Intent(attachment == null ? Intent.ACTION_SENDTO : Intent.ACTION_SEND);
        if (attachment == null) intent.setData(Uri.parse("mailto:"));
        else {
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(attachment));
        }
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        try {
            // When no app handles the intent, startActivity throws; the error is logged and the
            // user sees nothing.
            activity.startActivity(intent);
        } catch (Exception e) {
            Logger.log("truer", "no mail app", e);
        }
    }

    /** A field of the object or its superclasses, read by reflection; null when absent. */
    public static Object getFieldValue(Object obj, String name) {
        // Searches the runtime class first, then each superclass, so a subclass field hides a
        // same-named superclass field; a null obj gives null. Any exception at one level moves on
        // to the next superclass, and a field holding null also returns null, so absent and null
        // look the same.
        for (Class<?> c = obj == null ? null : obj.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(obj);
            } catch (Exception e) {
            }
        }
        return null;
    }

    /** Coordinates saved by the location service; -1 when none. */
    public static double getSavedLatitude() {
        return saved("KEY_STR_LAT");
    }

    public static double getSavedLongitude() {
        return saved("KEY_STR_LON");
    }

    /**
     * Missing, empty and non-numeric stored strings all give -1, so a stored -1 cannot be told
     * apart from no value.
     */
    static double saved(String key) {
        String value = AppPreferences.getInstance().getString(key);
        try {
            return TextUtils.isEmpty(value) ? -1 : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}

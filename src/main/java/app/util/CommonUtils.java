/*
 * Static, stateless helpers that build strings with StringBuilder, append string resources and
 * inflate layouts.
 */
package app.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** String-building and inflating shorthands shared across the app. */
public class CommonUtils {

    /**
     * Each part goes through StringBuilder.append(Object), so a null part becomes "null" and
     * numbers become their decimal text. No arguments give "".
     */
    public static String concat(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder().append(text);
    }

    public static StringBuilder newBuilder(String text, String suffix) {
        return new StringBuilder().append(text).append(suffix);
    }

    public static String appendString(Context context, int resId, StringBuilder sb) {
        return sb.append(context.getString(resId)).toString();
    }

    /**
     * The color is appended as a decimal int: 0xFF0000 appears as 16711680.
     */
    public static StringBuilder buildFontTag(String head, int color, String tail) {
        return new StringBuilder().append(head).append(color).append(tail);
    }

    public static String buildAction(Class<?> cls, StringBuilder sb, String suffix) {
        return sb.append(cls.getName()).append(suffix).toString();
    }

    /**
     * Shifts value by base, scales it, then offsets it: scale 2, value 5, base 3 and offset 1 give
     * 2*(5-3)+1 = 5.
     */
    public static float scaleAndOffset(float scale, float value, float base, float offset) {
        return scale * (value - base) + offset;
    }

    /**
     * Only parent's context is used. The layout is inflated against root and attached to it only
     * when attach is true, in which case inflate returns root.
     */
    public static View inflate(ViewGroup parent, int layoutId, ViewGroup root, boolean attach) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, root, attach);
    }
}

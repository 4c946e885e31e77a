package app.util;

import android.graphics.Bitmap;

public class BitmapCache extends b.e.g {
    public BitmapCache(BitmapLoader bitmapLoader, int i) {
        super(i);
    }

    // Entry size in kilobytes
    @Override
    public int c(Object key, Object val) {
        Bitmap bitmap = (Bitmap) val;
        int sb = bitmap.getRowBytes();
        sb *= bitmap.getHeight();
        // Example: 4320 row bytes × 1920 rows = 8,294,400 bytes, or 8100 KB. Bitmaps under 1 KB
        // count as 0.
        return sb / 1024;
    }
}

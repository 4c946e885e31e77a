/*
 * Holds decoded bitmaps in an LRU cache whose capacity and entry sizes are both counted in
 * kilobytes.
 */
package app.util;

import android.graphics.Bitmap;

public class BitmapCache extends androidx.collection.LruCache<String, Bitmap> {
    public BitmapCache(BitmapLoader bitmapLoader, int maxSizeKb) {
        super(maxSizeKb);
    }

    // Entry size in kilobytes
    @Override
    protected int sizeOf(String key, Bitmap val) {
        Bitmap bitmap = val;
        int sb = bitmap.getRowBytes();
        sb *= bitmap.getHeight();
        // Integer division rounds down: 400 row bytes times 100 rows is 40000 bytes, which counts
        // as 39.
        return sb / 1024;
    }
}

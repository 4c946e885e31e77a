/*
 * Process-wide loader that serves bitmaps from an in-memory LRU cache sized to a tenth of the heap
 * and fills misses with BitmapLoadTask jobs on a thread pool. Tasks read its cache and
 * pendingPaths, call trimMemory under memory pressure, and use centerCrop and
 * calculateInSampleSize. After release the cache is null and the next getInstance builds a fresh
 * loader.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BitmapLoader {
    public static volatile BitmapLoader instance;
    public androidx.collection.LruCache<String, Bitmap> cache;
    /**
     * With an unbounded queue the pool does not grow past its two core threads, so at most two
     * loads run at once.
     */
    public ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 5, 10, TimeUnit.SECONDS, new LinkedBlockingQueue());
    public ArrayList<String> pendingPaths;

    public static BitmapLoader getInstance() {
        if (instance == null) {
            synchronized (BitmapLoader.class) {
                if (instance == null) {
                    instance = new BitmapLoader();
                }
            }
        }
        return instance;
    }

    public BitmapLoader() {
        // maxMemory is in bytes, so dividing by 1024 gives kilobytes; a 256 MB heap yields a 26214
        // KB cache.
        this.cache = new BitmapCache(this, (int) (((Runtime.getRuntime().maxMemory() / 1024) / 10)));
        this.pendingPaths = new ArrayList<>();
    }

    public void release() {
        this.cache.trimToSize(-1);
        this.cache = null;
        instance = null;
    }

    public void trimMemory() {
        this.cache.trimToSize(-1);
        // After emptying, capacity stays at 1 KB for this loader's lifetime, so any bitmap counted
        // above 1 KB is evicted as soon as it is put.
        this.cache.resize(1);
    }

    public static Bitmap centerCrop(Bitmap bitmap, int size) {
        if (bitmap == null || size <= 0) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Size is clamped to the shorter side; 300x200 asked for 200 gives x=50, y=0.
        size = Math.min(size, Math.min(width, height));
        int x = (width - size) / 2;
        int y = (height - size) / 2;
        // Already square at the requested size, so the input itself comes back, not recycled.
        if (x == 0 && y == 0) {
            return bitmap;
        }
        try {
            // On success the source is recycled, so callers must use only the returned bitmap; if
            // the copy cannot be allocated, the untouched source is returned.
            Bitmap cropped = Bitmap.createBitmap(bitmap, x, y, size, size);
            try {
                bitmap.recycle();
                return cropped;
            } catch (OutOfMemoryError e) {
                return cropped;
            }
        } catch (OutOfMemoryError e2) {
            return bitmap;
        }
    }

    public final int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        if (options == null) {
            return 1;
        }
        // Ratios truncate: 1000x800 against 300x300 gives 3 and 2, so the factor is 3; anything
        // below 1 becomes 1.
        int widthRatio = (int) (((float) options.outWidth) / ((float) reqWidth));
        int heightRatio = (int) (((float) options.outHeight) / ((float) reqHeight));
        int ratio = widthRatio > heightRatio ? widthRatio : heightRatio;
        if (ratio < 1) {
            return 1;
        }
        return ratio;
    }

    /**
     * Returns a cached bitmap at once. On a miss it queues a task and returns null, and the result
     * arrives via the callback. The task proceeds only if path is in pendingPaths, which this
     * method does not add.
     */
    public Bitmap loadBitmap(boolean isVideo, String path, int width, int height, BitmapLoadCallback bitmapLoadCallback, Object... args) {
        String cacheKey = path + "_" + width + "_" + height;
        Bitmap cached = this.cache.get(cacheKey);
        if (cached != null) {
            return cached;
        }
        this.executor.execute(new BitmapLoadTask(this, path, isVideo, width, height, bitmapLoadCallback, args));
        return null;
    }

    public interface BitmapLoadCallback {
        void onBitmapLoaded(Bitmap bitmap, String path, Object... args);
    }
}

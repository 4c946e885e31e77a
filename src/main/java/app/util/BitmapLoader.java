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
     * With an unbounded queue the pool never grows past its 2 core threads, and extra tasks wait
     * in the queue.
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
        // The limit is a tenth of the heap in KB, matching BitmapCache's KB sizes: a 256 MB heap
        // gives 26214.
        this.cache = new BitmapCache(this, (int) (((Runtime.getRuntime().maxMemory() / 1024) / 10)));
        this.pendingPaths = new ArrayList<>();
    }

    /**
     * Afterwards, pending tasks see a null cache and skip, and the next getInstance builds a new
     * loader.
     */
    public void release() {
        this.cache.trimToSize(-1);
        this.cache = null;
        instance = null;
    }

    public void trimMemory() {
        this.cache.trimToSize(-1);
        this.cache.resize(1);
    }

    /**
     * Returns null for a null bitmap or size <= 0. Offsets centre the square: 400×300 with size
     * 300 gives x 50, y 0. When both offsets truncate to 0, as with 301×300, the input comes back
     * uncropped.
     */
    public static Bitmap centerCrop(Bitmap bitmap, int i) {
        if (bitmap == null || i <= 0) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        i = Math.min(i, Math.min(width, height));
        int i2 = (width - i) / 2;
        int i3 = (height - i) / 2;
        if (i2 == 0 && i3 == 0) {
            return bitmap;
        }
        try {
            Bitmap createBitmap = Bitmap.createBitmap(bitmap, i2, i3, i, i);
            try {
                // The source is recycled on success, so callers must use only the returned bitmap.
                bitmap.recycle();
                return createBitmap;
            } catch (OutOfMemoryError e) {
                return createBitmap;
            }
        } catch (OutOfMemoryError e2) {
            // If the copy cannot be allocated, the uncropped original is returned.
            return bitmap;
        }
    }

    /**
     * Takes the larger of the truncated ratios, at least 1: 4000×3000 to 1000×1000 gives 4.
     * BitmapFactory rounds this down to a power of two.
     */
    public final int calculateInSampleSize(BitmapFactory.Options options, int i, int i2) {
        if (options == null) {
            return 1;
        }
        int i3 = (int) (((float) options.outWidth) / ((float) i));
        int i4 = (int) (((float) options.outHeight) / ((float) i2));
        int i5 = i3 > i4 ? i3 : i4;
        if (i5 < 1) {
            return 1;
        }
        return i5;
    }

    /**
     * Returns a cached bitmap at once. On a miss it queues a task and returns null, and the result
     * arrives via the callback. The task proceeds only if str is in pendingPaths, which this
     * method does not add.
     */
    public Bitmap loadBitmap(boolean z, String str, int i, int i2, BitmapLoadCallback bitmapLoadCallback, Object... objArr) {
        String str2 = str + "_" + i + "_" + i2;
        Bitmap cached = this.cache.get(str2);
        if (cached != null) {
            return cached;
        }
        this.executor.execute(new BitmapLoadTask(this, str, z, i, i2, bitmapLoadCallback, objArr));
        return null;
    }

    public interface BitmapLoadCallback {
        void onBitmapLoaded(Bitmap bitmap, String str, Object... objArr);
    }
}

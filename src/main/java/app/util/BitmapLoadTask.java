/*
 * Runs on the loader's executor to produce one bitmap for a path and target size, then puts it in
 * the loader's cache and hands it to the callback. Videos yield a frame thumbnail and images a
 * subsampled decode. When both width and height are non-zero and the cache exists, the result is
 * center-cropped to a square and backed by a file in the "album" cache directory, reused while it
 * is not older than the source. The EXIF rotation of the path is applied last.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import androidx.appcompat.app.AppCompatDelegateImpl;

import java.io.File;

import app.util.CommonUtils;

public class BitmapLoadTask implements Runnable {
    public final BitmapLoader loader;
    public final String path;
    public final boolean isVideo;
    public final int width;
    public final int height;
    public final BitmapLoader.BitmapLoadCallback callback;
    public final Object[] args;

    public BitmapLoadTask(BitmapLoader bitmapLoader, String path, boolean isVideo, int width, int height, BitmapLoader.BitmapLoadCallback bitmapLoadCallback, Object[] args) {
        this.loader = bitmapLoader;
        this.path = path;
        this.isVideo = isVideo;
        this.width = width;
        this.height = height;
        this.callback = bitmapLoadCallback;
        this.args = args;
    }

    @Override
    public void run() {
        int size;
        Bitmap bitmap = null;
        // Does nothing, and never calls the callback, when the path is no longer in pendingPaths
        // or the loader was released and its cache set to null.
        if (loader.pendingPaths.contains(this.path) && this.loader.cache != null) {
            if (this.isVideo) {
                try {
                    // Zero width or height means screen-sized output: the thumbnail is scaled to
                    // the screen and is neither cropped nor written to disk.
                    if (this.width == 0 || this.height == 0) {
                        Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(this.path, 1);
                        if (thumbnail != null) {
                            thumbnail = ThumbnailUtils.extractThumbnail(thumbnail, AppCompatDelegateImpl.Helpers.screenWidth(), AppCompatDelegateImpl.Helpers.screenHeight(), 2);
                        }
                        bitmap = thumbnail;
                    } else {
                        // The file name comes from path and requested size, so each size gets its
                        // own file; video files end in ".temp" and images in ".tmp".
                        String cacheName = AppCompatDelegateImpl.Helpers.md5(this.path + "_" + this.width + "_" + this.height);
                        String absolutePath = new File(FileUtils.getCacheDir("album"), cacheName + ".temp").getAbsolutePath();
                        File source = new File(this.path);
                        File cacheFile = new File(absolutePath);
                        // The disk copy counts only if it exists and the source was not modified
                        // after it; otherwise it is a miss.
                        Bitmap cached = (!cacheFile.exists() || source.lastModified() > cacheFile.lastModified()) ? null : BitmapFactory.decodeFile(absolutePath);
                        if (cached == null) {
                            bitmap = ThumbnailUtils.createVideoThumbnail(this.path, 1);
                            if (bitmap != null) {
                                bitmap = ThumbnailUtils.extractThumbnail(bitmap, this.width, this.height, 2);
                            }
                            if (!(bitmap == null || this.loader.cache == null)) {
                                // The square's side is the shorter dimension: 320x240 gives 240,
                                // trimming 40 pixels from each horizontal edge.
                                if (bitmap.getWidth() > bitmap.getHeight()) {
                                    size = bitmap.getHeight();
                                } else {
                                    size = bitmap.getWidth();
                                }
                                bitmap = BitmapLoader.centerCrop(bitmap, size);
                            }
                            if (bitmap != null) {
                                FileUtils.saveBitmap(Bitmap.CompressFormat.PNG, 100, bitmap, absolutePath);
                            }
                        } else {
                            bitmap = cached;
                        }
                    }
                } catch (OutOfMemoryError e) {
                    // On memory exhaustion the cache is emptied and the thumbnail retried once,
                    // without crop or disk save; a second OutOfMemoryError leaves run.
                    this.loader.trimMemory();
                    bitmap = ThumbnailUtils.createVideoThumbnail(this.path, 1);
                    if (bitmap != null) {
                        bitmap = ThumbnailUtils.extractThumbnail(bitmap, this.width, this.height, 2);
                    }
                }
            } else if (this.width == 0 || this.height == 0) {
                // The bounds-only pass fills outWidth and outHeight, which calculateInSampleSize
                // compares against the screen size.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(this.path, options);
                options.inSampleSize = this.loader.calculateInSampleSize(options, AppCompatDelegateImpl.Helpers.screenWidth(), AppCompatDelegateImpl.Helpers.screenHeight());
                options.inJustDecodeBounds = false;
                try {
                    bitmap = BitmapFactory.decodeFile(this.path, options);
                } catch (OutOfMemoryError e2) {
                    this.loader.trimMemory();
                    bitmap = BitmapFactory.decodeFile(this.path, options);
                }
            } else {
                String cacheName = AppCompatDelegateImpl.Helpers.md5(this.path + "_" + width + "_" + height);
                String absolutePath = new File(FileUtils.getCacheDir("album"), CommonUtils.concat(cacheName, ".tmp")).getAbsolutePath();
                File source = new File(this.path);
                File cacheFile = new File(absolutePath);
                Bitmap cached = (!cacheFile.exists() || source.lastModified() > cacheFile.lastModified()) ? null : BitmapFactory.decodeFile(absolutePath);
                // A disk hit is cropped to a square too, matching what the decode branch below
                // produces.
                if (cached != null) {
                    bitmap = cached;
                    if (this.loader.cache != null) {
                        int size2;
                        if (cached.getWidth() > cached.getHeight()) {
                            size2 = cached.getHeight();
                        } else {
                            size2 = cached.getWidth();
                        }
                        bitmap = BitmapLoader.centerCrop(cached, size2);
                    }
                } else {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(this.path, options);
                    options.inSampleSize = this.loader.calculateInSampleSize(options, this.width, this.height);
                    options.inJustDecodeBounds = false;
                    // An OutOfMemoryError here is swallowed and leaves bitmap null, with no retry.
                    try {
                        bitmap = BitmapFactory.decodeFile(this.path, options);
                    } catch (OutOfMemoryError e3) {
                    }
                    if (!(bitmap == null || this.loader.cache == null)) {
                        if (bitmap.getWidth() > bitmap.getHeight()) {
                            size = bitmap.getHeight();
                        } else {
                            size = bitmap.getWidth();
                        }
                        bitmap = BitmapLoader.centerCrop(bitmap, size);
                    }
                    // Only strongly subsampled images are saved: 4000x3000 requested at 200x200
                    // gives ratios 20 and 15, factor 20, so it is written; 600x600 gives 3 and is
                    // decoded again next time.
                    if (options.inSampleSize >= 4 && bitmap != null) {
                        FileUtils.saveBitmap(Bitmap.CompressFormat.PNG, 50, bitmap, absolutePath);
                    }
                }
            }
            // Applied to every branch's result, including disk hits, after saving, so files on
            // disk hold the unrotated image.
            int exifRotation = UiHelper.getExifRotation(this.path);
            if (exifRotation % 360 != 0) {
                bitmap = UiHelper.rotateBitmap(bitmap, exifRotation);
            }
            if (!(bitmap == null || this.loader.cache == null)) {
                // Same key format as loadBitmap builds, so later requests for this path and size
                // are served from memory.
                this.loader.cache.put(this.path + "_" + this.width + "_" + this.height, bitmap);
            }
            // Runs on the executor thread and may receive null when decoding failed.
            this.callback.onBitmapLoaded(bitmap, this.path, this.args);
        }
    }
}

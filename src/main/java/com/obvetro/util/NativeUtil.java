/*
 * Wraps native code for bitmap blurring, JPEG bitmap compression, video compression with progress,
 * and ffmpeg-style commands. The libraries load once in the static block. blurNatively prepares a
 * bitmap with buildBitmap and then blurs it in place through blurBitmap.
 */
package com.obvetro.util;

import android.graphics.Bitmap;

import app.util.Logger;

public class NativeUtil {

    static {
        // The libraries load in order, so one failure stops the rest from loading. Errors are
        // logged and not rethrown, so the class still loads, and a later call to a native method
        // that was not loaded throws UnsatisfiedLinkError.
        try {
            System.loadLibrary("blur");
            System.loadLibrary("jpeg-qy");
            System.loadLibrary("vidcompress");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("truer", "", e);
        } catch (UnsatisfiedLinkError e) {
            Logger.log("truer", "", e);
        }
    }

    public static native void ffmpegcmd(int argc, String[] argv);

    public static native void compress(String inPath, String outPath, int crop_x, int crop_y);

    public static native int getProgress();

    public static native void setCompressProgress(float d);

    public static native float getCompressProgress();

    public static native void nativeCompress(Bitmap dstBitmap, int width, String outFile);

    static public native void blurBitmap(Bitmap bitmap, int r);

    /**
     * Returns null for a radius below 1, the prepared bitmap unblurred for radius 1, and a blurred
     * bitmap otherwise. For example, radius 8 with canReuseInBitmap false blurs a mutable copy and
     * leaves the input untouched.
     */
    static public Bitmap blurNatively(Bitmap originalBitmap, int radius, boolean canReuseInBitmap) {
        if (radius < 1) {
            return null;
        }

        Bitmap blurredBitmap = buildBitmap(originalBitmap, canReuseInBitmap);

        if (radius == 1) {
            return blurredBitmap;
        }

        blurBitmap(blurredBitmap, radius);
        return blurredBitmap;
    }

    public static Bitmap buildBitmap(Bitmap bitmap, boolean canReuseInBitmap) {
        if (bitmap == null)
            throw new NullPointerException("Blur bitmap original isn't null");

        Bitmap.Config config = bitmap.getConfig();
        // A null config also fails this check and throws.
        if (config != Bitmap.Config.ARGB_8888 && config != Bitmap.Config.RGB_565) {
            throw new RuntimeException("Blur bitmap only supported Bitmap.Config.ARGB_8888 and Bitmap.Config.RGB_565.");
        }

        // With reuse, the caller's own bitmap is the one that gets blurred in place; otherwise a
        // mutable copy with the same config is made.
        return canReuseInBitmap ? bitmap : bitmap.copy(config, true);
    }
}

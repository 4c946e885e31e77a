package app.util;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;
import java.util.Hashtable;
import java.util.Map;

/** Hands a bitmap (such as a screenshot) from one screen to the next by key, held weakly. */
public class BitmapCache2 {

    private static final BitmapCache2 instance = new BitmapCache2();
    public final Map<String, WeakReference<Object>> references = new Hashtable<>();

    public static BitmapCache2 getInstance() {
        return instance;
    }

    public void put(String key, Bitmap bitmap) {
        references.put(key, new WeakReference<Object>(bitmap));
    }
}

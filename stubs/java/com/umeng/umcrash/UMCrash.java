// Stand-in for the Umeng crash SDK (its obfuscated classes do not load under Robolectric): logs the report locally, sends nothing.
package com.umeng.umcrash;

import android.util.Log;

public class UMCrash {
    public static void generateCustomLog(Throwable t, String type) {
        Log.e(type, "crash report", t);
    }
}

/*
 * Reads typed values from the app's default SharedPreferences, but only for keys registered in one
 * of four default maps. Each getter checks its own map and uses the registered value as the
 * fallback while nothing is stored. A key missing from that map returns a fixed sentinel without
 * touching storage. The shared instance is created lazily by getInstance and needs
 * MyApplication.instance already set, since the constructor reads it.
 */
package app.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obvetro.truer.ui.MyApplication;

import java.util.HashMap;

public class AppPreferences {
    public static AppPreferences instance;
    public static final HashMap<String, String> stringDefaults = new StringPrefDefaults();
    public static final HashMap<String, Boolean> booleanDefaults = new BooleanPrefDefaults();
    public static final HashMap<String, Long> longDefaults = new LongPrefDefaults();
    public static final HashMap<String, Integer> intDefaults = new IntPrefDefaults();
    public SharedPreferences preferences;

    public static AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences();
        }
        return instance;
    }

    public AppPreferences() {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.instance);
    }

    /**
     * Returns -1 for an unregistered key even if a value is stored under it; a registered key such
     * as "chatCount" falls back to 0 when unset.
     */
    public int getInt(String key) {
        if (intDefaults.containsKey(key)) {
            return preferences.getInt(key, intDefaults.get(key));
        }
        return -1;
    }

    public long getLong(String key) {
        if (longDefaults.containsKey(key)) {
            return preferences.getLong(key, longDefaults.get(key));
        }
        return -1;
    }

    public String getString(String key) {
        if (stringDefaults.containsKey(key)) {
            return preferences.getString(key, stringDefaults.get(key));
        }
        return "";
    }

    public boolean getBoolean(String key) {
        if (booleanDefaults.containsKey(key)) {
            return preferences.getBoolean(key, booleanDefaults.get(key));
        }
        return false;
    }
}

/*
 * Registers the int keys AppPreferences.getInt accepts, all defaulting to 0.
 */
package app.util;

import java.util.HashMap;

public final class IntPrefDefaults extends HashMap<String,Integer> {
    public IntPrefDefaults() {
        put("updateForce", 0);
        put("needRemind", 0);
        put("chatCount", 0);
    }
}

/*
 * Registers long keys for AppPreferences.getLong: two default to -1, chatCountRecordDate to 0.
 */
package app.util;

import java.util.HashMap;

public final class LongPrefDefaults extends HashMap<String,Long> {
    public LongPrefDefaults() {
        put("KEY_UINFO_LON_USERID", -1L);
        put("KEY_LON_CACHE_CLEAR", -1L);
        put("chatCountRecordDate", 0L);
    }
}

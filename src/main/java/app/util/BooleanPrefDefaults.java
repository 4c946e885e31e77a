/*
 * Registers the boolean keys AppPreferences.getBoolean reads, each with its value while nothing is
 * stored; every key defaults to false except KEY_BOL_NOTWIFIHINT, which defaults to true.
 */
package app.util;

import java.util.HashMap;

public final class BooleanPrefDefaults extends HashMap<String,Boolean> {
    public BooleanPrefDefaults() {
        put("KEY_BOL_INIT_COUNTRYCODE", false);
        put("KEY_BOL_ACC_LOADED", false);
        put("KEY_BOL_ACC_DETAIL_LOADED", false);
        put("KEY_BOL_SELLPCK_LOADED", false);
        put("KEY_BOL_SYS_LOADED", false);
        put("KEY_BOL_GIFT_LOADED", false);
        put("KEY_UPDATE_BOL_HASCHECKED", false);
        put("KEY_BOL_SHOW_PRIVACY", false);
        put("KEY_UINFO_BOL_LOGIND", false);
        put("KEY_BOL_NOTWIFIHINT", true);
        put("KEY_CONDITION_BOOLEAN", false);
        put("KEY_BOL_NEW_USER", false);
        put("KEY_NON_VIP_VOICE_RECORD", false);
        put("KEY_BOL_CLICK_AGREE", false);
    }
}

/*
 * Receives the result of an identifier lookup. When the supplier is present and supported and its
 * OAID is non-empty, the value is committed to AppPreferences under KEY_STR_OAID and added to the
 * shared list. The latch is counted down on every call, whatever the outcome, so a thread waiting
 * on it is released.
 */
package app.util;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.supplier.IdSupplier;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public final class OaidListener implements IIdentifierListener {

    public final CountDownLatch latch;
    public final List oaids;

    public OaidListener(List oaids, CountDownLatch latch) {
        this.oaids = oaids;
        this.latch = latch;
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier ids) {
        if (ids != null && ids.isSupported()) {
            String oaid = ids.getOAID();
            if (!TextUtils.isEmpty(oaid)) {
                AppPreferences prefs = AppPreferences.getInstance();
                SharedPreferences.Editor editor = prefs.preferences.edit();
                String keyOAID = "KEY_STR_OAID";
                editor.putString(keyOAID, oaid);
                editor.commit();
                oaids.add(oaid);
            }
        }
        latch.countDown();
    }
}

/*
 * Reads the device's OAID from a content provider into static fields. getInstance must run first,
 * since it stores the application context that queryId uses. queryId leaves its result in oaid
 * rather than returning it, and isSupported checks a system property through reflection.
 */
package oaid.vivo;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

/** Reads the OAID from the vivo id provider (content://com.vivo.vms.IdProvider) where the phone has one. */
public class OaidHelper {

    public static Context context;
    public static OaidHelper instance;
    public static String oaid;
    public static ContentObserver observer;

    /**
     * Keeps the first caller's application context; later calls return the same instance and
     * ignore their argument.
     */
    public static synchronized OaidHelper getInstance(Context ctx) {
        if (instance == null) {
            context = ctx.getApplicationContext();
            instance = new OaidHelper();
        }
        return instance;
    }

    public boolean isSupported() {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            // True only when the property reads exactly "1". An unset property yields the "0"
            // default, and any reflection failure lands in the catch as false.
            return "1".equals(c.getMethod("get", String.class, String.class).invoke(null, "persist.sys.identifierid.supported", "0"));
        } catch (Exception e) {
            return false;
        }
    }

    /** type 0 is the OAID; appId is only needed by the per-app ids. */
    public void queryId(int type, String appId) {
        if (type != 0) {
            return;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID"), null, null, null, null);
            // Only the first row's value column is read; with no row, oaid keeps whatever it held
            // before.
            if (cursor != null && cursor.moveToNext()) {
                oaid = cursor.getString(cursor.getColumnIndex("value"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}

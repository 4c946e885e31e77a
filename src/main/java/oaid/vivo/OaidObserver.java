package oaid.vivo;

import android.database.ContentObserver;

/** Queries the id again when the vivo id provider reports a change. */
public class OaidObserver extends ContentObserver {

    public final OaidHelper helper;
    public final int type;
    public final String appId;

    public OaidObserver(OaidHelper helper, int type, String appId) {
        super(null);
        this.helper = helper;
        this.type = type;
        this.appId = appId;
    }

    @Override
    public void onChange(boolean selfChange) {
        helper.queryId(type, appId);
    }
}

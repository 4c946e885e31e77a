/*
 * Starts the work named in the loadType list: types 3 and 4 each run ApiClient.checkUpdate on a
 * new thread with the type passed along, and type 5 starts an APK download shown by a
 * notification. Nothing binds to it, and START_NOT_STICKY keeps the system from restarting it
 * after its process is killed. The ACTION_* names are prefixed with the class name so they stay
 * unique within the app.
 */
package com.obvetro.truer.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import app.service.UpdateCallback;
import app.util.ApiClient;
import app.util.Downloader;
import app.util.FileUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Runs the background loads named by the "loadType" extra: 3 the automatic update check, 4 the
 * update check the user asked for, 5 the download of the APK at "updateUrl" with a progress
 * notification. Results go out as the ACTION_* broadcasts.
 */
public class BaseService extends Service {

    public static final String ACTION_NEED_UPDATE = BaseService.class.getName() + ".ACTION_NEED_UPDATE";
    public static final String ACTION_DOWNLOAD_FAILED = BaseService.class.getName() + ".ACTION_DOWNLOAD_FAILED";
    public static final String ACTION_ALREADY_NEWEST = BaseService.class.getName() + ".ACTION_ALREADY_NEWEST";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing extra does nothing; the extra is cast to ArrayList<Integer>
        // as given.
        ArrayList<Integer> types = intent == null ? null : (ArrayList<Integer>) intent.getSerializableExtra("loadType");
        if (types != null) {
            // Types run in list order, and one start may name several.
            for (final int type : types) {
                if (type == 3 || type == 4) {
                    new Thread(() -> ApiClient.getInstance().checkUpdate(type)).start();
                } else if (type == 5) {
                    // download only builds the notification on the calling thread and hands the
                    // transfer to downloadAsync.
                    download(intent.getStringExtra("updateUrl"), intent.getStringExtra("updateVersion"));
                }
            }
        }
        return START_NOT_STICKY;
    }

    private void download(String url, String version) {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = "update";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist from Android O on; creating one whose id already exists reuses it, so
            // calling this on each download is harmless.
            nm.createNotificationChannel(new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(getApplicationInfo().icon).setContentTitle(version).setAutoCancel(true);
        // The file is named by version, so downloading the same version again reuses the same
        // cache path.
        File apk = new File(FileUtils.getCacheDir("apk"), version + ".apk");
        // The callback is handed the notification builder and manager along with the url and
        // version.
        Downloader.getInstance().downloadAsync(url, apk.getAbsolutePath(), new UpdateCallback(this, builder, nm, url, version));
    }
}

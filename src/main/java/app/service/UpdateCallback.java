/*
 * Reports the download of an update APK through a single notification and decides what to do with
 * the finished file. Progress updates the notification bar and posts a ProgressUpdater on the main
 * thread. On success, the archive's package name is compared with this app's. A match opens the
 * system installer and makes the notification launch it. A mismatch or an unreadable archive
 * renames the file and offers a redownload through a retry service intent and UpdateChecker's
 * prompt. Errors take the same retry path.
 */
package app.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.core.content.FileProvider;

import app.util.DismissAllTask;
import app.util.Downloader;
import app.util.Logger;
import app.util.ProgressUpdater;
import app.util.UpdateChecker;

import androidx.core.app.NotificationCompat;

import com.obvetro.truer.R;
import com.obvetro.truer.service.BaseService;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class UpdateCallback implements Downloader.DownloadListener {
    public final BaseService service;
    public final NotificationCompat.Builder notifyBuilder;
    public final NotificationManager notificationManager;
    /**
     * updateUrl and updateVersion are only passed on to the retry intent and the redownload
     * prompt.
     */
    public final String updateUrl;
    public final String updateVersion;

    public UpdateCallback(BaseService service, NotificationCompat.Builder notifyBuilder, NotificationManager notificationManager, String updateUrl, String updateVersion) {
        this.service = service;
        this.notifyBuilder = notifyBuilder;
        this.notificationManager = notificationManager;
        this.updateUrl = updateUrl;
        this.updateVersion = updateVersion;
    }

    @Override
    public void onStart(long fileSize) {
    }

    @Override
    public void onProgress(long downloadedSize, long fileSize) {
        int downloadedSizeInt = Long.valueOf(downloadedSize).intValue();
        int fileSizeInt = Long.valueOf(fileSize).intValue();
        // The bar uses the file size as its maximum and the downloaded bytes as its current value,
        // both narrowed to int.
        notifyBuilder.setProgress(fileSizeInt, downloadedSizeInt, false);
        // For example, 512 of 1024 bytes gives 0.5, which is shown as "50.00%".
        notifyBuilder.setContentInfo(new DecimalFormat("0.00%").format(downloadedSizeInt * 1.0 / fileSizeInt));
        // Every notify in this class uses the same id, so each call replaces one notification
        // rather than adding another.
        this.notificationManager.notify(65536, this.notifyBuilder.build());

        // ProgressUpdater gets the fraction as a float (0.5 in the example above) and runs on the
        // main thread. It is posted when this callback arrives on another thread, and failures to
        // post are ignored.
        Runnable r = new ProgressUpdater(downloadedSize * 1.0f / fileSize);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            try {
                mainHandler.post(r);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onSuccess(String filename, String key) {
        PackageManager pm = this.service.getPackageManager();
        // getPackageArchiveInfo returns null for a file that is not a readable APK. That leaves
        // samePkg false and sends the file down the mismatch path with an empty name and package.
        PackageInfo packInfo = pm.getPackageArchiveInfo(filename,
                PackageManager.GET_ACTIVITIES);
        String name = "";
        String packageName = "";
        boolean samePkg = false;
        PackageInfo pInfo = packInfo;
        if (pInfo != null) {
            ApplicationInfo appInfo = pInfo.applicationInfo;
            if (appInfo != null) {
                packageName = appInfo.packageName;
                if (!TextUtils.isEmpty(packageName)) {
                    String packName1 = packageName;
                    String packName2 = this.service.getPackageName();
                    // Only an exact match with this app's package allows installing.
                    samePkg = (packName1.equals(packName2));
                }
                // The label is read only when the packages differ, for use in the warning text.
                if (!samePkg) {
                    // Load the downloaded APK's resources to read its app label
                    try {
                        // A new AssetManager is pointed at the APK through the reflected
                        // addAssetPath. It is then wrapped in Resources with this service's
                        // display metrics and configuration, so that labelRes can be resolved. Any
                        // failure is logged and name stays empty.
                        Class<?> assetMC = Class.forName(AssetManager.class.getName());
                        Object assetMR = assetMC.newInstance();
                        Method addAssetPathMC = assetMC.getDeclaredMethod("addAssetPath", String.class);
                        addAssetPathMC.invoke(assetMR, filename);
                        Resources mResources = this.service.getResources();
                        Class<?> resC = Resources.class;
                        Constructor<?> resCon = resC.getConstructor(AssetManager.class, DisplayMetrics.class, Configuration.class);
                        Resources res = (Resources) resCon.newInstance(assetMR, mResources.getDisplayMetrics(), mResources.getConfiguration());
                        Logger.log("truer", "res:" + res + ",appInfo.labelRes:" + appInfo.labelRes);
                        name = (String) res.getText(appInfo.labelRes);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.logError("truer", "", e);
                    }
                }
                Logger.log("truer", "name:" + name + ",packageName:" + packageName);
            }
        }

        // The device vibrates for one second whatever the outcome.
        Vibrator vib = (Vibrator) this.service.getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(1000);

        if (samePkg) {
            Context context = this.service;
            Intent install = new Intent();
            install.setAction(Intent.ACTION_VIEW);
            install.addCategory(Intent.CATEGORY_DEFAULT);
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //如果SDK版本>=24，即：Build.VERSION.SDK_INT >= 24
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                String authority = context.getPackageName() + ".fileProvider";
                uri = FileProvider.getUriForFile(context, authority, new File(filename));
            } else {
                //将File转换成Uri
                uri = Uri.fromFile(new File(filename));
            }
            install.setDataAndType(uri, "application/vnd.android.package-archive");
            // The same install intent is attached to the notification, so tapping it reopens the
            // installer, and it is also started right away.
            PendingIntent contentIntent = PendingIntent.getActivity(this.service, 0, install, PendingIntent.FLAG_IMMUTABLE);

            notifyBuilder.setTicker(this.service.getString(R.string.notimana_update_clickhint));
            notifyBuilder.setContentText(this.service.getString(R.string.notimana_update_clickhint));
            notifyBuilder.setContentIntent(contentIntent);
            this.notificationManager.notify(65536, this.notifyBuilder.build());
            this.service.startActivity(install);

            // DismissAllTask runs on the main thread after the installer starts, posted when
            // needed.
            Runnable r = new DismissAllTask();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                r.run();
            } else {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                try {
                    mainHandler.post(r);
                } catch (Exception ignored) {
                }
            }

        } else {
            File apkFile = new File(filename);
            // The mismatched file is renamed in its own folder to the current time in milliseconds
            // plus ".apk", so it no longer sits at the downloaded path.
            apkFile.renameTo(new File(apkFile.getParent(), System.currentTimeMillis() + ".apk"));

            // The retry intent restarts BaseService with loadType [5] and the same URL and
            // version; onError builds an identical one.
            Intent retryIntent = new Intent(this.service, BaseService.class);
            ArrayList<Integer> loadType = new ArrayList<>();
            loadType.add(5);
            retryIntent.putExtra("loadType", loadType);
            retryIntent.putExtra("updateUrl", this.updateUrl);
            retryIntent.putExtra("updateVersion", this.updateVersion);
            PendingIntent retryPend = PendingIntent.getService(this.service, 0, retryIntent, PendingIntent.FLAG_IMMUTABLE);

            notifyBuilder.setTicker(this.service.getString(R.string.notimana_update_fail));
            notifyBuilder.setContentTitle(this.service.getString(R.string.notimana_update_fail));
            // If no label was read, the package name is shown instead; it is empty when the
            // archive could not be parsed.
            if (TextUtils.isEmpty(name)) {
                name = packageName;
            }
            notifyBuilder.setContentText(this.service.getString(R.string.notimana_update_kidnapped, name));
            notifyBuilder.setContentIntent(retryPend);
            this.notificationManager.notify(65536, this.notifyBuilder.build());

            // Besides the notification, the user is prompted to download again with a warning that
            // names the app.
            UpdateChecker.showRedownloadPrompt(this.service.getString(R.string.warning_update_kidnapped, name), this.updateUrl, this.updateVersion);
        }
    }

    @Override
    public void onError(String errorMessage, String url) {
        Intent retryIntent = new Intent(this.service, BaseService.class);
        ArrayList<Integer> loadType = new ArrayList<>();
        loadType.add(5);
        retryIntent.putExtra("loadType", loadType);
        retryIntent.putExtra("updateUrl", this.updateUrl);
        retryIntent.putExtra("updateVersion", this.updateVersion);
        PendingIntent retryPend = PendingIntent.getService(this.service, 0, retryIntent, PendingIntent.FLAG_IMMUTABLE);

        notifyBuilder.setTicker(this.service.getString(R.string.notimana_update_fail));
        notifyBuilder.setContentTitle(this.service.getString(R.string.notimana_update_fail));
        notifyBuilder.setContentText(this.service.getString(R.string.notimana_update_fail_other, errorMessage));
        notifyBuilder.setContentIntent(retryPend);
        this.notificationManager.notify(65536, this.notifyBuilder.build());

        UpdateChecker.showRedownloadPrompt(errorMessage, this.updateUrl, this.updateVersion);
    }
}

/*
 * Installs itself as the process-wide default uncaught-exception handler and turns a crash into a
 * text report. On an uncaught throwable it logs the throwable and sends a custom log to UMCrash.
 * It then builds a report of the app label, version, Android release, device model, message and
 * stack frames. A CrashExitThread saves that report under the "crash" folder of the app's external
 * files directory and kills the process. init must be called with a non-null context before
 * crashes are handled this way; until then the previously installed handler receives them.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.util.CommonUtils;

import com.obvetro.truer.ui.MyApplication;
import com.umeng.umcrash.UMCrash;

import java.io.File;
import java.io.FileOutputStream;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public Context context;
    /**
     * The handler that was installed before init ran; crashes this class does not handle are
     * passed on to it.
     */
    public Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Shared instance, created on the first getInstance call.
     */
    public static CrashHandler instance;

    /**
     * Builds the report line by line, with one line per stack frame in order; for example, a
     * throwable with 3 frames yields 4 header lines plus 3 frame lines. Only the top-level
     * throwable's own frames are written, not those of its cause.
     */
    public String buildCrashReport(Throwable t) {
        Context ctx = MyApplication.instance;
        PackageInfo pi = AppCompatDelegateImpl.Helpers.packageInfo();
        StringBuffer sb = new StringBuffer();
        sb.append(CommonUtils.newBuilder("程序名称: ").append((Object) pi.applicationInfo.nonLocalizedLabel).append("\n").toString());
        sb.append("程序版本: " + pi.versionName + "(" + pi.versionCode + ")" + "\n");
        sb.append("安卓版本: " + android.os.Build.VERSION.RELEASE + "(" + android.os.Build.MODEL + ")" + "\n");
        sb.append("错误信息: " + t.getMessage() + "\n");
        StackTraceElement[] arr = t.getStackTrace();
        for (int i = 0; i < arr.length; i++) {
            sb.append(arr[i].toString() + "\n");
        }
        return sb.toString();
    }

    /**
     * Handles the crash only when both the throwable and the context are set. Saving and killing
     * happen on a separate CrashExitThread, so this method returns right after starting it.
     */
    public void uncaughtException(Thread thread, Throwable t) {
        boolean handled = false;
        if (t != null && context != null) {
            Logger.log("truer", "", t);
            UMCrash.generateCustomLog(t, "UmengException");

            String report = buildCrashReport(t);
            new CrashExitThread(this, report).start();
            handled = true;
        }
        // With a null throwable, or no context because init never ran, the crash falls through to
        // the earlier handler, if there is one.
        if (!handled) {
            if (this.defaultHandler != null) {
                this.defaultHandler.uncaughtException(thread, t);
            }
        }
    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * Must run before any crash; the current default is saved first so that unhandled cases can be
     * forwarded to it.
     */
    public void init(Context ctx) {
        this.context = ctx;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Returns the written file, or null when external storage is not mounted or writing throws.
     * The name embeds the current time in milliseconds, as crash-<millis>.txt.
     */
    public File saveCrashLog(String report) {
        String filename = CommonUtils.newBuilder("crash-").append(System.currentTimeMillis()).append(".txt").toString();
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File filedir = null;
            try {
                String dir = MyApplication.instance.getExternalFilesDir(null).getAbsolutePath()
                        + File.separator + "crash";
                filedir = new File(dir);
                if (!filedir.exists()) {
                    // mkdir creates only the final "crash" level, so the external files directory
                    // itself must already exist.
                    filedir.mkdir();
                }
                File file = new File(filedir, filename);
                FileOutputStream fos = new FileOutputStream(file);
                // getBytes() encodes with the platform default charset.
                fos.write(report.toString().getBytes());
                fos.close();
                return file;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}

/*
 * Background thread that saves a prepared crash report through CrashHandler.saveCrashLog and then
 * kills the current process.
 */
package app.util;

import android.os.Looper;

public class CrashExitThread extends Thread {

    public final String message;
    public final CrashHandler crashHandler;


    public CrashExitThread(CrashHandler crashHandler, String report) {
        this.crashHandler = crashHandler;
        this.message = report;
    }

    @Override
    public void run() {
        Looper.prepare();
        crashHandler.saveCrashLog(message);
        // The log is written before this line because killing the process ends every thread,
        // including this one.
        android.os.Process.killProcess(android.os.Process.myPid());
        Looper.loop();
    }
}

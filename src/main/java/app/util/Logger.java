/*
 * Every log call goes to logcat. After start it is also appended to log.txt in the "log" cache
 * directory until stop closes the file. The single instance is created lazily by getInstance, and
 * its monitor guards the writer in start, stop and write, so lines from different threads do not
 * mix and stop cannot close the file mid-line.
 */
package app.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/** App log: to logcat, and while started also appended to log/log.txt in the cache dir. */
public class Logger {

    private static Logger sInstance;
    private PrintWriter writer;

    public static synchronized Logger getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Logger();
        }
        return sInstance;
    }

    public synchronized void start() {
        if (writer == null) {
            try {
                // Opened in append mode with autoflush, so earlier lines are kept and each println
                // reaches the file. If opening fails, the error goes to logcat and writer stays
                // null, leaving file logging off.
                writer = new PrintWriter(new FileWriter(new File(FileUtils.getCacheDir("log"), "log.txt"), true), true);
            } catch (IOException e) {
                Log.e("truer", "", e);
            }
        }
    }

    public synchronized void stop() {
        if (writer != null) {
            writer.close();
            writer = null;
        }
    }

    private static void write(String level, String tag, String msg, Throwable t) {
        // Before getInstance has ever run, there is no instance and only logcat receives the
        // message.
        Logger logger = sInstance;
        if (logger != null) {
            synchronized (logger) {
                if (logger.writer != null) {
                    logger.writer.println(System.currentTimeMillis() + " " + level + "/" + tag + ": " + msg);
                    if (t != null) {
                        t.printStackTrace(logger.writer);
                    }
                }
            }
        }
    }

    public static void log(String tag, String msg) {
        log(tag, msg, null);
    }

    public static void log(String tag, String msg, Throwable t) {
        // String.valueOf passes a null message to logcat as "null"; the file line shows it the
        // same way through concatenation.
        Log.d(tag, String.valueOf(msg), t);
        write("D", tag, msg, t);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
        write("E", tag, msg, t);
    }

    public static void logError(String tag, String msg, Throwable t) {
        error(tag, msg, t);
    }
}

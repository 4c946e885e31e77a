package app.util;

/** Log of the chat connection (connect, heartbeat, reconnect). */
public class ImLogger {

    public static void log(String tag, String msg) {
        Logger.log(tag, msg, null);
    }

    public static void log(String tag, String msg, Throwable t) {
        Logger.log(tag, msg, t);
    }
}

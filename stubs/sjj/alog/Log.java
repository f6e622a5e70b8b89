// Stand-in for the sjj.alog logging library (not served): static logging through the default Config.
package sjj.alog;

public class Log {

    private static final Logger sLogger = new Logger(null);

    public static void d(Object msg) {
        sLogger.log(android.util.Log.DEBUG, msg, null);
    }

    public static void i(Object msg) {
        sLogger.log(android.util.Log.INFO, msg, null);
    }

    public static void i(Object msg, Throwable t) {
        sLogger.log(android.util.Log.INFO, msg, t);
    }

    public static void e(Object msg) {
        sLogger.log(android.util.Log.ERROR, msg, null);
    }

    public static void e(Object msg, Throwable t) {
        sLogger.log(android.util.Log.ERROR, msg, t);
    }
}

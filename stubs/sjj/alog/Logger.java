// Stand-in for the sjj.alog logging library (not served): writes log lines to android.util.Log and,
// when the config asks for it, to a file per day under writeToFileDir.
package sjj.alog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Logger {

    private final Config config;

    public Logger(Config config) {
        this.config = config;
    }

    static String todayFileName() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) + ".log";
    }

    void log(int priority, Object msg, Throwable t) {
        Config c = config != null ? config : Config.getDefaultConfig();
        boolean console = c.consolePrintEnable && priority >= c.consolePrintLev;
        boolean file = c.writeToFile && c.writeToFileDir != null && priority >= c.writeToFileLev;
        if (!console && !file) {
            return;
        }
        String text = t != null && t == msg ? "" : String.valueOf(msg);
        if (c.printMethod) {
            text = caller() + " " + text;
        }
        if (t != null) {
            text = text + "\n" + android.util.Log.getStackTraceString(t);
        }
        if (console) {
            android.util.Log.println(priority, c.tag, text);
        }
        if (file) {
            writeToFile(c.writeToFileDir, priority, c.tag, text);
        }
    }

    private static String caller() {
        for (StackTraceElement e : new Throwable().getStackTrace()) {
            String cls = e.getClassName();
            if (!cls.startsWith("sjj.alog.")) {
                return cls.substring(cls.lastIndexOf('.') + 1) + "." + e.getMethodName() + "(" + e.getFileName() + ":" + e.getLineNumber() + ")";
            }
        }
        return "";
    }

    private static synchronized void writeToFile(File dir, int priority, String tag, String text) {
        dir.mkdirs();
        try (FileWriter out = new FileWriter(new File(dir, todayFileName()), true)) {
            String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date());
            out.write(time + " " + "VDIWEA".charAt(Math.max(0, Math.min(5, priority - 2))) + "/" + tag + ": " + text + "\n");
        } catch (IOException e) {
            android.util.Log.e("ALog", "cannot write log file", e);
        }
    }
}

// Stand-in for the sjj.alog logging library (not served): the logger's settings.
package sjj.alog;

import java.io.File;

public class Config {

    private static Config sDefaultConfig = new Config();

    public boolean printMethod = true;
    public boolean consolePrintEnable = true;
    public int consolePrintLev = android.util.Log.VERBOSE;
    public boolean consolePrintMultiple;
    public int consolePrintStackTraceLineNum = 1;
    public boolean consolePrintAllLog;
    public String tag = "ALog";
    public boolean writeToFile;
    public File writeToFileDir;
    public String writeToFileDirName = "log";
    public int writeToFileLev = android.util.Log.VERBOSE;
    public boolean writeToFileMultiple;
    public boolean deleteOldLogFile;

    public static Config getDefaultConfig() {
        return sDefaultConfig;
    }

    /** Makes the config the one that {@link Log} uses. */
    public static void init(Config config) {
        sDefaultConfig = config;
        if (config.deleteOldLogFile && config.writeToFileDir != null) {
            File[] old = config.writeToFileDir.listFiles();
            if (old != null) {
                String today = Logger.todayFileName();
                for (File f : old) {
                    if (!f.getName().equals(today)) {
                        f.delete();
                    }
                }
            }
        }
    }
}

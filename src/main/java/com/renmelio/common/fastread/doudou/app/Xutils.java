/*
 * Application class whose onCreate sets the shared static context and then starts third-party
 * SDKs, lifecycle tracking, MMKV storage and routing in a fixed sequence, moving log and crash
 * setup onto a pool thread. Memory-pressure callbacks are forwarded to the Glide image loader. It
 * also serves server settings from the asset config.properties, loaded lazily into a static map on
 * first request, with MAIN_HOST overridable by a saved domain or by putServerConfig; both config
 * methods share one class-level lock.
 */
package com.renmelio.common.fastread.doudou.app;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import cn.bingoogolapple.swipebacklayout.BGASwipeBackHelper;

import com.getkeepsafe.relinker.ReLinker;
import com.bun.miitmdid.core.JLibrary;
import com.renmelio.common.fastread.doudou.R;
import com.renmelio.common.fastread.doudou.common.business.ad.toutiao.TTAdManagerHolder;
import com.renmelio.common.fastread.doudou.common.business.errorlog.utils.ErrorLogUtil;
import com.renmelio.common.fastread.doudou.common.business.utils.MiitHelper;
import com.renmelio.common.fastread.doudou.common.business.utils.UserUtils;
import com.renmelio.common.fastread.doudou.common.imageloader.GlideImageLoader;
import com.renmelio.common.fastread.doudou.common.util.CrashHandler;
import com.renmelio.common.fastread.doudou.common.util.LogUtil;
import com.renmelio.common.fastread.doudou.common.util.StorageUtils;
import com.renmelio.common.fastread.doudou.common.util.ThreadPoolUtil;
import com.squareup.leakcanary.LeakCanary;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sjj.alog.Config;

/***
 * Application 基类：初始化各第三方 SDK，并读取服务器配置
 */
public class Xutils extends MultiDexApplication{

    /**
     * Set at the start of init or by setContext; while it is null, getServerConfig returns an
     * empty string without loading anything.
     */
    public static Context sContext;
    /**
     * Becomes true after the first load attempt, even a failed one, so the file is read at most
     * once.
     */
    private static boolean sInitConfig;
    /**
     * Pairs from config.properties plus overrides; null until a load has opened the file or
     * applied a saved domain.
     */
    private static Map<String,String> sConfig;


    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onCreate() {
        super.onCreate();
        init(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * Turns off Umeng's own uncaught-exception capture, then initializes Umeng with the app key
     * resource and the origin channel id.
     */
    private static void umengInit(Application application) {
        MobclickAgent.setCatchUncaughtExceptions(false);
        //   umeng统计
        if (application != null && application.getResources() != null) {
            UMConfigure.init(application, application.getResources().getString(R.string.umeng_app_key),
                    UserUtils.getOriginChannelId(), UMConfigure.DEVICE_TYPE_PHONE, null);
            UMConfigure.setLogEnabled(false);
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        }
    }

    private static void crashHandlerInit(Application application) {
        CrashHandler.getInstance().init(application);

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(application);
        strategy.setAppChannel(UserUtils.getChannelId());
    }

    private static boolean sInitJLibrary;
    private static boolean sInitCmGameSdk;

    public static Context getContext(){
        return sContext;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        GlideImageLoader.trimMemory(this,level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        GlideImageLoader.clearMemory(this);
    }

    /**
     * The context is assigned first because processWebviewCompatAboveP, getProcessName and the ad
     * SDK reach it through getContext(), which would otherwise return null.
     */
    public static void init(Application application){
        sContext = application;
        processWebviewCompatAboveP();
        initDeviceSdk(application);
        umengInit(application);

        // Undelivered RxJava errors are logged here instead of going to RxJava's default handling,
        // which hands them to the thread's uncaught-exception handler.
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(t -> sjj.alog.Log.e("rxjava error " + t, t));

        BGASwipeBackHelper.init(application, null);
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleHandler());
        if (!LeakCanary.isInAnalyzerProcess(application)) {
            LeakCanary.install(application);
        }


        initWrapMMKV(application);
        initARouter(application);

        // Log and crash-handler setup run on a pool thread, so they may not be finished when init
        // returns.
        initInSubThread(application);
        ErrorLogUtil.httpLogSwitch();

        //初始化穿山甲
        TTAdManagerHolder.getInstance(getContext());
    }


    /**
     * On Android P and later, processes of one app may not share a WebView data directory. Any
     * process whose name differs from the package name therefore gets its own suffix; the call
     * throws if WebView is already in use in that process, and that is caught and logged.
     */
    private static void processWebviewCompatAboveP() {
        // Android P 及以上，非主进程的 WebView 需要单独的数据目录后缀
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName(android.os.Process.myPid());
            String packageName = getContext().getPackageName();

            LogUtil.loge("process", "processName:" + processName + ", package:" + packageName);
            // 如果手机是p以上版本，判断应该是主进程还是子进程来添加
            if (!TextUtils.equals(packageName, processName)) {
                try {
                    LogUtil.loge("process", "exception");
                    WebView.setDataDirectorySuffix(processName);
                } catch (Throwable e) {
                    LogUtil.loge("process", "exception"+ e.getMessage());
                }
            }
        }
    }

    /**
     * Reads the first line of /proc/<pid>/cmdline; trim() also strips that file's trailing NUL
     * padding. If the read fails or is empty, a time-based placeholder is returned unless the
     * running-process list has an entry for this process.
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName))
                processName = processName.trim();
            if (!TextUtils.isEmpty(processName)) {
                return processName;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        // cmdline 读取失败时，从正在运行的进程列表中查找
        String processName = "web_view_" + System.currentTimeMillis();
        ActivityManager activityManager =
                (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList =
                activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : runningAppProcessInfoList) {
            if (appProcessInfo.pid == android.os.Process.myPid()) {
                processName = appProcessInfo.processName;
                break;
            }
        }
        return processName;

    }



    /**
     * Console output and file writing both follow LogUtil.isNeedPrintLog(); files go to a log
     * folder under the external cache directory, and an exception while building that path turns
     * file writing off.
     */
    private static void initLog(Application application) {
        Config config = new Config();
        config.consolePrintEnable = LogUtil.isNeedPrintLog();
        config.printMethod = false;
        config.deleteOldLogFile = true;

        config.writeToFile = LogUtil.isNeedPrintLog();
        if (config.writeToFile) {
            try {
                config.writeToFileDir = new File(application.getExternalCacheDir(), "log");
            } catch (Throwable e) {
                config.writeToFile = false;
            }
        }
        Config.init(config);
    }

    private static void initBlockCanary(Application application) {
    }


    /**
     * Tries MMKV's default native-library loading first, then retries with ReLinker loading the
     * library by name if UnsatisfiedLinkError is thrown.
     */
    private static void initWrapMMKV(Context context) {
        try {
            initMMKV(context, null);
        } catch (UnsatisfiedLinkError e) {
            initMMKV(context, libName -> ReLinker.loadLibrary(context, libName));
        }
    }

    /**
     * Stores data under files/mmkv; on NullPointerException it falls back to the cache directory,
     * or to the system root when that is null too.
     */
    private static void initMMKV(Context context, MMKV.LibLoader loader) {
        try {
            MMKV.initialize(context.getFilesDir().getAbsolutePath() + "/mmkv", loader);
        } catch (NullPointerException e) {
            File dir = context.getCacheDir();
            if (dir == null) {
                dir = Environment.getRootDirectory();
            }

            MMKV.initialize(dir + "/mmkv", loader);
        }

    }


    private static void initInSubThread(Application application) {
        ThreadPoolUtil.getInstance().addTask(() -> {
            initBlockCanary(application);
            initLog(application);
            crashHandlerInit(application);
        });

    }

    /**
     * Runs only on versions above P and at most once, guarded by sInitJLibrary; the device-id
     * callback ignores the ids it receives.
     */
    private static void initDeviceSdk(Application application){
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            if (!sInitJLibrary) {
                JLibrary.InitEntry(application);
                Log.e("qxm", "JLibrary init");
                new MiitHelper(idSupplier -> {
                }).getDeviceIds(application);
                sInitJLibrary = true;
            }
        }
    }

    private static void initARouter(Application application) {
        com.alibaba.android.arouter.launcher.ARouter.init(application);
    }

    public static void setContext(Application application){
        sContext = application;
    }

    /**
     * Once the map has entries, a missing key returns null; after an empty or failed load, every
     * call returns an empty string. For MAIN_HOST, the domain saved under domain_config is read
     * before loading and, if non-empty, replaces the file's value.
     */
    public static synchronized String getServerConfig(String key){
        if (sContext == null) {
            return "";
        }
        if (sConfig != null && sConfig.size() > 0) {
            return sConfig.get(key);
        }
        if (sInitConfig) {
            return "";
        }

        String domain = "";
        if (TextUtils.equals("MAIN_HOST", key)) {
            if (sConfig != null) {
                return sConfig.get(key);
            }
            domain = StorageUtils.getPreference(Xutils.getContext(), "domain_config", "domain", "");
        }

        InputStream inputStream = null;
        try {
            inputStream = sContext.getAssets().open("config.properties");
            InputStreamReader inputreader = new InputStreamReader(inputStream);
            BufferedReader buffreader = new BufferedReader(inputreader);
            String line = "";
            sConfig = new HashMap<>();
            //分行读取
            while ((line = buffreader.readLine()) != null) {
                // Only the first two pieces are kept, so "A=b=c" stores b for A. "A=" or a line
                // without '=' is skipped, because split drops trailing empty pieces.
                String [] st = line.split("=");
                if(st !=null && st.length>1) {
                    sConfig.put(st[0], st[1]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            sInitConfig = true;
            if(inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The saved domain is applied only during this first load; later changes reach the map
        // through putServerConfig.
        if (!TextUtils.isEmpty(domain)) {
            if (sConfig == null) {
                sConfig = new HashMap<>();
            }
            sConfig.put(key, domain);
        }
        if (sConfig != null) {
            return sConfig.get(key);
        }
        return "";
    }

    /**
     * Forces the lazy load first so the map exists and the new value overrides the file's. If the
     * context is null or nothing could be loaded, the map stays null and the value is not stored.
     */
    public static synchronized void putServerConfig(String key,String value){
        if (sConfig == null) {
            getServerConfig(key);
        }
        if (sConfig != null) {
            sConfig.put(key, value);
        }
    }
}

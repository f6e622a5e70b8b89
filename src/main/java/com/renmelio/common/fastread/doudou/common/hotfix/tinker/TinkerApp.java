/*
 * Application lifecycle delegate that installs multidex as soon as the base context is attached
 * and initialises Xutils once the application is created.
 */
package com.renmelio.common.fastread.doudou.common.hotfix.tinker;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;

import com.renmelio.common.fastread.doudou.app.Xutils;
import com.tencent.tinker.entry.DefaultApplicationLike;

/***
 * Tinker 的 Application 代理：由 App（TinkerApplication）创建，在这里初始化各第三方 SDK
 */
public class TinkerApp extends DefaultApplicationLike {

    public TinkerApp(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                     long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // This runs before onCreate, so classes in secondary dex files can be loaded by the time
        // the initialisation code in onCreate needs them.
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This delegate is not itself a Context, so the real Application from getApplication is
        // passed to Xutils.
        Xutils.init(getApplication());
    }
}

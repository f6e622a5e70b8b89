/*
 * Application that initialises Xutils with itself on create, so HostConfig and SignedParams can
 * read resources through it. It also saves a fixed default user id when none is stored.
 */
package com.renmelio.common.fastread.doudou.base.baseui;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.renmelio.common.fastread.doudou.app.Xutils;
import com.renmelio.common.fastread.doudou.common.business.utils.UserUtils;

public class BaseApplication extends Application {


    @Override
    public void onCreate() {
        super.onCreate();
        Xutils.init(this);
        if (TextUtils.isEmpty(UserUtils.getUserId())) {
            UserUtils.saveUserId("1234");
        }
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs MultiDex before onCreate so classes from secondary dex files can load.
        MultiDex.install(base);
    }
}

/*
 * Declares configuration tasks that a module provides through ARouter's IProvider; callers obtain
 * an implementation through ARouter.
 */
package com.renmelio.common.fastread.doudou.common.business.routerservice;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ConfigService extends IProvider {

    void checkRedPoint();

    void initConfig(Activity activity);

    void showPermissionDialog(Activity activity);

    void checkEveryDayDialog();

    void getServerConfig();

}

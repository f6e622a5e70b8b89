/*
 * Switches the app to a server domain delivered by broadcast: it drops cached Retrofit state,
 * saves the domain, shows it in a toast and turns debug logging on, including the persisted log
 * switch.
 */
package com.renmelio.common.fastread.doudou.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.renmelio.common.fastread.doudou.app.constants.AppFlags;
import com.renmelio.common.fastread.doudou.common.net.retrofit.BaseRetrofit;
import com.renmelio.common.fastread.doudou.common.net.retrofit.RetrofitHelper;
import com.renmelio.common.fastread.doudou.common.util.StorageUtils;
import com.renmelio.common.fastread.doudou.common.util.ToastUtil;

import sjj.alog.Config;

public class MyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent)
    {
        // Only this action is handled. The domain goes both into the domain_config preference,
        // which getServerConfig reads on its first load, and directly into the live config,
        // because that first load may already have run.
        if(TextUtils.equals(intent.getAction(), "domain_receviver_action")){
            final String domain = intent.getStringExtra("domain");
            BaseRetrofit.clearCache();
            RetrofitHelper.getInstance().clear();

            StorageUtils.setPreference(context, "domain_config", "domain", domain);
            Xutils.putServerConfig("MAIN_HOST",domain);

            ToastUtil.showMessage(domain);
            // 开启调试信息
            AppFlags.Switches.enabled = true;
            StorageUtils.setPreference(context, "domain_config", "log_switch", true);
            Config.getDefaultConfig().consolePrintEnable = true;

        }
    }
}

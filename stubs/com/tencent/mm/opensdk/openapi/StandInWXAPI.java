// Stand-in for the WeChat app behind the OpenSDK (com.tencent.mm.opensdk), which can't be had: it acts as an installed
// WeChat whose user agrees. sendReq(SendAuth.Req) answers at once by starting the app's <package>.wxapi.WXEntryActivity
// with the answer in the intent, as WeChat does; handleIntent there hands a SendAuth.Resp (ERR_OK, a code made from the
// WeChat user, a counter and the request's state) to the handler. The WeChat user is made once per install and kept
// in the app's SharedPreferences. The app then exchanges the code at sns/oauth2/access_token (server replacement).
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

final class StandInWXAPI implements IWXAPI {

    private static final String EXTRA_COMMAND = "wechat_stand_in.command";
    private static final String EXTRA_ERR_CODE = "wechat_stand_in.err_code";
    private static final String EXTRA_CODE = "wechat_stand_in.code";
    private static final String EXTRA_STATE = "wechat_stand_in.state";
    private static final AtomicInteger COUNTER = new AtomicInteger();

    private final Context context;

    StandInWXAPI(Context context, String appId) {
        this.context = context;
    }

    @Override
    public boolean registerApp(String appId) {
        return true;
    }

    @Override
    public boolean isWXAppInstalled() {
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (!(req instanceof SendAuth.Req)) {
            return false;
        }
        String state = ((SendAuth.Req) req).state;
        String code = user() + "_" + COUNTER.incrementAndGet() + "_" + (state == null ? "" : state);
        String pkg = context.getPackageName();
        Intent answer = new Intent()
                .setClassName(pkg, pkg + ".wxapi.WXEntryActivity")
                .putExtra(EXTRA_COMMAND, ConstantsAPI.COMMAND_SENDAUTH)
                .putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK)
                .putExtra(EXTRA_CODE, code)
                .putExtra(EXTRA_STATE, state);
        if (!(context instanceof Activity)) {
            answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(answer);
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || intent.getIntExtra(EXTRA_COMMAND, 0) != ConstantsAPI.COMMAND_SENDAUTH) {
            return false;
        }
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
        resp.code = intent.getStringExtra(EXTRA_CODE);
        resp.state = intent.getStringExtra(EXTRA_STATE);
        handler.onResp(resp);
        return true;
    }

    /** The WeChat user of this install. */
    private String user() {
        SharedPreferences prefs = context.getSharedPreferences("wechat_stand_in", Context.MODE_PRIVATE);
        String user = prefs.getString("user", null);
        if (user == null) {
            user = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            prefs.edit().putString("user", user).apply();
        }
        return user;
    }
}

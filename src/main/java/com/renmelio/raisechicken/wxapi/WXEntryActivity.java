/*
 * A WeChat OpenSDK callback activity that handles the result of a login authorization and swaps
 * the returned code for an access token. The SDK hands each incoming intent to onReq or onResp. A
 * successful auth calls the token endpoint, and every other outcome posts a failed WxInfoEvent and
 * closes the screen. A success posts a WxInfoEvent carrying the openid, unionid and access token,
 * then finishes, so the login screen learns the result only through EventBus.
 */
package com.renmelio.raisechicken.wxapi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renmelio.common.fastread.doudou.common.net.retrofit.RetrofitHelper;
import com.renmelio.common.fastread.doudou.common.util.JsonUtils;
import com.renmelio.personal.fastread.doudou.R;
import com.renmelio.personal.fastread.doudou.module.login.event.WxInfoEvent;
import com.renmelio.personal.fastread.doudou.module.login.thirdlogin.ThirdService;
import com.renmelio.personal.fastread.doudou.module.login.thirdlogin.WxAccessTokenParams;
import com.renmelio.personal.fastread.doudou.module.login.thirdlogin.WxRetrofit;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import sjj.alog.Log;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {


    IWXAPI wxApi;
    private Disposable accessTokenDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent parses the SDK payload and calls back into onReq or onResp on this object.
        wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), getWxAppId(this), false);
        wxApi.handleIntent(getIntent(), this);
    }

    public static String getWxAppId(Context context) {
        return context.getString(R.string.wx_app_id);
    }

    public static String getWxAppSecret(Context context) {
        return context.getString(R.string.wx_app_secret);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the intent just delivered when the activity is reused.
        setIntent(intent);
        Log.e("onNewIntent");
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.e("onReq:" + baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Responses other than authorization, such as share results, close the activity without
        // posting any event.
        if (baseResp.getType() != ConstantsAPI.COMMAND_SENDAUTH) {
            finish();
        } else {
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                if (baseResp instanceof SendAuth.Resp) {
                    String code = ((SendAuth.Resp) baseResp).code;
                    requestAccessToken(code);
                } else {
                    Log.e("微信授权失败：" + baseResp);
                    WxInfoEvent wxInfoEvent = new WxInfoEvent(false);
                    EventBus.getDefault().post(wxInfoEvent);
                    finish();
                }
            } else {
                Log.e("授权失败");
                WxInfoEvent wxInfoEvent = new WxInfoEvent(false);
                EventBus.getDefault().post(wxInfoEvent);
                finish();
            }
        }
    }

    private void requestAccessToken(String code) {
        RetrofitHelper service = RetrofitHelper.getInstance();
        WxAccessTokenParams params = new WxAccessTokenParams();
        params.appid = getWxAppId(this);
        params.secret = getWxAppSecret(this);
        params.code = code;
        params.grant_type = "authorization_code";
        // The params are serialized to JSON and back into a flat map so they can be sent as the
        // request's query or field map.
        Map<String, String> hashMap = JsonUtils.jsonStrToMap(params.toJsonStr());
        // Drops an earlier in-flight exchange so only the latest code can post a result.
        if (accessTokenDisposable != null)
            accessTokenDisposable.dispose();
        accessTokenDisposable = service
                .createService(WxRetrofit.class, ThirdService.class)
                .getAccessToken(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onAccessTokenReceived, this::onAccessTokenError);//获取微信openID
    }

    /**
     * getString throws if openid or access_token is missing. RxJava then routes that exception to
     * onAccessTokenError, so a failure event is posted instead. unionid is optional and becomes an
     * empty string when absent.
     */
    private void onAccessTokenReceived(String wxResponse) throws Exception {
        JSONObject jsonObject = new JSONObject(wxResponse);
        String openid = jsonObject.getString("openid");
        String unionid = jsonObject.optString("unionid");
        String access_token = jsonObject.getString("access_token");
        WxInfoEvent wxInfoEvent = new WxInfoEvent(true, openid, unionid, access_token);
        EventBus.getDefault().post(wxInfoEvent);
        finish();
    }

    private void onAccessTokenError(Throwable throwable) throws Exception {
        Log.e("微信授权获取token失败:" + throwable, throwable);
        WxInfoEvent wxInfoEvent = new WxInfoEvent(false);
        EventBus.getDefault().post(wxInfoEvent);
        finish();
    }

    /**
     * Disposing stops a pending token request from posting or calling finish after the activity is
     * gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (accessTokenDisposable != null) accessTokenDisposable.dispose();
    }
}

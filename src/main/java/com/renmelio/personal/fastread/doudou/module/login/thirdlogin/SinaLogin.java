/*
 * Runs Weibo single sign-on inside a short-lived activity, then fetches the Weibo profile and
 * passes the token on to the app's bind step. login() skips the launch when a user is already
 * logged in or the tap repeats too quickly, and otherwise starts the activity. onCreate installs
 * the SDK, shows a loading dialog, registers on EventBus and calls startLogin. The SDK's result
 * comes back through onActivityResult to SelfWbAuthListener. A valid token is stored, and
 * getSinaUserInfo queries Weibo, saves the nickname and avatar URL to the "config" preferences,
 * and calls BindHelper.bind. The activity closes when a BindEvent arrives, or on cancel, an SDK
 * failure or a request error.
 */
package com.renmelio.personal.fastread.doudou.module.login.thirdlogin;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import okhttp3.ResponseBody;

import com.renmelio.common.fastread.doudou.app.Xutils;
import com.renmelio.common.fastread.doudou.app.sign.SignedParams;
import com.renmelio.common.fastread.doudou.common.business.event.BindEvent;
import com.renmelio.common.fastread.doudou.common.business.utils.UserUtils;
import com.renmelio.common.fastread.doudou.common.net.retrofit.RetrofitHelper;
import com.renmelio.common.fastread.doudou.common.util.StorageUtils;
import com.renmelio.common.fastread.doudou.common.util.ToastUtil;
import com.renmelio.common.fastread.doudou.common.view.LoadingDialog;
import com.renmelio.personal.fastread.doudou.R;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class SinaLogin extends Activity {

    LoadingDialog mLoadingDialog;
    /**
     * Static, so it is shared by every launch: it holds the time of the last accepted login() call
     * so that repeated taps can be dropped.
     */
    private static long sClickTime;
    // SSO 授权
    private SsoHandler mSsoHandler;

    public static void login(Context context) {
        if (UserUtils.isLogin()) {
            return;
        }

        // Debounce: with a tap accepted at 1000 ms, a tap at 1300 ms gives 300 < 500 and is
        // ignored, while a tap at 1600 ms is accepted and becomes the new reference time.
        if (System.currentTimeMillis() - sClickTime < 500) {
            return;
        }
        sClickTime = System.currentTimeMillis();
        context.startActivity(new Intent(context, SinaLogin.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化微博 SDK（使用微博登录必须首先执行）
        WbSdk.install(this, new AuthInfo(this, getString(R.string.sina_app_id),
                getString(R.string.sina_redirect_url), getString(R.string.sina_scope)));
        // Created before startLogin because startLogin shows it, and both handleBindEvent and
        // onDestroy dismiss it.
        mLoadingDialog = new LoadingDialog(this, "正在加载中");
        // Registered before login starts so that the BindEvent that follows binding reaches
        // handleBindEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        startLogin();
    }

    /**
     * Builds ThirdService on SinaRetorfit's Weibo base URL, sends the token and uid as query
     * parameters, runs the request on the IO scheduler and delivers the result on the main thread.
     */
    private void getSinaUserInfo(Oauth2AccessToken token) {
        RetrofitHelper retrofitHelper = RetrofitHelper.getInstance();
        SignedParams signedParams = new SignedParams();
        Map<String, String> params = new HashMap<>();
        params.put("access_token", token.getToken());
        params.put("uid", token.getUid());
        retrofitHelper.createService(SinaRetorfit.class, ThirdService.class)
                .getWbUserInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            // string() reads the whole body and may throw IOException, which ends
                            // the login with a failure toast and closes the activity.
                            String result = responseBody.string();
                            if (result != null) {
                                try {
                                    // A parse failure only skips saving the profile, and binding
                                    // still goes ahead with the token; optString yields an empty
                                    // string for a missing key.
                                    JSONObject jsonObject = new JSONObject(result);
                                    String nickname = jsonObject.optString("name");
                                    String headUrl = jsonObject.optString("profile_image_url");
                                    StorageUtils.setPreference(Xutils.getContext(), "config", "nick_name", nickname);
                                    StorageUtils.setPreference(Xutils.getContext(), "config", "header_img", headUrl);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The Weibo uid is sent as the openid, tagged with type "WEIBO";
                                // the activity then waits for the BindEvent.
                                BindRequestParams bindRequestParams = new BindRequestParams();
                                bindRequestParams.openid = token.getUid();
                                bindRequestParams.access_token = token.getToken();
                                bindRequestParams.type = "WEIBO";
                                BindHelper.bind(bindRequestParams);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            ToastUtil.showMessage(Xutils.getContext(), "登录失败！");
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network or HTTP failure of the profile request closes the activity
                        // without binding.
                        ToastUtil.showMessage(Xutils.getContext(), "登录失败！");
                        finish();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the result to SsoHandler so that client-app authorization can reach
        // SelfWbAuthListener; without this the flow would never complete.
        super.onActivityResult(requestCode, resultCode, data);

        // SSO 授权回调
        // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResults
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Receives the SDK's authorization outcome; an inner class so that it can call the activity's
     * methods.
     */
    class SelfWbAuthListener implements WbAuthListener {
        @Override
        public void onSuccess(final Oauth2AccessToken token) {
            // Moved to the UI thread so that storing the token and starting the request both begin
            // on the main thread.
            SinaLogin.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only a valid session is saved and used; in any other case this callback does
                    // nothing more.
                    if (token.isSessionValid()) {
                        // 保存 AccessToken 并获取用户信息
                        AccessTokenKeeper.writeAccessToken(SinaLogin.this, token);
                        getSinaUserInfo(token);
                    }
                }
            });
        }

        @Override
        public void cancel() {
            // A user cancel closes the activity quietly, with no message.
            SinaLogin.this.finish();
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            ToastUtil.showMessage(Xutils.getContext(), errorMessage.getErrorMessage());
            SinaLogin.this.finish();
        }
    }

    /**
     * Shows the loading dialog, then starts SSO through a new SsoHandler, which onActivityResult
     * later uses.
     */
    private void startLogin() {
        mLoadingDialog.show();
        // 创建微博实例
        mSsoHandler = new SsoHandler(this);
        // SSO 授权, ALL IN ONE
        // 如果手机安装了微博客户端则使用客户端授权, 没有则进行网页授权
        mSsoHandler.authorize(new SelfWbAuthListener());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so the dialog does not outlive its activity window.
        mLoadingDialog.dismiss();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Priority 100 lets this subscriber receive BindEvent before lower-priority main-thread
     * subscribers; any BindEvent, success or not, closes the login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 100)
    public void handleBindEvent(BindEvent bindEvent) {
        mLoadingDialog.dismiss();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session and page tracking, paired with the calls in onPause under the same page
        // name.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }
}

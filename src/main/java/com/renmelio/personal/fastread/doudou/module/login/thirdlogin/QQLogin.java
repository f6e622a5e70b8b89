/*
 * Runs QQ sign-in through the Tencent SDK in a short-lived activity, then hands the result to
 * BindHelper. login starts the activity only if the QQ app is installed, no user is logged in and
 * clicks are at least 500 ms apart. onCreate either starts an SDK login, whose listener stores the
 * openid and token, or reuses a valid session. Both paths then fetch the QQ profile, save the
 * nickname and avatar, and send a bind request. A BindEvent received through EventBus dismisses
 * the loading dialog and closes the activity.
 */
package com.renmelio.personal.fastread.doudou.module.login.thirdlogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.renmelio.common.fastread.doudou.app.Xutils;
import com.renmelio.common.fastread.doudou.common.business.event.BindEvent;
import com.renmelio.common.fastread.doudou.common.business.utils.UserUtils;
import com.renmelio.common.fastread.doudou.common.util.LogUtil;
import com.renmelio.common.fastread.doudou.common.util.StorageUtils;
import com.renmelio.common.fastread.doudou.common.util.ToastUtil;
import com.renmelio.common.fastread.doudou.common.view.LoadingDialog;
import com.renmelio.personal.fastread.doudou.R;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class QQLogin extends Activity {

    /**
     * Time of the last accepted login click, shared by every caller of login.
     */
    private static long sClickTime;

    /**
     * Created only when a fresh SDK login starts; onActivityResult passes it to the SDK so that
     * login's result is delivered.
     */
    QQLoginListener mQQLoginListener;

    Tencent mTencent;

    LoadingDialog mLoadingDialog;

    public static void login(Context context){
        if (!isQQClientAvailable(context)) {
            ToastUtil.showMessage(context,"请安装腾讯QQ客户端");
            return;
        }
        if (UserUtils.isLogin()) {
            return;
        }
        // Debounce example: with sClickTime at 1000 ms, a call at 1300 is ignored and leaves the
        // stamp as it is, so a call at 1600 is accepted and becomes the new stamp.
        if (System.currentTimeMillis() - sClickTime < 500) {
            return;
        } else {
            sClickTime = System.currentTimeMillis();
        }
        Intent intent = new Intent(context, QQLogin.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mLoadingDialog = new LoadingDialog(this, "正在加载中");

        mTencent = Tencent.createInstance(getString(R.string.qq_app_id), this);
        // isSessionValid decides whether to run a new login or to go straight to the profile
        // request with the current session.
        if (!mTencent.isSessionValid()) {
            mLoadingDialog.show();
            mQQLoginListener = new QQLoginListener();
            mTencent.login(this, "get_simple_userinfo", mQQLoginListener);
        }else{
            getQQUserInfo();
        }
        EventBus.getDefault().register(this);
    }

    /**
     * Priority 100 lets this subscriber get the BindEvent ahead of lower-priority MAIN
     * subscribers; any event, success or failure, closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 100)
    public void handleBindEvent(BindEvent event) {
        mLoadingDialog.dismiss();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the SDK's activity result to the login listener, which then runs its
        // onComplete, onError or onCancel.
        Tencent.onActivityResultData(requestCode, resultCode, data, mQQLoginListener);
    }

    private void getQQUserInfo() {
        // Requests the profile only while the SDK reports a valid session; otherwise nothing is
        // sent.
        if (mTencent != null && mTencent.isSessionValid()) {
            UserInfo mUserInfo = new UserInfo(this, mTencent.getQQToken());
            mUserInfo.getUserInfo(new QQUserInfoListener());
        }
    }

    /**
     * 判断 用户是否安装QQ客户端
     */
    public static boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports page start and end to Umeng analytics, using this class's simple name as the
        // page name.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    class QQLoginListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            JSONObject jsonObject = (JSONObject)response;
            // An empty JSON object counts as a failed login and closes the activity without
            // binding.
            if (null != jsonObject && jsonObject.length() == 0) {
                LogUtil.logi("qqlogin","QQ login failed");
                finish();
            } else {
                initOpenidAndToken(jsonObject);
                getQQUserInfo();
            }
        }

        @Override
        public void onError(UiError uiError) {
            LogUtil.logi("qqlogin","QQ login failed,code:" + uiError.errorMessage);
            finish();
        }

        @Override
        public void onCancel() {
            finish();
        }


        private void initOpenidAndToken(JSONObject jsonObject) {
            // If any of the three keys is missing, the exception is printed and no value reaches
            // the SDK, because the setters run only after all three reads.
            try {
                String openid = jsonObject.getString("openid");
                String access_token = jsonObject.getString("access_token");
                String expires_in = jsonObject.getString("expires_in");
                mTencent.setAccessToken(access_token, expires_in);
                mTencent.setOpenId(openid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    class QQUserInfoListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                finish();
                return;
            }
            String imageUrl = jsonResponse.optString("figureurl_qq_2");
            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = jsonResponse.optString("figureurl_2");
            }
            String nickname = jsonResponse.optString("nickname");
            LogUtil.logi("qqlogin","imageUrl:"+imageUrl + ",nickname:" + nickname);
            // Nickname and avatar are saved to the "config" preferences before the bind, so they
            // stay even if binding fails.
            StorageUtils.setPreference(Xutils.getContext(),"config","nick_name",nickname);
            StorageUtils.setPreference(Xutils.getContext(),"config","header_img",imageUrl);
            BindRequestParams requestParams = new BindRequestParams();
            requestParams.openid = mTencent.getOpenId();
            requestParams.access_token = mTencent.getAccessToken();
            // unionid is left unset; BindHelper lower-cases the type "QQ" for the event and stores
            // it unchanged as the login type.
            requestParams.type = "QQ";
            BindHelper.bind(requestParams);
            finish();
        }

        @Override
        public void onError(UiError uiError) {
            finish();
            ToastUtil.showMessage(QQLogin.this,"uiError" + uiError.errorMessage);
        }

        @Override
        public void onCancel() {
            finish();
        }
    }
}

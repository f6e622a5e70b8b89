/*
 * Runs WeChat authorization for one of four purposes (binding, login, unbinding or account
 * deletion) and then calls the matching server API. A static entry point drops rapid repeat taps,
 * creates a WxLogin that registers on EventBus, and sends a SendAuth request to the WeChat app.
 * The reply arrives as a WxInfoEvent; this dismisses the dialog, unregisters the instance and
 * dispatches on the stored type. Outcomes are broadcast as BindInfo, GiveEggEvent or LogoutEvent
 * events rather than returned.
 */
package com.renmelio.personal.fastread.doudou.module.login.thirdlogin;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.renmelio.common.fastread.doudou.base.baseui.BaseActivity;
import com.renmelio.common.fastread.doudou.common.business.event.BindInfo;
import com.renmelio.common.fastread.doudou.common.business.event.GiveEggEvent;
import com.renmelio.common.fastread.doudou.common.business.event.LogoutEvent;
import com.renmelio.common.fastread.doudou.common.business.person.UserBean;
import com.renmelio.common.fastread.doudou.common.net.bean.BaseResult;
import com.renmelio.common.fastread.doudou.common.net.exception.InvalidDataException;
import com.renmelio.common.fastread.doudou.common.net.retrofit.RetrofitHelper;
import com.renmelio.common.fastread.doudou.common.util.ToastUtil;
import com.renmelio.common.fastread.doudou.common.view.LoadingDialog;
import com.renmelio.personal.fastread.doudou.module.login.event.WxInfoEvent;
import com.renmelio.personal.fastread.doudou.module.login.utils.FXTSDialog;
import com.renmelio.personal.fastread.doudou.module.login.utils.JBTSDialog;
import com.renmelio.personal.fastread.doudou.module.login.utils.TBSJDialog;
import com.renmelio.personal.fastread.doudou.module.personal.presenter.PersonCenterService;
import com.renmelio.raisechicken.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import sjj.alog.Log;

public class WxLogin {
    private BaseActivity activity;
    LoadingDialog mLoadingDialog;
    /**
     * Shared by every WxLogin start, and separate from SinaLogin's timestamp.
     */
    private static long sClickTime;
    private static final int BIND = 1;
    private static final int LOGIN = 2;
    private static final int UNBIND = 3;
    private static final int DELETE_USER = 4;

    /**
     * Defaults to BIND; start() always overwrites it before startLogin runs.
     */
    private int type = BIND;

    /**
     * Registration is released by handleWxInfoEvent, by cancelling the dialog, or by the
     * not-installed branch; an instance that is still registered would also handle a later
     * WxInfoEvent.
     */
    public WxLogin(BaseActivity activity) {
        this.activity = activity;
        EventBus.getDefault().register(this);
    }

    private void startLogin() {
        mLoadingDialog = new LoadingDialog(activity, "正在加载中");
        // Cancelling the dialog abandons this attempt, so the instance stops listening for
        // WxInfoEvent.
        mLoadingDialog.setOnCancelListener(dialog -> EventBus.getDefault().unregister(this));
        mLoadingDialog.show();
        // The WeChat app id comes from WXEntryActivity, and the same id is registered before any
        // request is sent.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, WXEntryActivity.getWxAppId(activity));
        api.registerApp(WXEntryActivity.getWxAppId(activity));
        if (api.isWXAppInstalled()) {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = activity.getPackageName();
            api.sendReq(req);
        } else {
            mLoadingDialog.dismiss();
            EventBus.getDefault().unregister(this);
            ToastUtil.showMessage(activity, "请安装微信客户端");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 100)
    public void handleWxInfoEvent(WxInfoEvent wxInfoEvent) {
        // The dialog was created in startLogin, which start() always calls, so it exists here;
        // unregistering first means that each instance handles at most one event.
        mLoadingDialog.dismiss();
        EventBus.getDefault().unregister(this);
        // On an unsuccessful event every branch does nothing more than the dismissal above, and no
        // result event is posted.
        switch (type) {
            case BIND:
                Log.e("绑定账号");
                if (wxInfoEvent.isSuccess()) {
                    bind(wxInfoEvent.getOpenId(), "0", wxInfoEvent.getAccessToken());
                }
                break;
            case LOGIN:
                Log.i("微信登陆");
                if (wxInfoEvent.isSuccess()) {
                    login(wxInfoEvent);
                }
                break;
            case UNBIND:
                if (wxInfoEvent.isSuccess()) {
                    unbind(wxInfoEvent);
                }
                break;
            case DELETE_USER:
                if (wxInfoEvent.isSuccess()) {
                    deleteUser(wxInfoEvent);
                }
                break;
        }
    }

    @SuppressLint("CheckResult")
    private void bind(final String openId, String isChange, String accessToken) {
        // Runs on the default RetrofitHelper host, with the activity's asyncRequest transformer
        // applied to the call.
        RetrofitHelper.getInstance().createService(ThirdService.class).bindWxWithdraw(openId, "WEIXIN", isChange, accessToken)
                .compose(activity.<BaseResult<UserBean>>asyncRequest())
                .subscribe(result -> {
                    UserBean userBean = result.data();
                    userBean.save();
                    BindInfo bindInfo = new BindInfo(true);
                    bindInfo.ext = userBean;
                    bindInfo.type = BindInfo.TYPE_WECHAT;
                    EventBus.getDefault().post(bindInfo);
                    // TextUtils.equals tolerates a null give_egg; only the exact value "1" posts
                    // GiveEggEvent.
                    if (TextUtils.equals("1", userBean.give_egg)) {
                        EventBus.getDefault().post(new GiveEggEvent());
                    }
                    ToastUtil.showMessage("绑定成功");
                }, throwable -> {
                    // Code 66666 opens a choice dialog instead of an error. The unbind choice
                    // confirms through JBTSDialog and retries with "2", and the other choice
                    // confirms through TBSJDialog and retries with "1". Each retry is a new bind
                    // call, so another 66666 opens the dialog again. Any other error is logged and
                    // shown, and BindInfo(false) is posted.
                    if (throwable instanceof InvalidDataException && ((InvalidDataException) throwable).getCode() == 66666) {
                        new FXTSDialog(activity, "微信", throwable.getMessage())
                                .setOnUnbindClickListener((view, dialogWrapper) -> {
                                    dialogWrapper.dismiss();
                                    new JBTSDialog(activity, "微信", throwable.getMessage())
                                            .setOnSureClickListener((v, wrapper) -> {
                                                wrapper.dismiss();
                                                bind(openId, "2", accessToken);
                                            }).show();
                                }).setOnAsyncClickListener((view, dialogWrapper) -> {
                            dialogWrapper.dismiss();
                            new TBSJDialog(activity)
                                    .setOnSureClickListener((v, wrapper) -> {
                                        wrapper.dismiss();
                                        bind(openId, "1", accessToken);
                                    }).show();
                        }).show();
                    } else {
                        Log.e("微信绑定", throwable);
                        ToastUtil.showMessage(throwable.getMessage());
                        EventBus.getDefault().post(new BindInfo(false));
                    }
                });
    }

    @SuppressLint("CheckResult")
    private void unbind(WxInfoEvent wxInfoEvent) {
        RetrofitHelper.getInstance().createService(ThirdService.class).unbind(wxInfoEvent.getOpenId(), "WEIXIN", wxInfoEvent.getAccessToken())
                .compose(activity.<BaseResult<UserBean>>asyncRequest())
                .subscribe(result -> {
                    result.data();
                    // Unbinding posts the two-argument BindInfo, (true, true) on success and
                    // (false, true) on failure, while bind uses the one-argument form.
                    BindInfo bindInfo = new BindInfo(true, true);
                    bindInfo.type = BindInfo.TYPE_WECHAT;
                    EventBus.getDefault().post(bindInfo);
                    ToastUtil.showMessage("解绑成功");
                }, throwable -> {
                    Log.e("微信解绑", throwable);
                    ToastUtil.showMessage(throwable.getMessage());
                    EventBus.getDefault().post(new BindInfo(false, true));
                });
    }

    @SuppressLint("CheckResult")
    private void login(WxInfoEvent wxInfoEvent) {
        // Sends "0" and two nulls for the remaining parameters; on success the user is saved and
        // no event is posted.
        RetrofitHelper.getInstance().createService(PersonCenterService.class).wechatLogin(wxInfoEvent.getOpenId(), wxInfoEvent.getAccessToken(), "WEIXIN", "0", null, null)
                .compose(activity.<BaseResult<UserBean>>asyncRequest())
                .subscribe(result -> {
                    UserBean userBean = result.data();
                    userBean.save();
                    Log.e("微信登录成功");
                }, throwable -> {
                    // An InvalidDataException with code 555555 shows no toast, other codes show
                    // the server message, and any other error shows a generic network message.
                    if (throwable instanceof InvalidDataException) {
                        if (((InvalidDataException) throwable).getCode() != 555555) {
                            ToastUtil.showMessage(throwable.getMessage());
                        }
                    } else {
                        ToastUtil.showMessage("网络不给力");
                    }
                });
    }

    @SuppressLint("CheckResult")
    private void deleteUser(WxInfoEvent wxInfoEvent) {
        PersonCenterService userService = RetrofitHelper.getInstance().createService(PersonCenterService.class);

        // getUserInfo("") is requested only after the delete response arrives; an error from
        // either call reaches the one error handler below, which posts LogoutEvent(false).
        userService.deleteUserWeChat(wxInfoEvent.getOpenId(), "WEIXIN").flatMap(new Function<BaseResult, ObservableSource<BaseResult<UserBean>>>() {
            @Override
            public ObservableSource<BaseResult<UserBean>> apply(BaseResult result) throws Exception {
                result.data();
                return userService.getUserInfo("");
            }
        }).compose(activity.<BaseResult<UserBean>>asyncRequest())
                .subscribe(result -> {
                    UserBean userBean = result.data();
                    userBean.save();
                    // LogoutEvent is posted only after the refreshed user has been saved.
                    EventBus.getDefault().post(new LogoutEvent());
                }, throwable -> {
                    Log.e("微信注销失败", throwable);
                    ToastUtil.showMessage(throwable.getMessage());
                    EventBus.getDefault().post(new LogoutEvent(false));
                });
    }

    /**
     * Each public entry point only chooses the purpose; start() does the debouncing and the setup.
     */
    public static void bindWithdraw(BaseActivity activity) {
        start(activity, BIND);
    }

    public static void unbind(BaseActivity activity) {
        start(activity, UNBIND);
    }

    public static void login(BaseActivity activity) {
        start(activity, LOGIN);
    }

    public static void deleteUser(BaseActivity activity) {
        start(activity, DELETE_USER);
    }

    /**
     * Creates one new instance for each accepted tap; a tap within 500 ms of the last accepted one
     * (for example at 1300 ms after one at 1000 ms) creates nothing.
     */
    private static void start(BaseActivity activity, int type) {
        if (System.currentTimeMillis() - sClickTime < 500) {
            return;
        }
        sClickTime = System.currentTimeMillis();
        WxLogin login = new WxLogin(activity);
        login.type = type;
        login.startLogin();
    }
}

/*
 * Sends a third-party account bind request and reports the outcome app-wide. bind serializes the
 * params to JSON, turns that into a map for ThirdService.bindUser, runs the call on the io
 * scheduler and handles the reply on the main thread. On success it stores the user id and login
 * token, posts a BindEvent with code 1 and saves the login type. On error it posts a BindEvent
 * with code 0. QQLogin closes itself when either event reaches it.
 */
package com.renmelio.personal.fastread.doudou.module.login.thirdlogin;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.renmelio.common.fastread.doudou.app.Xutils;
import com.renmelio.common.fastread.doudou.common.business.event.BindEvent;
import com.renmelio.common.fastread.doudou.common.business.utils.UserUtils;
import com.renmelio.common.fastread.doudou.common.net.bean.BaseResult;
import com.renmelio.common.fastread.doudou.common.net.retrofit.RetrofitHelper;
import com.renmelio.common.fastread.doudou.common.net.rx.BaseObserver;
import com.renmelio.common.fastread.doudou.common.util.JsonUtils;
import com.renmelio.common.fastread.doudou.common.util.StorageUtils;
import com.renmelio.common.fastread.doudou.common.util.ToastUtil;
import com.renmelio.personal.fastread.doudou.module.login.bean.BindUserBean;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class BindHelper {
    public static void bind(final BindRequestParams params){
        RetrofitHelper.getInstance().createService(ThirdService.class)
                .bindUser(JsonUtils.jsonStrToMap(params.toJsonStr()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BindUserBean>() {

                    @Override
                    public void onResponse(BaseResult<BindUserBean> baseResult, BindUserBean data, Disposable disposable) {
                        // A null data payload ends here with no toast, no stored credentials and
                        // no BindEvent.
                        if(data == null){
                            return;
                        }
                        ToastUtil.showMessage(Xutils.getContext(),"绑定成功！");
                        UserUtils.saveUserId(data.user_id);
                        UserUtils.setLoginToken(data.token);

                        BindEvent event = new BindEvent();
                        event.code = 1;
                        // The event carries the type lower-cased with Locale.ROOT, so "QQ" becomes
                        // "qq" on any device locale, while the preference below keeps the original
                        // "QQ".
                        event.loginType = params.type.toLowerCase(Locale.ROOT);
                        EventBus.getDefault().post(event);
                        StorageUtils.setPreference(Xutils.getContext(),"config","third_login_type",params.type);
                    }

                    @Override
                    public void onError(int code, String errorStr) {
                        // super.onError runs BaseObserver's own handling before the toast and the
                        // failure event.
                        super.onError(code, errorStr);
                        ToastUtil.showMessage(Xutils.getContext(),"登录失败！");
                        BindEvent event = new BindEvent();
                        event.code = 0;
                        event.loginType = params.type.toLowerCase(Locale.ROOT);
                        EventBus.getDefault().post(event);
                    }
                });
    }
}

/*
 * Acts as the ARouter-provided config service for the personal module and starts app-launch work:
 * SSO checking, a launch report and a permission-dialog event. It fetches server switches and
 * stores them through MMKVDefaultManager, and refreshes red points for feedback and tasks. init
 * must run first, because it creates the presenter and the subject that the other methods rely on.
 * Network replies arrive on the main thread and write only to shared managers. Failures fall
 * through to the base callback classes without extra handling.
 */
package com.renmelio.personal.fastread.doudou.module.personal.service;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.allenliu.versionchecklib.v2.eventbus.SerialEvent;
import com.renmelio.common.fastread.doudou.common.business.commonbean.ServerConfigBean;
import com.renmelio.common.fastread.doudou.common.business.manager.MMKVDefaultManager;
import com.renmelio.common.fastread.doudou.common.business.routerservice.ConfigService;
import com.renmelio.common.fastread.doudou.common.business.routerservice.IMakeMoneyService;
import com.renmelio.common.fastread.doudou.common.net.ResponseData;
import com.renmelio.common.fastread.doudou.common.net.SuperCallBack;
import com.renmelio.common.fastread.doudou.common.net.bean.BaseResult;
import com.renmelio.common.fastread.doudou.common.net.retrofit.DynamicSimpleRetrofit;
import com.renmelio.common.fastread.doudou.common.net.retrofit.RetrofitHelper;
import com.renmelio.common.fastread.doudou.common.net.rx.BaseObserver;
import com.renmelio.common.fastread.doudou.common.util.LogUtil;
import com.renmelio.common.fastread.doudou.common.util.RedPointCenter;
import com.renmelio.personal.fastread.doudou.module.login.utils.SSOManager;
import com.renmelio.personal.fastread.doudou.module.personal.bean.LaunchEntity;
import com.renmelio.personal.fastread.doudou.module.personal.bean.ReadFeedbackBean;
import com.renmelio.personal.fastread.doudou.module.personal.presenter.PersonCenterPresenter;
import com.renmelio.personal.fastread.doudou.module.personal.presenter.PersonCenterService;

import java.util.concurrent.TimeUnit;

import retrofit2.Call;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/personal/init_config")
public class ConfigServiceImpl implements ConfigService {
    /**
     * Set by init; held here but not read by any method shown.
     */
    Context mContext;
    PersonCenterPresenter mPersonCenterPresenter;
    /**
     * Cut-off signal for every stream built by asyncRequest: once it emits, those requests stop
     * delivering results. It is null until init runs.
     */
    public Subject<Integer> lifeCyclerSubject;

    /**
     * Ordering matters: pVUVLaunchApp uses lifeCyclerSubject, so init must already have run or
     * takeUntil receives null.
     */
    @Override
    public void initConfig(Activity activity) {
        SSOManager.INSTANCE.setCheck(true);
        SSOManager.INSTANCE.start();
        pVUVLaunchApp();
        showPermissionDialog(activity);
    }


    /**
     * Fires two independent requests; each updates its own indicator when it finishes, in no set
     * order.
     */
    @Override
    public void checkRedPoint() {
        checkHelpFeedback();
        checkTaskGoldBean();
    }

    /**
     * The activity argument is not used; the dialog is only requested by posting SerialEvent(1) to
     * the default EventBus, so a subscriber must already be registered to react.
     */
    @Override
    public void showPermissionDialog(Activity activity) {
        EventBus.getDefault().post(new SerialEvent(1));
    }

    @Override
    public void checkEveryDayDialog() {

    }

    /**
     * The service is looked up twice; the null check guards against the make-money module not
     * being routable, and getTaskList gets a null callback, so no result comes back here.
     */
    private void checkTaskGoldBean() {
        if (ARouter.getInstance().navigation(IMakeMoneyService.class) != null) {
            ARouter.getInstance().navigation(IMakeMoneyService.class).getTaskList(null);
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void getServerConfig() {
        // Captured before the request so the success log can show the round-trip time in
        // milliseconds.
        final long currentTimeMillis = System.currentTimeMillis();
        // With zero delay this only posts the enqueue onto the main-thread looper; the Retrofit
        // call itself still runs asynchronously.
        AndroidSchedulers.mainThread().scheduleDirect(() ->
                RetrofitHelper.getInstance().createService(PersonCenterService.class).getSwitchConfigs().enqueue(new SuperCallBack<ServerConfigBean>() {
                    @Override
                    public void onSuccess(Call<ResponseData<ServerConfigBean>> call, ServerConfigBean data) {
                        // A null payload leaves every stored value unchanged.
                        if (data != null) {
                            LogUtil.logd("wcy##", "data.enter_page：" + data.enter_page + " time:" + (System.currentTimeMillis() - currentTimeMillis));

                            MMKVDefaultManager.getInstance().setUserProtocolUrl(data.user_protocol);
                            MMKVDefaultManager.getInstance().setPrivacyUrl(data.privacy_policy);
                            MMKVDefaultManager.getInstance().setCustomerServiceWechat(data.wechat);
                            // A missing or zero expiry from the server defaults to one hour: 60 *
                            // 60 * 1000 = 3,600,000 ms. Any non-zero value, including a negative
                            // one, is stored as given.
                            if (data.ad_cache_expire_time == 0) {
                                data.ad_cache_expire_time = 60 * 60 * 1000;
                            }
                            MMKVDefaultManager.getInstance().setAdExpireTime(data.ad_cache_expire_time);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseData<ServerConfigBean>> call, Throwable t) {
                        super.onFailure(call, t);
                    }
                }), 0, TimeUnit.SECONDS);
    }

    /**
     * Must be called before checkRedPoint and initConfig. Calling it again replaces the subject
     * and presenter, and streams tied to the old subject are no longer cut off by the new one.
     */
    @Override
    public void init(Context context) {
        mContext = context;
        lifeCyclerSubject = PublishSubject.create();
        mPersonCenterPresenter = new PersonCenterPresenter(lifeCyclerSubject);
    }

    /**
     * Reports the launch and caches the ad end time and ad status; a null entity leaves the
     * earlier cached values in place.
     */
    private void pVUVLaunchApp() {
         RetrofitHelper.getInstance().createService(DynamicSimpleRetrofit.class, PersonCenterService.class)
                        .pVUVLaunchApp().compose(asyncRequest()).subscribe(new BaseObserver<LaunchEntity>() {
                    @Override
                    public void onResponse(@Nullable BaseResult<LaunchEntity> baseResult, @Nullable LaunchEntity launchEntity, Disposable disposable) {
                        if (launchEntity == null) {
                            return;
                        }
                        MMKVDefaultManager.getInstance().saveAdOverTime(launchEntity.ad_end_time);
                        MMKVDefaultManager.getInstance().saveUserAdStatus(launchEntity.ad_status);
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        super.onError(errorCode, errorMsg);
                    }
                });
    }

    /**
     * Network work runs on the io scheduler and results arrive on the main thread. takeUntil
     * completes the stream as soon as lifeCyclerSubject emits any value.
     */
    public <T> ObservableTransformer<T, T> asyncRequest() {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .takeUntil(lifeCyclerSubject);
    }

    /**
     * Relies on mPersonCenterPresenter from init.
     */
    private void checkHelpFeedback() {
        mPersonCenterPresenter.checkReadFeedback(new BaseObserver<ReadFeedbackBean>() {
            @Override
            public void onResponse(@Nullable BaseResult<ReadFeedbackBean> baseResult, @Nullable ReadFeedbackBean readFeedbackBean, Disposable disposable) {
                if (readFeedbackBean != null) {
                    // The red point is shown only when is_read is exactly "0". For example "0"
                    // gives true, while "1" or a null is_read gives false.
                    RedPointCenter.getInstance().refreshFeedbackRedPoint(TextUtils.equals("0", readFeedbackBean.is_read));
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
            }
        });
    }
}

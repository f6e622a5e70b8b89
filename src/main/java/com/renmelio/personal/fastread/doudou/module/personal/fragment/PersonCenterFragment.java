/*
 * Builds the personal center screen. It inflates the layout, binds the counters, badges and entry
 * rows, and sends each row's click to a route or action. The pull-to-refresh layout calls
 * loadUserInfo, which fetches the user's data over the network and fills in the avatar, name and
 * egg counts; every outcome of that fetch ends the refresh. Many EventBus events (bind, pay,
 * sign-in, task, reader finish, info update) start the fetch again, and red-point events update
 * the badges. EventBus, the presenter and the message service are registered in onCreateView and
 * released in onDestroyView, so those two steps must stay paired.
 */
package com.renmelio.personal.fastread.doudou.module.personal.fragment;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.renmelio.common.fastread.doudou.app.Xutils;
import com.renmelio.common.fastread.doudou.base.basemvp.PageView;
import com.renmelio.common.fastread.doudou.base.baseui.BaseFragment;
import com.renmelio.common.fastread.doudou.common.business.ad.presenter.AdPresenter;
import com.renmelio.common.fastread.doudou.common.business.commonbean.MessageBean;
import com.renmelio.common.fastread.doudou.common.business.event.BindEvent;
import com.renmelio.common.fastread.doudou.common.business.event.BindInfo;
import com.renmelio.common.fastread.doudou.common.business.event.PlayerMiniShowHideEvent;
import com.renmelio.common.fastread.doudou.common.business.event.ReaderFinishEvent;
import com.renmelio.common.fastread.doudou.common.business.event.SignInEvent;
import com.renmelio.common.fastread.doudou.common.business.event.TaskEvent;
import com.renmelio.common.fastread.doudou.common.business.event.UpdateInfoEvent;
import com.renmelio.common.fastread.doudou.common.business.interfaces.ICancelRefreshing;
import com.renmelio.common.fastread.doudou.common.business.interfaces.IDisposeMessage;
import com.renmelio.common.fastread.doudou.common.business.interfaces.IMainHomeInterface;
import com.renmelio.common.fastread.doudou.common.business.manager.MMKVUserManager;
import com.renmelio.common.fastread.doudou.common.business.pay.event.PayActionEvent;
import com.renmelio.common.fastread.doudou.common.business.person.UserBean;
import com.renmelio.common.fastread.doudou.common.business.routerservice.IMessageService;
import com.renmelio.common.fastread.doudou.common.business.utils.UserUtils;
import com.renmelio.common.fastread.doudou.common.imageloader.GlideImageLoader;
import com.renmelio.common.fastread.doudou.common.net.bean.BaseResult;
import com.renmelio.common.fastread.doudou.common.net.bean.ChickenData;
import com.renmelio.common.fastread.doudou.common.net.retrofit.RetrofitHelper;
import com.renmelio.common.fastread.doudou.common.net.rx.BaseObserver;
import com.renmelio.common.fastread.doudou.common.util.ARouterUtils;
import com.renmelio.common.fastread.doudou.common.util.DisplayUtils;
import com.renmelio.common.fastread.doudou.common.util.LogUtil;
import com.renmelio.common.fastread.doudou.common.util.RedPointCenter;
import com.renmelio.common.fastread.doudou.common.util.StorageUtils;
import com.renmelio.common.fastread.doudou.common.util.SwipeRefreshHelper;
import com.renmelio.common.fastread.doudou.common.versioncheck.VersionUpdateManager;
import com.renmelio.personal.fastread.doudou.R;
import com.renmelio.personal.fastread.doudou.module.personal.bean.InviteStatusBean;
import com.renmelio.personal.fastread.doudou.module.personal.dialog.CustomServiceDialog;
import com.renmelio.personal.fastread.doudou.module.personal.presenter.PersonCenterPresenter;
import com.renmelio.personal.fastread.doudou.module.personal.presenter.PersonCenterService;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The route path lets ARouter create this fragment by path. It also takes pushed messages through
 * diposeMessage and outside requests to stop refreshing through cancel.
 */
@Route(path = "/personal/home_personal_center_fragment")
@SuppressLint("SetTextI18n")
public class PersonCenterFragment extends BaseFragment implements View.OnClickListener, PageView<UserBean>, ICancelRefreshing, IDisposeMessage {
    ImageView mHeaderImg;
    TextView mUserName;
    RelativeLayout mPersonInfoLayout;
    TwinklingRefreshLayout mSwipeRefresh;
    ImageView mUnLoginTips;
    TextView mAdStatus;
    private Activity mActivity;
    ImageView mVersionUpdateRedPoint;
    /**
     * Holds the data from the last successful fetch and stays null until then. handleBindEvent
     * checks it before storing a phone number.
     */
    private ChickenData userData;
    TextView user_feed_num;
    TextView eeg_no_package_num;
    TextView eeg_has_package_num;
    TextView eeg_receive_num;
    ImageView mFeedbackRedPoint;
    View mMsgCenterPoint;
    View mPackedPoint;
    View mInviteLayout;
    View mInviteDivider;

    /**
     * Built with the base fragment's lifeCyclerSubject when the fragment is constructed. It is
     * attached in init and detached in onDestroyView, and its results come back through
     * showContent and showError.
     */
    PersonCenterPresenter mPersonCenterPresenter = new PersonCenterPresenter(lifeCyclerSubject);
    /**
     * Starts empty. It is replaced by a bind event's data only when that data is non-empty and
     * user data has already loaded.
     */
    String mBindPhone = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment framework attaches the returned
        // view itself.
        @SuppressLint("InflateParams") ViewGroup parentView = (ViewGroup) inflater.inflate(R.layout.fragment_personal_center_new_layout, container, false);
        // initView must run before init, because init uses mSwipeRefresh, which initView looks up.
        initView(parentView);
        init();
        // The lookup returns null when no IMessageService is registered with the router, so
        // registration is skipped in that case. When registered, this fragment receives
        // diposeMessage calls.
        if(ARouter.getInstance().navigation(IMessageService.class) != null)
        {
            ARouter.getInstance().navigation(IMessageService.class).register(this);
        }
        return parentView;
    }

    void initView(View view) {
        // Cached so updateUserInfo can skip updates once the host activity is gone or finishing.
        mActivity = getActivity();
        mHeaderImg = view.findViewById(R.id.header_img);
        mUserName = view.findViewById(R.id.user_name);
        mPersonInfoLayout = view.findViewById(R.id.person_info_layout);
        mSwipeRefresh = view.findViewById(R.id.swipe_refresh);
        mVersionUpdateRedPoint = view.findViewById(R.id.version_update_red_point);
        user_feed_num = view.findViewById(R.id.user_feed_num);
        eeg_no_package_num = view.findViewById(R.id.eeg_no_package_num);
        eeg_has_package_num = view.findViewById(R.id.eeg_has_package_num);
        eeg_receive_num = view.findViewById(R.id.eeg_receive_num);
        mFeedbackRedPoint = view.findViewById(R.id.helpfeedback_red_point);
        mInviteLayout = view.findViewById(R.id.invite_layout);
        mInviteDivider = view.findViewById(R.id.invite_divider);
        mMsgCenterPoint = view.findViewById(R.id.msg_red_point);
        mPackedPoint = view.findViewById(R.id.packed_red_point);

        // Sends clicks on each listed id to this fragment's onClick, which tells them apart by
        // view id.
        DisplayUtils.setOnClickListener(
                this,
                view,
                new int[]{
                R.id.person_info_layout_click,
                R.id.my_feed,
                R.id.eeg_no_package,
                R.id.eeg_has_package,
                R.id.eeg_receive,
                R.id.mailcard_layout,
                R.id.address_layout,
                R.id.accountmanagement_layout,
                R.id.helpfeedback_layout,
                R.id.about_layout,
                R.id.update_layout,
                R.id.invite_layout,
                R.id.msg_container});

        // Applies the current RedPointCenter and stored flag state to the badges before any
        // red-point event arrives. The badge views must already be looked up above.
        checkRedPoint();

        NestedScrollView mNestedScrollView = view.findViewById(R.id.nested_scroll_view);

        // Hide the mini player while scrolling down, show it while scrolling up
        mNestedScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (nestedScrollView, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // Every scroll change posts an event. A zero delta goes to the else branch and posts
            // SHOW.
            if (scrollY - oldScrollY > 0) {
                EventBus.getDefault().post(new PlayerMiniShowHideEvent(PlayerMiniShowHideEvent.HIDE));
            } else {
                EventBus.getDefault().post(new PlayerMiniShowHideEvent(PlayerMiniShowHideEvent.SHOW));
            }
        });
    }

    private void loadUserInfo() {
        // Uses a plain Observer, so no Disposable is kept and the request is not cancelled from
        // here.
        RetrofitHelper.getInstance().createService(PersonCenterService.class)
                .getChickenData()
                .compose(asyncRequest())
                .subscribe(new Observer<BaseResult<ChickenData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult<ChickenData> value) {
                        // A response with no data leaves the views unchanged but still ends the
                        // refresh.
                        if (value.result.data != null) {
                            updateUserInfo(value.result.data);
                        }
                        Log.e("qxm", "loadUserInfo -> onNext");
                        // The refresh is ended in onNext, onError and onComplete, so it stops on
                        // both success and failure paths, even when called more than once.
                        SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, null);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Log.e("qxm", "loadUserInfo -> onError");
                        SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, null);
                    }

                    @Override
                    public void onComplete() {
                        Log.e("qxm", "loadUserInfo -> onComplete");
                        SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, null);
                    }
                });
    }

    private void updateUserInfo(ChickenData data) {
        // The fetch is asynchronous, so the result can arrive after the host activity is gone or
        // finishing. In that case the update is dropped.
        if (null == data || null == mActivity || mActivity.isFinishing()) {
            return;
        }
        userData = data;
        user_feed_num.setText(String.valueOf(userData.user_feed_num));
        // The "not packaged" count adds collected and new eggs: for example, 3 collected plus 2
        // new shows "5".
        eeg_no_package_num.setText(String.valueOf(userData.collected_egg_num + userData.new_egg_num));
        eeg_has_package_num.setText(String.valueOf(userData.package_egg_num));
        eeg_receive_num.setText(String.valueOf(userData.received_package_egg_num));
        // An empty avatar URL leaves whatever image is already shown.
        if (!TextUtils.isEmpty(userData.avatar_url)) {
            GlideImageLoader.load(userData.avatar_url, mHeaderImg);
        }
        // With no nickname, the name falls back to "APP" followed by the user id: for example, id
        // 1024 shows "APP1024".
        mUserName.setText(TextUtils.isEmpty(userData.nickname) ? ("APP" + UserUtils.getUserId()) : userData.nickname);
    }

    private void init() {
        // EventBus rejects a second registration of the same subscriber, so this must be balanced
        // by the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        mPersonCenterPresenter.attachView(this);
        // Pull-to-refresh calls loadUserInfo. Starting a refresh at once loads the data when the
        // screen first opens, without a pull.
        SwipeRefreshHelper.init(mSwipeRefresh, () -> loadUserInfo());
        mSwipeRefresh.startRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleBindEvent(BindEvent event) {
        // Only code 1 reloads; any other code is ignored.
        if (event.code == 1) {
            if (!TextUtils.isEmpty(event.data)) {
                if (userData != null){
                    mBindPhone = event.data;
                }
            }
            // The reload runs for code 1 even when the event data is empty.
            loadUserInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlePayActionEvent(PayActionEvent event) {
        loadUserInfo();
    }

    /**
     * BindInfo also reaches handleBindEvent(BindInfo), which has priority 100 and so runs before
     * this handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleBindInfo(BindInfo event) {
        loadUserInfo();
    }

    /**
     * 点击事件通用接口
     */
    @Override
    public void onClick(View v) {
        // The click is matched against each id in turn. Ids not listed here do nothing.
        int i = v.getId();
        if (i == R.id.my_feed) {
            ARouterUtils.toActivity("/ecommerce/feed_details");
        } else if (i == R.id.person_info_layout_click) {
            ARouterUtils.toActivity("/personal/user_info");
        } else if (i == R.id.eeg_no_package) {
            // The "not packaged" entry opens the home page at tab index 0, while the two entries
            // below share one route and differ only in tab index.
            ARouterUtils.toActivity("/home/page", "tab_index", String.valueOf(0));
        } else if (i == R.id.eeg_has_package) {
            ARouterUtils.toActivity("/ecommerce/my_egg", "tab_index", "0");
        } else if (i == R.id.eeg_receive) {
            ARouterUtils.toActivity("/ecommerce/my_egg", "tab_index", "1");
        } else if (i == R.id.mailcard_layout) {
            ARouterUtils.toActivity("/personal/mailcard", "UM_Key_SourcePage", "my_ym");
        } else if (i == R.id.address_layout) {
            ARouterUtils.toActivity("/ecommerce/my_address_management", "type", "personal_center");
        } else if (i == R.id.accountmanagement_layout) {
            ARouterUtils.toActivity("/personal/account_manage");
        } else if (i == R.id.helpfeedback_layout) {
            ARouterUtils.toActivity("/personal/help_feed_back");
        } else if (i == R.id.about_layout) {
            ARouterUtils.toActivity("/personal/about_us");
        } else if (i == R.id.update_layout) {
            // Runs a version check from the network for the current activity.
            VersionUpdateManager.getInstance().checkVersionFromNet(getActivity(), false, true);
        } else if (i == R.id.invite_layout) {
            ARouterUtils.toActivity("/personal/login_in_new_user");
        } else if (i == R.id.msg_container) {
            ARouterUtils.toActivity("/message/center");
            // The badge is hidden in the view, the stored flag is cleared, and RedPointCenter is
            // told. Because checkRedPoint reads the stored flag, the badge stays hidden on later
            // checks.
            DisplayUtils.gone(mMsgCenterPoint);
            // 关闭消息红点
            MMKVUserManager.getInstance().setShowMsgRedPointFlag(false);
            RedPointCenter.getInstance().refreshMsgPoint(false);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 红点 提示事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleRedPointEvent(RedPointCenter.RedPointEvent redPointEvent) {
        // Any red-point event reapplies every badge, not only the one that changed.
        checkRedPoint();
    }

    /**
     * 设置红点
     */
    private void checkRedPoint() {

        // Red-point events can arrive while the fragment is detached or its activity is finishing.
        // The badges are left alone in those cases.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Only the version badge is null-checked; the other badge fields are used directly.
        if (null != mVersionUpdateRedPoint) {
            mVersionUpdateRedPoint.setVisibility(RedPointCenter.getInstance().hasVersionRedPoint ? View.VISIBLE : View.GONE);
        }
        mFeedbackRedPoint.setVisibility(RedPointCenter.getInstance().hasFeedbackRedPoint ? View.VISIBLE : View.GONE);


        // The message badge follows the flag stored through MMKVUserManager, not RedPointCenter,
        // so the flag write in onClick controls it.
        if (MMKVUserManager.getInstance().needShowMsgRedPoint()) {
            DisplayUtils.visible(mMsgCenterPoint);
        } else {
            DisplayUtils.gone(mMsgCenterPoint);
        }

        mPackedPoint.setVisibility(RedPointCenter.getInstance().hasPackedRedPoint ? View.VISIBLE : View.GONE);
    }




    @Subscribe(threadMode = ThreadMode.MAIN, priority = 100)
    public void handleBindEvent(BindInfo info){
        // A failed bind result skips the reload.
        if (!info.result)
            return;
        loadUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSignInEvent(SignInEvent event){
        loadUserInfo();
    }

    @Override
    public void cancel() {
        // Stops the refresh animation. The null check covers a call made before the view has been
        // built.
        if(mSwipeRefresh != null)
        {
            mSwipeRefresh.finishRefreshing();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is detached so later results are not delivered to a destroyed view.
        // EventBus and the message service are released to match their registration in
        // onCreateView.
        mPersonCenterPresenter.detachView();
        EventBus.getDefault().unregister(this);
        if(ARouter.getInstance().navigation(IMessageService.class) != null)
        {
            ARouter.getInstance().navigation(IMessageService.class).unregister(this);
        }
    }

    /**
     * 展示用户信息
     */
    private void showUserInfo(String nickname, String account_balance, String head_img_url) {
        // A nickname stored under "nick_name" in the "config" preferences replaces the one passed
        // in, unless it is empty.
        String name = StorageUtils.getPreference(Xutils.getContext(), "config", "nick_name", "");
        if (!TextUtils.isEmpty(name)) {
            nickname = name;
        }
        // When logged in, the name field shows the nickname; when logged out, it shows a login
        // prompt instead.
        if (MMKVUserManager.getInstance().isUserLogin()) {
            mUserName.setText(nickname);
        } else {
            mUserName.setText("立即登录");
        }
    }

    @Override
    public void showContent(UserBean data) {
        // Null data leaves both the name and the refresh state unchanged.
        if (null != data) {
            showUserInfo(data.nickname, data.account_balance, data.headimgurl);

            SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, null);
        }
    }

    @Override
    public void showLoading(String msg) {

    }

    @Override
    public void dismissLoading() {

    }

    public void showError(int status, String msg) {
        // Any error status ends the refresh, with no message shown.
        SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checks the invite entry on every resume unless it has already been hidden for good.
        checkInviteCodeEntry();

        // The page start here is paired with onPageEnd in onPause for page-time analytics.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        if (getActivity() instanceof IMainHomeInterface) {
            int curTabKey = ((IMainHomeInterface)getActivity()).getCurTabKey();
            // The show event is reported only when the host activity reports its current tab key
            // as 2.
            if (curTabKey == 2) {
                Log.e("myym", "show");
                AdPresenter.touTiaoEvent("myym", new String[]{"where", "myym", "act", "show"});
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e("HenneryFragment", String.valueOf(hidden));
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("PersonCenterFragment", "onPause");
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleFinishEvent(ReaderFinishEvent readerFinishEvent) {
        loadUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEditInfo(UpdateInfoEvent updateInfoEvent) {
       loadUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleTaskEvent(TaskEvent taskEvent) {
        loadUserInfo();
    }



    public void showCustomServiceDialog(){
        // Uses the activity cached in initView, so it depends on the view having been built.
        showCustomServiceDialog(mActivity);
    }

    @SuppressLint("RtlHardcoded")
    public static void showCustomServiceDialog(Activity activity){
        CustomServiceDialog.showDlg(activity);
    }

    @Override
    public void diposeMessage(MessageBean messageBean) {
        // Any incoming message shows the message badge without changing the stored flag, so a
        // later checkRedPoint can hide it again.
        DisplayUtils.visible(mMsgCenterPoint);
    }

    private void checkInviteCodeEntry(){
        // Once the hide flag is stored, the request is never made again and the invite row keeps
        // whatever visibility it already has.
        if(MMKVUserManager.getInstance().isHideInviteCodeLayout()){
            return;
        }
        RetrofitHelper.getInstance()
                .createService(PersonCenterService.class)
                .checkInviteCode()
                .compose(asyncRequest())
                .subscribe(new BaseObserver<InviteStatusBean>() {
                    @Override
                    public void onResponse(BaseResult<InviteStatusBean> result, InviteStatusBean data, Disposable disposable) {
                        // is_show equal to 1 shows the row and its divider. Any other value hides
                        // both and stores the flag, so future resumes skip the request.
                        if(data.is_show == 1){
                            DisplayUtils.visible(mInviteDivider,mInviteLayout);
                        }else{
                            DisplayUtils.gone(mInviteDivider,mInviteLayout);
                            MMKVUserManager.getInstance().setHideInviteCodeLayout(true);
                        }
                    }

                    @Override
                    public void onError(int status, String msg) {
                        // On error, the failure is only logged and the invite row's visibility is
                        // left as it was.
                        super.onError(status, msg);
                        LogUtil.logd("invite_code","err:"+msg +" code:"+status);
                    }
                });
    }
}

/*
 * Template activity whose onCreate runs a fixed sequence of hooks around the layout returned by
 * getLayoutId. It sets up an optional toolbar as the action bar, reports page start and end to
 * Umeng analytics on resume and pause, and disposes subclass subscriptions on destroy.
 */
package com.renmelio.common.fastread.doudou.base.basemvp;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.WindowManager;

import com.renmelio.common.fastread.doudou.R;
import com.renmelio.common.fastread.doudou.base.baseui.BaseUiActivity;
import com.qmuiteam.qmui.util.QMUINotchHelper;
import io.reactivex.disposables.CompositeDisposable;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends BaseUiActivity {

    protected Toolbar toolbar;
    /**
     * Never created here; if a subclass assigns it, onDestroy disposes it.
     */
    protected CompositeDisposable disposable;


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On notched screens the window goes fullscreen before the layout is set.
        if (QMUINotchHelper.hasNotch(this)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(getLayoutId());
        setDecorViewTag();
        // initData runs first, so the fields it fills are ready for initView, bindListeners and
        // loadData, which run in that order after the toolbar is set up.
        initData(savedInstanceState);
        initToolbar();
        initView();
        bindListeners();
        loadData();
    }

    private void initToolbar() {
        // The toolbar is optional: a layout without R.id.toolbar skips setupActionBar and
        // onToolbarReady.
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setupActionBar(toolbar);
            onToolbarReady(toolbar);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposable != null)
            disposable.dispose();
    }


    protected ActionBar setupActionBar(Toolbar toolbar) {
        //设置一个toolBar代替actionBar
        setSupportActionBar(toolbar);
        return getSupportActionBar();
    }

    /**
     * 给DecorView设置tag
     */
    private void setDecorViewTag() {
        // The tag defaults to an empty string; subclasses change it by overriding getViewTag.
        getWindow().getDecorView().setTag(getViewTag());
    }

    protected String getViewTag() {
        return "";
    }

    /**
     * 获取activity的布局ID
     */
    @LayoutRes
    protected abstract int getLayoutId();
    /**
     * 初始化数据
     */

    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * 初始化View
     */

    protected void initView() {
    }

    /**
     * 把监听器控制的UI逻辑，实现绑定
     */

    protected void bindListeners() {
    }

    /**
     * 加载数据
     */

    protected void loadData() {
    }

    /**
     * 当toolbar设置完成
     */

    protected void onToolbarReady(Toolbar toolbar) {
    }
}

/*
 * Base screen that wraps every subclass layout in a shared frame: a title bar offset below the
 * status bar, a placeholder and a content area. Its setContentView overloads put the subclass view
 * inside the content frame, and findViewById caches lookups by id. Around this it sets up the
 * immersive status bar, a loading dialog built on first use, Umeng page tracking, Glide memory
 * trimming, keyboard hiding on pause, and a book-open animation restarted on each resume.
 */
package com.renmelio.common.fastread.doudou.base.baseui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.renmelio.common.fastread.doudou.R;
import com.renmelio.common.fastread.doudou.common.animation.BookOpenAnimation;
import com.renmelio.common.fastread.doudou.common.business.commonbean.NotifyBean;
import com.renmelio.common.fastread.doudou.common.imageloader.GlideImageLoader;
import com.renmelio.common.fastread.doudou.common.util.DisplayUtils;
import com.renmelio.common.fastread.doudou.common.util.Utils;
import com.renmelio.common.fastread.doudou.common.view.LoadingDialog;
import com.renmelio.common.fastread.doudou.common.view.TitlebarView;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends SwipeBackActivity {

    public LoadingDialog loadingDialog; //加载弹窗
    /**
     * Id-to-view cache filled by findViewById and cleared on destroy.
     */
    protected SparseArray<View> mCommonViews;//view缓存
    protected ImmersionBar mImmersionBar; //状态栏管理
    protected TitlebarView mTitle;//标题栏
    protected FrameLayout mTitlePlaceHolder; //标题栏占位
    /**
     * Reset to false on each resume.
     */
    protected boolean mHasSaveInstanceState; //是否保持了状态

    protected FrameLayout mContent;
    protected View mRoot;

    /**
     * Bound to the book_content and book_face views in onCreate; its onRestart is called on every
     * resume.
     */
    public final BookOpenAnimation animation = new BookOpenAnimation();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any layout exists: it fixes portrait orientation and may drop the window
        // background.
        onBeforeSetContentView();
        // Calls super deliberately: this class's own setContentView would inflate into mContent,
        // which is still null here, so the base frame is installed directly.
        super.setContentView(R.layout.activity_base_layout);
        // Finds the title, content, placeholder and root views in the base layout, then offsets
        // the title bar for the status bar. mContent must be set before any subclass calls
        // setContentView.
        initView();
        setActivityTag();
        // Only the base layout is inflated at this point, so both ids are resolved against it; a
        // missing id gives null.
        animation.setAnimationView(findViewById(R.id.book_content), findViewById(R.id.book_face));
    }

    private void initView() {
        mCommonViews = new SparseArray<>();
        mTitle = findViewById(R.id.title);
        mContent = findViewById(R.id.content);
        mTitlePlaceHolder = findViewById(R.id.title_place_holder);
        mRoot = findViewById(R.id.root);
        initStatusbar();
    }

    protected void initStatusbar() {
        // ImmersionBar failures are printed and ignored; the title margin below is applied either
        // way.
        try {
            mImmersionBar = ImmersionBar.with(this);
            mImmersionBar.keyboardEnable(keyboardEnable());
            mImmersionBar.init();
            // Status bar icons turn dark only on devices that support it.
            if (ImmersionBar.isSupportStatusBarDarkFont()) {
                mImmersionBar.statusBarDarkFont(true).init();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        int statusBarHeight = DisplayUtils.getStatusBarHeight(this);
        // Pushes the title bar down by the status bar height; the cast assumes the title's parent
        // is a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTitle.getLayoutParams();
        params.topMargin = statusBarHeight;
        mTitle.setLayoutParams(params);
    }


    @Override
    public void setTitle(CharSequence title) {
        mTitle.setTitle(title);
    }

    public void setSubTitle(CharSequence subTitle) {
        mTitle.setSubTitle(subTitle);
    }

    public void setLeftTitle(CharSequence leftTitle) {
        mTitle.setLeftText(leftTitle);
    }

    /**
     * Hides only the title bar; unlike goneTitlebar, the placeholder keeps its current visibility.
     */
    public void hideTitlebar() {
        mTitle.setVisibility(View.GONE);
    }

    public void goneTitlebar() {
        goneTitlebar(true);
    }

    /**
     * When status is true the placeholder is hidden too, so content moves to the top; when false
     * the placeholder stays visible and holds the space.
     */
    public void goneTitlebar(boolean status) {
        DisplayUtils.gone(mTitle);
        if (status) {
            mTitlePlaceHolder.setVisibility(View.GONE);
        } else {
            mTitlePlaceHolder.setVisibility(View.VISIBLE);
        }
    }

    public void goneTitlePlaceHolder() {
        DisplayUtils.gone(mTitlePlaceHolder);
    }

    public void goneTitleback() {
        DisplayUtils.gone(mTitle.getBack());
    }

    protected void onBeforeSetContentView() {
        mCommonViews = new SparseArray<>();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Subclasses return false from isNeedRemoveWindowBackground to keep the theme's
        // background.
        if (isNeedRemoveWindowBackground()) {
            getWindow().setBackgroundDrawable(null); //移除默认背景
        }


    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Replaces any earlier content. Unlike the View overloads, this one tolerates a call made
        // before mContent is found.
        if (mContent != null) {
            mContent.removeAllViews();
        }
        LayoutInflater mInflater = LayoutInflater.from(this);
        // Inflated with attachToRoot true, so the layout's root parameters apply inside the
        // content frame.
        mInflater.inflate(layoutResID, mContent, true);
    }


    protected void setActivityTag() {
        if (getWindow() != null && getWindow().getDecorView() != null) {
            getWindow().getDecorView().setTag(getSpecifyTag());
        }
    }

    @Override
    public void setContentView(View view) {
        mContent.removeAllViews();
        // A view passed without parameters fills the whole content frame.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mContent.addView(view, params);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        mContent.removeAllViews();
        mContent.addView(view, params);
    }

    public TitlebarView getTitlebarView() {
        return mTitle;
    }

    public FrameLayout getContent() {
        return mContent;
    }

    /**
     * This is the container id showFragment uses, so a shown fragment replaces whatever the
     * content frame holds.
     */
    public int getContentId() {
        return R.id.content;
    }

    public void showFragment(Fragment fragment, String tag) {
        if (fragment == null) {
            return;
        }
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(getContentId(), fragment, tag);
            // Commits synchronously and is allowed after state is saved, at the cost of losing the
            // transaction on restore. Any exception is printed, not thrown.
            fragmentTransaction.commitNowAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addRightView(View rightView, ViewGroup.LayoutParams params) {
        mTitle.getRightContainer().addView(rightView, params);
    }

    public void setContentBgColor(int color) {
        mContent.setBackgroundColor(color);
    }


    protected boolean isNeedRemoveWindowBackground() {
        return true;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Lets the image loader trim its memory at the same level the system reports.
        GlideImageLoader.trimMemory(this, level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        GlideImageLoader.clearMemory(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared here so the flag reads false while the screen is in the foreground.
        mHasSaveInstanceState = false;
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        animation.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        // Hides the soft keyboard whenever the screen leaves the foreground.
        Utils.hideSoftKeyboard(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        lifeCyclerSubject.onNext(ACTION_DESTORY);
        GlideImageLoader.clearMemory(this);
        mCommonViews.clear();
        // Closes a visible loading dialog so it is not left attached to a destroyed window.
        dismissLoading();
    }

    /**
     * @param isCancelable 弹窗是否可取消
     */
    public void showLoading(boolean isCancelable, String msg) {
        // The dialog is built once, with the msg of the first call; later calls reuse it and only
        // update cancelability. For example, showLoading("A"), then dismiss, then showLoading("B")
        // shows the dialog built with "A".
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, msg);
            loadingDialog.setCancelable(isCancelable);
        }
        // Showing a dialog that is already visible does nothing, so repeated calls do not stack.
        if (!loadingDialog.isShowing()) {
            loadingDialog.setCancelable(isCancelable);
            loadingDialog.show();
        }
    }

    public void showLoading(String msg) {
        showLoading(true, msg);
    }

    public void showLoading() {
        showLoading(true, "");
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    /**
     * The first call for an id asks the window and stores the result. A null result is looked up
     * again next time, because SparseArray.get returns null for it as well. The cast is unchecked,
     * so a wrong target type fails at the caller.
     */
    @Override
    public <T extends View> T findViewById(final int id) {
        View view = mCommonViews.get(id);
        if (view == null) {
            view = super.findViewById(id);
            mCommonViews.put(id, view);
        }
        return (T) view;
    }


    public Activity getActivity() {
        return this;
    }

    /**
     * Tag set on the decor view in onCreate; it is empty by default.
     */
    protected String getSpecifyTag() {
        return "";
    }

    /**
     * 是否启用键盘自动适应，默认启用
     */
    public boolean keyboardEnable() {
        return true;
    }

    /**
     * Empty hooks for subclasses to override.
     */
    protected void parseVipJpush(NotifyBean notifyBean) {

    }

    protected void parseVipJpushChannel() {

    }

}

/*
 * Routed screen that shows a web page in a BaseH5Fragment. initFromIntent reads the URL, title and
 * flags, and on first creation addH5Fragment passes them to a new fragment. A recreated activity
 * instead finds the existing fragment by tag, and onRestoreInstanceState reloads the saved URL
 * into it. Both the back arrow and system back step back through WebView history before closing.
 * finish may jump to home, depending on the is_jump_home extra.
 */
package com.renmelio.common.fastread.doudou.base.baseui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.renmelio.common.fastread.doudou.common.business.commonbean.NotifyBean;
import com.renmelio.common.fastread.doudou.common.util.Utils;
import com.umeng.analytics.MobclickAgent;

@Route(path = "/common/h5")
public class CommonH5Activity extends BaseActivity {

    /**
     * Page to load; parseVipJpush may replace it, and it is saved across recreation.
     */
    protected String url;
    protected String customTitle;
    private String title;
    private Bundle extendBundle;
    private boolean showLoading;
    protected BaseH5Fragment h5Fragment;
    protected String showAd = "0";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFromIntent();
        // On recreation the fragment manager restores the fragment itself, so only the reference
        // is looked up; adding another would stack a duplicate.
        if (savedInstanceState != null) {
            url = savedInstanceState.getString("url");
            h5Fragment = (BaseH5Fragment) getSupportFragmentManager().findFragmentByTag(getClass().getSimpleName());
        } else {
            addH5Fragment();
        }
        // Clears the container's listener so taps are handled only by the back arrow's own
        // listener below.
        mTitle.getLeftContainer().setOnClickListener(null);
        mTitle.getLeftBack().setOnClickListener(this::onLeftBackClicked);
        mTitle.getLeftClose().setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isSupportSwipeBack() {
        return false;
    }

    private void onLeftBackClicked(View view) {
        // 回退
        if (h5Fragment != null && h5Fragment.isAdded() && h5Fragment.getWebView() != null) {
            WebView webView = h5Fragment.getWebView();
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    public void initFromIntent() {
        Intent extras = getIntent();
        url = extras.getStringExtra("url");

        String hideTitle = extras.getStringExtra("hide_title");

        title = extras.getStringExtra("title");
        extendBundle = extras.getBundleExtra("extend");
        showLoading = extras.getBooleanExtra("is_show_loading", false);
        // Null when the extra is absent, which replaces the "0" default.
        showAd = getIntent().getStringExtra("is_showad");
        String showHome = getIntent().getStringExtra("is_jump_home");
        // A missing value or "1" jumps home on finish; any other value, such as "0", does not.
        jumpHomeOnFinish = TextUtils.isEmpty(showHome) || TextUtils.equals("1", showHome);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        // Only a value parsing to 1 hides the title bar: "1" or "01" hide it, "true" is ignored.
        if (!TextUtils.isEmpty(hideTitle) && TextUtils.isDigitsOnly(hideTitle) && Integer.parseInt(hideTitle) == 1) {
            goneTitlebar();
        }
        parseVipJpushChannel();


    }

    @Override
    protected void parseVipJpush(NotifyBean bean) {
        // Replaces url with the bean's notify_url.
        url = bean.notify_url;
    }

    protected void onUrlRestored(String newUrl){
        // 空实现
    }

    protected void onTitleBarReady(){
        // 空实现
    }

    protected void onDataLoaded(){
        // 空实现
    }

    protected void addH5Fragment() {
        BaseH5Fragment frag = createH5Fragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("is_show_loading", showLoading);
        bundle.putBundle("extend", extendBundle);
        bundle.putBoolean("needinjectjs", true);
        bundle.putString("is_showad", showAd);
        frag.setArguments(bundle);

        // The fragment tag is the simple class name, the same tag onCreate uses to find it after
        // recreation.
        showFragment(frag, getClass().getSimpleName());
        h5Fragment = frag;
    }

    /**
     * Subclasses override this to supply their own fragment; addH5Fragment sets the arguments on
     * whatever it returns.
     */
    protected BaseH5Fragment createH5Fragment() {
        return new BaseH5Fragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so analytics time each visit to this screen.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // System back follows the same rule as the back arrow; only when the WebView cannot go
        // back does the activity close.
        if (h5Fragment != null && h5Fragment.isAdded() && h5Fragment.getWebView() != null) {
            WebView webView = h5Fragment.getWebView();
            if (webView.canGoBack()) {
                webView.goBack();
                return;
            }
        }
        super.onBackPressed();
    }

    private boolean jumpHomeOnFinish;

    @Override
    public void finish() {
        // Runs before super.finish so every close path, arrow or system back, honours the flag.
        if (jumpHomeOnFinish) {
            Utils.jumpToHomeIfNeed();
        }
        super.finish();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Loads the URL saved in onSaveInstanceState into the fragment reused in onCreate.
        if (h5Fragment != null) {
            h5Fragment.loadUrl(savedInstanceState.getString("url"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("url", url);
    }


    public void setCustomTitle(String title) {
        this.customTitle = title;
    }
}

/*
 * Builds a new WebView in code each time the view is created, enables JavaScript and DOM storage,
 * and loads the url argument. The arguments needinjectjs and is_show_loading decide whether a
 * JsBridge is exposed to page scripts under the name android, and whether the inherited loading
 * dialog stays up until onPageFinished. Links that are not http or https are handed to UrlRouter
 * instead of the WebView. onDestroyView removes the bridge, destroys the WebView and clears the
 * field; after that, loadUrl does nothing.
 */
package com.renmelio.common.fastread.doudou.base.baseui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renmelio.common.fastread.doudou.common.urlrouter.UrlRouter;

/**
 * H5 页面：持有 WebView，需要时向页面注入 JsBridge（页面脚本中为 window.android）
 */
public class BaseH5Fragment extends BaseFragment {

    private static final String JS_BRIDGE_NAME = "android";

    private WebView mWebView;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no arguments, an empty Bundle is used. Every flag then reads false and the url
        // reads null, so nothing is loaded.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        mWebView = new WebView(getActivity());
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        if (args.getBoolean("needinjectjs")) {
            mWebView.addJavascriptInterface(new JsBridge(getActivity()), JS_BRIDGE_NAME);
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load web links itself. The true returned below
                // marks any other url as handled, even when routing throws.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                // client://renmelio/... 等应用内链接交给 UrlRouter
                try {
                    UrlRouter.from(getActivity()).jump(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                dismissLoading();
            }
        });
        if (args.getBoolean("is_show_loading")) {
            showLoading("");
        }
        loadUrl(args.getString("url"));
        return mWebView;
    }

    public WebView getWebView() {
        return mWebView;
    }

    public void loadUrl(String url) {
        // Skips null or empty urls, and skips calls made after onDestroyView has cleared the
        // WebView.
        if (mWebView != null && !TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            mWebView.removeJavascriptInterface(JS_BRIDGE_NAME);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroyView();
    }
}

/*
 * Process-wide pool of WebViews that hands out configured views and takes them back for reuse.
 * init fills mAvailable with MAX_SIZE preloaded views built from Xutils.getContext(). getWebview
 * moves one view from mAvailable to mInUse, or creates a new one when none is idle. removeWebview
 * resets a view and then either returns it to mAvailable or destroys it. As with any WebView, all
 * of these must be created and used on the main thread.
 */
package com.renmelio.common.fastread.doudou.common.view;

import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.renmelio.common.fastread.doudou.app.Xutils;

import java.util.ArrayList;
import java.util.List;

public class WebviewPool {

    private static final String DEMO_URL = "https://www.baidu.com/";

    /**
     * Cap on idle views kept for reuse, and also the number of views init creates.
     */
    private static final int MAX_SIZE = 3;
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile WebviewPool sWebviewPool;

    private List<WebView> mAvailable = new ArrayList<>();
    private List<WebView> mInUse = new ArrayList<>();

    /**
     * Incremented by getWebview and decremented by removeWebview, including for a view that was
     * never in mInUse.
     */
    private int mCurrentSize = 0;


    private WebviewPool() {
    }

    public static WebviewPool getInstance() {
        if (sWebviewPool == null) {
            synchronized (WebviewPool.class) {
                if (sWebviewPool == null) {
                    sWebviewPool = new WebviewPool();
                }
            }
        }
        return sWebviewPool;
    }

    /**
     * 预先加载几个webview池
     */
    public void init() {
        // Each call adds MAX_SIZE new views to mAvailable, whatever it already holds.
        for (int i = 0; i < MAX_SIZE; i++) {
            WebView webview = new WebView(Xutils.getContext());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            webview.setLayoutParams(layoutParams);
            webview.setLayoutParams(layoutParams);

            WebSettings webSettings = webview.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setAppCacheEnabled(false);
            webSettings.setSupportZoom(false);
            webSettings.setUseWideViewPort(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setDomStorageEnabled(true);
            // The page loaded here is replaced with about:blank when getWebview hands the view
            // out.
            webview.loadUrl(DEMO_URL);
            mAvailable.add(webview);
        }
    }

    public synchronized WebView getWebview() {
        WebView webview;
        // Takes from the front of the list; a view created because the pool is empty skips the
        // preload that init gives pooled views.
        if (mAvailable.size() > 0) {
            webview = mAvailable.get(0);
            mAvailable.remove(0);
            mCurrentSize++;
            mInUse.add(webview);
        } else {
            // 池中没有空闲的WebView时新建一个
            webview = new WebView(Xutils.getContext());
            mInUse.add(webview);
            mCurrentSize++;
        }
        // Layout params and settings are reapplied on every hand-out, so a view gets the same
        // configuration whether it came from the pool or was just created.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webview.setLayoutParams(layoutParams);
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAppCacheEnabled(false);
        webSettings.setSupportZoom(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webview.loadUrl("about:blank");
        return webview;
    }

    public synchronized void removeWebview(WebView webview) {
        // Stops any page and drops the clients, cache and history so the next user starts blank;
        // the settings below then return to a fixed baseline, including the "android_client" user
        // agent.
        webview.loadUrl("");
        webview.stopLoading();
        webview.setWebChromeClient(null);
        webview.setWebViewClient(null);
        webview.clearCache(true);
        webview.clearCache(true);
        webview.clearHistory();
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAppCacheEnabled(false);
        webSettings.setSupportZoom(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setUserAgentString("android_client");
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setDefaultFontSize(16);
        // Idle views beyond MAX_SIZE are destroyed rather than kept, so a view passed in here must
        // not be used again by the caller.
        mInUse.remove(webview);
        if (mAvailable.size() < MAX_SIZE) {
            mAvailable.add(webview);
        } else {
            webview.destroy();
        }
        mCurrentSize--;
    }

}

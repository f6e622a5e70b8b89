/*
 * Routes a URL string to a screen. http and https links, with any letter case, open the ARouter
 * page "/common/h5", which gets the whole URL under the key "url". Any other link becomes an
 * ACTION_VIEW intent limited to this app's own package. A router is made per call through
 * from(context) and only keeps that context. Empty input does nothing.
 */
package com.renmelio.common.fastread.doudou.common.urlrouter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renmelio.common.fastread.doudou.common.util.ARouterUtils;

/**
 * 打开链接：client://renmelio/... 由清单中对应页面的 intent-filter 接收（无页面处理时抛出 ActivityNotFoundException），
 * http(s) 链接在应用内的 H5 页面打开
 */
public class UrlRouter {
    private final Context mContext;

    private UrlRouter(Context context) {
        mContext = context;
    }

    public static UrlRouter from(Context context) {
        return new UrlRouter(context);
    }

    public void jump(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            ARouterUtils.toActivity("/common/h5", "url", url);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Limiting the intent to this package keeps a custom link from resolving to another app's
        // activity.
        intent.setPackage(mContext.getPackageName());
        if (!(mContext instanceof Activity)) {
            // Starting an activity from a context that is not an Activity, such as the
            // application, needs FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A link no activity in this package handles raises ActivityNotFoundException here instead
        // of starting anything.
        if (intent.resolveActivity(mContext.getPackageManager()) == null) {
            throw new ActivityNotFoundException("No Activity found to handle " + url);
        }
        mContext.startActivity(intent);
    }
}

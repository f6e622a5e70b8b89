// Stand-in for Pangle's feed ad, com.bytedance.sdk.openadsdk.TTFeedAd.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTFeedAd extends TTNativeAd {

    /** The video view of a video ad. */
    View getAdView();

    void setDownloadListener(TTAppDownloadListener listener);
}

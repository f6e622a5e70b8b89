// Stand-in for GDT's self-rendered ad, com.qq.e.ads.nativ.NativeUnifiedADData.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

/**
 * Only PlainAd implements it here: always pattern 1, never an app ad, no video.
 */
public interface NativeUnifiedADData {

    /** 1, 2: large image / video, 3: three images, 4: icon only. */
    int getAdPatternType();

    String getTitle();

    String getDesc();

    String getImgUrl();

    String getIconUrl();

    List<String> getImgList();

    boolean isAppAd();

    int getAppStatus();

    int getProgress();

    void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams, List<View> clickableViews);

    void setNativeAdEventListener(NativeADEventListener listener);

    void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener);

    void resume();

    void destroy();
}

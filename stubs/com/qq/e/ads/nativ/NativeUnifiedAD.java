// Stand-in for GDT's (Tencent ads) self-rendered ad loader, com.qq.e.ads.nativ.NativeUnifiedAD, which can't be had:
// loadData(n) answers on the main looper with n plain image ads whose title and text name the slot and whose image comes
// from the server replacement (img/ad_image.png under the app's "host" string resource). An ad bound to a view reports
// its exposure, and each tap on the clickable views it was given as a click.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NativeUnifiedAD {

    /** A large image with a title and a text. */
    private static final int PATTERN_IMAGE = 1;

    private final Context context;
    private final String posId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String appId, String posId, NativeADUnifiedListener listener) {
        this.context = context.getApplicationContext();
        this.posId = posId;
        this.listener = listener;
    }

    public void setMaxVideoDuration(int seconds) {
    }

    public void setVideoADContainerRender(int render) {
    }

    public void loadData(int count) {
        int host = context.getResources().getIdentifier("host", "string", context.getPackageName());
        String images = context.getString(host) + "img/";
        List<NativeUnifiedADData> ads = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ads.add(new PlainAd(posId, images + "ad_image.png", images + "ad_icon.png"));
        }
        post(() -> listener.onADLoaded(ads));
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static final class PlainAd implements NativeUnifiedADData {
        private final String posId;
        private final String imgUrl;
        private final String iconUrl;
        private NativeADEventListener listener;

        PlainAd(String posId, String imgUrl, String iconUrl) {
            this.posId = posId;
            this.imgUrl = imgUrl;
            this.iconUrl = iconUrl;
        }

        @Override
        public int getAdPatternType() {
            return PATTERN_IMAGE;
        }

        @Override
        public String getTitle() {
            return "广告 " + posId;
        }

        @Override
        public String getDesc() {
            return "广告位 " + posId + " 的占位广告";
        }

        @Override
        public String getImgUrl() {
            return imgUrl;
        }

        @Override
        public String getIconUrl() {
            return iconUrl;
        }

        @Override
        public List<String> getImgList() {
            return Collections.singletonList(imgUrl);
        }

        @Override
        public boolean isAppAd() {
            return false;
        }

        @Override
        public int getAppStatus() {
            return 0;
        }

        @Override
        public int getProgress() {
            return 0;
        }

        /** Wires the clicks, puts the ad mark where the params say and reports the exposure. */
        @Override
        public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams,
                                 List<View> clickableViews) {
            if (clickableViews != null) {
                for (View view : clickableViews) {
                    view.setOnClickListener(v -> {
                        if (listener != null) {
                            listener.onADClicked();
                        }
                    });
                }
            }
            if (container != null && logoParams != null) {
                TextView mark = new TextView(container.getContext());
                mark.setText("广告");
                mark.setTextSize(10);
                mark.setTextColor(Color.WHITE);
                mark.setBackgroundColor(0x66000000);
                container.addView(mark, logoParams);
            }
            post(() -> {
                if (listener != null) {
                    listener.onADExposed();
                }
            });
        }

        @Override
        public void setNativeAdEventListener(NativeADEventListener listener) {
            this.listener = listener;
        }

        /** A plain ad has no video to bind. */
        @Override
        public void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener) {
        }

        @Override
        public void resume() {
        }

        @Override
        public void destroy() {
            listener = null;
        }
    }
}

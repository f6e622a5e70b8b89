// Stand-in for GDT's reward video, com.qq.e.ads.rewardvideo.RewardVideoAD, which can't be had: loadAD answers on the main
// looper that the ad is loaded and cached (valid for 30 minutes on the elapsed-realtime clock), and showAD plays it in
// the ad stand-ins' video screen, which reports it shown, exposed, completed, rewarded and closed without playing
// anything.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.bytedance.sdk.openadsdk.StandInVideoActivity;

public class RewardVideoAD {

    private static final long VALID_MILLIS = 30 * 60 * 1000L;

    private final Context context;
    private final String posId;
    private final RewardVideoADListener listener;
    private boolean shown;
    private long expireTimestamp;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> {
            shown = false;
            expireTimestamp = SystemClock.elapsedRealtime() + VALID_MILLIS;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public void showAD() {
        shown = true;
        StandInVideoActivity.play(context, "广告 " + posId, () -> {
            listener.onADShow();
            listener.onADExpose();
        }, () -> {
            listener.onVideoComplete();
            listener.onReward();
            listener.onADClose();
        });
    }

    public boolean hasShown() {
        return shown;
    }

    /** When the loaded ad expires, on the {@link SystemClock#elapsedRealtime()} clock. */
    public long getExpireTimestamp() {
        return expireTimestamp;
    }
}

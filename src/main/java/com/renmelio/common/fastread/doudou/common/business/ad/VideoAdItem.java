/*
 * Wraps one loaded reward video ad from either of two ad platforms, selected by adType. It keeps a
 * weak reference to the Activity that the second type needs in order to show its ad. For the GDT
 * type, play shows an ad object only once, and checkAdValid treats the ad as stale near its
 * expiry. status holds one of four constants, which getStatusInfo turns into text.
 */
package com.renmelio.common.fastread.doudou.common.business.ad;

import android.app.Activity;
import android.os.SystemClock;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.renmelio.common.fastread.doudou.common.business.ad.retrofit.ADConfigBean;

import java.lang.ref.WeakReference;

public class VideoAdItem {

    public static final int STATUS_IDLE = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_LOADED = 3;
    public static final int STATUS_USED = 4;

    public Object videoObject;//加载完成的广告对象
    /**
     * A new item starts as loading, not idle, and neither play nor checkAdValid changes status.
     */
    public int status = STATUS_LOADING;
    public int adType;

    protected WeakReference<Activity> mWeakActivity;


    public VideoAdItem(Activity activity) {
        mWeakActivity = new WeakReference<>(activity);
    }

    public int getAdType() {
        return adType;
    }

    public boolean play() {
        if (videoObject == null) {
            return false;
        }
        if (adType == ADConfigBean.TYPE_GDT) {
            if (videoObject instanceof RewardVideoAD && ((RewardVideoAD)videoObject).hasShown()) {
                return false;
            }
            ((RewardVideoAD) videoObject).showAD();
            return true;
        } else if (adType == ADConfigBean.TYPE_TODAYNEWS) {
            if (videoObject instanceof TTRewardVideoAd && mWeakActivity != null && mWeakActivity.get() != null) {
                ((TTRewardVideoAd) videoObject).showRewardVideoAd(mWeakActivity.get());
                return true;
            }
        }
        return false;
    }

    /**
     * Only a GDT RewardVideoAD can be reported invalid; every other case returns true.
     */
    public boolean checkAdValid() {
        if (adType == ADConfigBean.TYPE_GDT) {
            if (videoObject != null && videoObject instanceof RewardVideoAD) {
                long expireTimeStamp = ((RewardVideoAD)videoObject).getExpireTimestamp();
                long now = SystemClock.elapsedRealtime();
                // Keeps a three-minute margin: with an expiry of 1,000,000 ms, the ad counts as
                // valid only while elapsedRealtime is below 820,000.
                return now < expireTimeStamp - 180000;
            }
        }
        return true;
    }

    public static String getStatusInfo(int status) {
        if (status == STATUS_IDLE) {
            return "idle";
        }
        if (status == STATUS_LOADED) {
            return "loaded";
        }
        if (status == STATUS_LOADING) {
            return "loading";
        }
        if (status == STATUS_USED) {
            return "used";
        }
        return "";
    }


}

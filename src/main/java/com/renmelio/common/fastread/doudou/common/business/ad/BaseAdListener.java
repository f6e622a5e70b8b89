/*
 * Callback contract through which ad loaders report a loaded view, a load failure, a click, a
 * close and the raw ad object.
 */
package com.renmelio.common.fastread.doudou.common.business.ad;

import android.view.View;

/**
 * 广告回调：加载成功（激励视频表示奖励已发放）、加载失败、点击、关闭、返回广告对象
 */
public interface BaseAdListener {

    void onAdLoadSucceeded(View view);

    void onAdLoadFailed();

    void onAdClicked();

    void onADClosed();

    void onBackAd(Object ad);
}

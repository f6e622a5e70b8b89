/*
 * Gives empty bodies to the five ad callbacks below, so a subclass overrides only the events it
 * cares about.
 */
package com.renmelio.common.fastread.doudou.common.business.ad;

import android.view.View;

/**
 * 广告回调的空实现，按需覆写
 */
public abstract class AbstractAdListener implements BaseAdListener {

    @Override
    public void onAdLoadSucceeded(View view) {
    }

    @Override
    public void onAdLoadFailed() {
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onADClosed() {
    }

    @Override
    public void onBackAd(Object ad) {
    }
}

/*
 * Extends the base ad callbacks with splash-screen needs: countdown ticks, handing over the
 * countdown timer, skip-view visibility, and jump and placeholder flags.
 */
package com.renmelio.common.fastread.doudou.common.business.ad;

import java.util.Timer;

/**
 * 开屏广告回调
 */
public interface SplashAdListener extends BaseAdListener {

    /** 倒计时，剩余毫秒数 */
    void onADTick(long millisUntilFinished);

    /** 交出倒计时的计时器，页面关闭时取消 */
    void onFastADClosed(Timer timer);

    void isShowSkipView(boolean isShow);

    void onJump(boolean isJump);

    void onSplashHolder(boolean isSplashHolder);
}

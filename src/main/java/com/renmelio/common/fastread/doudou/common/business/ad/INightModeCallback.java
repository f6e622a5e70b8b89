/*
 * Hook through which an ad view redraws itself for day or night mode.
 */
package com.renmelio.common.fastread.doudou.common.business.ad;

/**
 * 广告日夜间模式刷新
 */
public interface INightModeCallback {

    void refreshUi();
}

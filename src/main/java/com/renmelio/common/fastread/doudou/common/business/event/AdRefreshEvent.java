package com.renmelio.common.fastread.doudou.common.business.event;

/**
 * 广告重新拉取
 */

public class AdRefreshEvent {
}

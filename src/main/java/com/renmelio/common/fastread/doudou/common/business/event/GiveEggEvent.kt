package com.renmelio.common.fastread.doudou.common.business.event

/**
 * 领取奖励
 */
class GiveEggEvent()

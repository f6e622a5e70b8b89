package com.renmelio.common.fastread.doudou.common.business.event

/**
 * home 键被按下了
 */
class HomeKeyEvent

package com.renmelio.common.fastread.doudou.common.business.event

/**
 * 注销的事件
 *
 */

class LogoutEvent(val success: Boolean = true) {

}

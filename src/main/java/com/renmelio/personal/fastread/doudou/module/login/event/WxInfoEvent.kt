/*
 * Success flag plus three strings that default to empty when omitted.
 */
package com.renmelio.personal.fastread.doudou.module.login.event

class WxInfoEvent @JvmOverloads constructor(val isSuccess: Boolean, val openId: String = "", val unionid: String = "", val accessToken: String = "")

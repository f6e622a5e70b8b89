/*
 * Immutable event holding a single SSOLoginStatusBean given at construction.
 */
package com.renmelio.personal.fastread.doudou.module.login.event

import com.renmelio.personal.fastread.doudou.module.login.bean.SSOLoginStatusBean

class SSOEvent(
    val sso: SSOLoginStatusBean
)

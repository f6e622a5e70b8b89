/*
 * Event object carrying an integer login step; only TYPE_WEI_XIN_LOGIN (1) is defined.
 */
package com.renmelio.personal.fastread.doudou.module.login.event

class LoginStepEvent(val type: Int) {

    companion object {
        const val TYPE_WEI_XIN_LOGIN = 1
    }
}

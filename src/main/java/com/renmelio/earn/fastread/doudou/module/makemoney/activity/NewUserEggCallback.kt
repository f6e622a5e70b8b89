/*
 * Callback that calls initWeiYangYouLi on the activity held by its NewUserClickListener.
 */
package com.renmelio.earn.fastread.doudou.module.makemoney.activity

class NewUserEggCallback(private val listener: NewUserClickListener) : () -> Unit {

    override fun invoke() {
        listener.activity.initWeiYangYouLi()
    }
}

/*
 * Callback that calls initWeiYangYouLi on the activity held by its AddMealClickListener.
 */
package com.renmelio.earn.fastread.doudou.module.makemoney.activity

class AddMealEggCallback(private val listener: AddMealClickListener) : () -> Unit {

    override fun invoke() {
        listener.activity.initWeiYangYouLi()
    }
}

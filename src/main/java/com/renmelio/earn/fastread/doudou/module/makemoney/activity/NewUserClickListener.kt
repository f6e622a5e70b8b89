/*
 * Sends one WeiYangYouLi entry's id and content, tagged "feed_egg", to ReceiveAwardActivity.getEgg
 * on each click.
 */
package com.renmelio.earn.fastread.doudou.module.makemoney.activity

import android.view.View
import com.renmelio.earn.fastread.doudou.module.makemoney.bean.YangJiYouLiBean

class NewUserClickListener(
    val activity: ReceiveAwardActivity,
    val newUser: YangJiYouLiBean.WeiYangYouLi
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // NewUserEggCallback keeps this listener to reach the same activity later.
        activity.getEgg(
            newUser.id,
            newUser.content,
            "feed_egg", NewUserEggCallback(this)
        )
    }

}

/*
 * Passes one WeiYangYouLi entry's id and content, with the "feed_egg" tag, to
 * ReceiveAwardActivity.getEgg when the view is clicked.
 */
package com.renmelio.earn.fastread.doudou.module.makemoney.activity

import android.view.View
import com.renmelio.earn.fastread.doudou.module.makemoney.bean.YangJiYouLiBean

class AddMealClickListener(
    val activity: ReceiveAwardActivity,
    val addMeal: YangJiYouLiBean.WeiYangYouLi
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // The callback gets this listener so it can reach the same activity later.
        activity.getEgg(
            addMeal.id,
            addMeal.content,
            "feed_egg",
            AddMealEggCallback(this)
        )
    }

}

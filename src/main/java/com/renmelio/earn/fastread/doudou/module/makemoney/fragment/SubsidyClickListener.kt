/*
 * On a tap, plays the click sound, records an analytics event and, when subsidy items exist, opens
 * HomeSubsidiesDialog. The dialog is kept on fragment.homeSubsidiesDialog. Choosing an item posts
 * a TaskEvent and asks the fragment to fetch the feed for that item's hb_no under subsidy_no.
 */
package com.renmelio.earn.fastread.doudou.module.makemoney.fragment

import android.view.View
import android.widget.TextView
import com.renmelio.common.fastread.doudou.common.business.event.TaskEvent
import com.renmelio.common.fastread.doudou.common.business.ad.presenter.AdPresenter
import com.renmelio.common.fastread.doudou.common.util.MusicHepler
import com.renmelio.common.fastread.doudou.common.util.Utils
import com.renmelio.earn.fastread.doudou.R
import com.renmelio.earn.fastread.doudou.module.makemoney.dialog.HomeSubsidiesDialog
import org.greenrobot.eventbus.EventBus

class SubsidyClickListener : View.OnClickListener {
    private var fragment: HenneryFragment? = null

    constructor(fragment: HenneryFragment) {
        this.fragment = fragment
    }

    override fun onClick(v: View?) {
        fragment!!.activity?.let { MusicHepler.Compain.clickPlayer(it) }
        AdPresenter.mobclickEvent("UM_Event_ModularClick", "UM_Key_SourcePage", "hen_ym", "UM_Key_ButtonName", "subsidy")
        // count_down is refreshed before the check so the dialog starts from the fragment's
        // current remaining time; this does nothing when feedHbResult is null.
        fragment!!.feedHbResult?.count_down = fragment!!.homesubsidies_time
        // No dialog opens when feedHbResult is null or hb_lists is empty.
        if (fragment!!.feedHbResult != null
                && !Utils.isEmptyList(fragment!!.feedHbResult?.hb_lists))
            // The countdown text passed to the dialog is read from the on-screen
            // homesubsidies_time view, not computed.
            fragment!!.homeSubsidiesDialog = HomeSubsidiesDialog.show(fragment!!.activity, fragment!!.feedHbResult, fragment!!.rootView.findViewById<TextView>(R.id.homesubsidies_time)!!.text.toString(), object : HomeSubsidiesDialog.Callback {
                override fun onItemClick(pos: Int) {
                    EventBus.getDefault().post(TaskEvent())
                    // An item without hb_no makes no request, although the TaskEvent has already
                    // been posted.
                    fragment!!.feedHbResult?.hb_lists?.get(pos)?.hb_no?.let {
                        fragment!!.getHomeSubsidiesFeed(fragment!!.feedHbResult?.subsidy_no!!, it)
                    }
                }
            })
    }
}

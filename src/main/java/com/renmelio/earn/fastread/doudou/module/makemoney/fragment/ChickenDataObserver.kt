/*
 * Receives the chicken-data response and pushes it into HenneryFragment and its mHenneryHelper. On
 * the first request only, it chooses between an offline-harvest dialog and a mail-card prompt.
 * After that it calls initData, derives the board switch, shows bubbles, and hides the loading
 * view and the empty layout. An error only hides the loading view and the empty layout.
 */
package com.renmelio.earn.fastread.doudou.module.makemoney.fragment

import io.reactivex.disposables.Disposable
import android.util.Log
import com.renmelio.common.fastread.doudou.common.business.manager.MMKVUserManager
import com.renmelio.common.fastread.doudou.common.net.bean.BaseResult
import com.renmelio.common.fastread.doudou.common.net.bean.ChickenData
import com.renmelio.common.fastread.doudou.common.net.rx.BaseObserver
import com.renmelio.earn.fastread.doudou.module.makemoney.dialog.MailCardDialog
import com.renmelio.earn.fastread.doudou.module.makemoney.dialog.OfflineHarvestDialog

class ChickenDataObserver: BaseObserver<ChickenData?> {
    private var fragment : HenneryFragment ?= null
    constructor(fragment : HenneryFragment) {
        this.fragment = fragment
    }
    override fun onResponse(result: BaseResult<ChickenData?>?, data: ChickenData?, disposable: Disposable?) {
        fragment?. chickenData = data
        fragment?.mHenneryHelper?.chickenData = fragment!!.chickenData
        // is_chicken_first is true only when the server sends exactly 1; a null data gives false.
        fragment!!.is_chicken_first = data?.is_chicken_first == 1
        Log.e("http:", "chickenData " + data?.is_chicken_first)
        if (fragment!!.isFristRequest) {
            // The harvest dialog appears when the server's new_egg_num exceeds the stored count,
            // unless the stored count is -1. Example: stored 3 and server 5 shows it; stored -1
            // falls through to the mail-card check. data must be non-null here.
            if(data?.new_egg_num!! > MMKVUserManager.getInstance().getNewEggNum() && MMKVUserManager.getInstance().getNewEggNum() != -1) {
                OfflineHarvestDialog.show(fragment!!.activity, object : OfflineHarvestDialog.Callback {
                    override fun onSure() {
                        fragment!!.collectEgg()
                    }
                })
            } else if (!fragment!!.isShowMailCard && data.package_egg_num > data.received_package_egg_num) {
                // 有已打包未领取的鸡蛋时提示去发货或领取包邮卡
                fragment!!.isShowMailCard = true
                MailCardDialog.show(fragment!!.activity, null)
            }
            // Clearing the flag means these first-load dialogs are not checked again on later
            // refreshes.
            fragment!!.isFristRequest = false
        }
        // initData runs after chickenData has been assigned, so it sees the new response.
        fragment!!.initData()
        // The switch is on only when the value is 0; a missing chickenData or field defaults to 1,
        // which is off.
        fragment!!.bulletion_board_switch = (fragment!!.chickenData?.bulletion_board_switch ?: 1) == 0
        fragment!!.mHenneryHelper?.showBubbles(false)
        fragment!!.dismissLoading()
        fragment!!.mEmptyLayout?.hide()
    }

    override fun onError(code: Int, errDesc: String?) {
        super.onError(code, errDesc)
        fragment?.dismissLoading()
        fragment!!.mEmptyLayout?.hide()
    }
}

/*
 * Confirming the card dialog opens the receive_award route, passing the source map built from the
 * observer's fragment's statistics parameters.
 */
package com.renmelio.earn.fastread.doudou.module.makemoney.fragment

import com.renmelio.common.fastread.doudou.common.util.ARouterUtils
import com.renmelio.earn.fastread.doudou.module.makemoney.dialog.CardDialog

class CardSureCallback : CardDialog.Callback {
    private var observer: PackageEggObserver ?= null
    constructor(observer: PackageEggObserver) {
        this.observer = observer
    }

    override fun onSure() {
        ARouterUtils.toActivity("/make_money/receive_award",
                observer!!.fragment.mobclickStaticsParams.getCurrentParamsToSourceMap())
    }

}

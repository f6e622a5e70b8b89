package com.renmelio.earn.fastread.doudou.module.makemoney.fragment

import com.renmelio.common.fastread.doudou.common.net.bean.BaseResult
import com.renmelio.common.fastread.doudou.common.net.bean.ChickenData
import com.renmelio.common.fastread.doudou.common.net.rx.BaseObserver
import com.renmelio.earn.fastread.doudou.module.makemoney.dialog.CardDialog
import io.reactivex.disposables.Disposable

/**
 * 打包鸡蛋：成功后提示这是第几次打包、这箱有几枚鸡蛋（去养鸡有礼领取），再刷新鸡舍
 */
class PackageEggObserver(val fragment: HenneryFragment) : BaseObserver<ChickenData>() {

    override fun onResponse(result: BaseResult<ChickenData>?, data: ChickenData?, disposable: Disposable?) {
        fragment.boxEggAnimator = false
        // 打包前收集的鸡蛋就是这一箱；package_egg_num 是打包过的鸡蛋总数
        val egg = fragment.chickenData?.collected_egg_num ?: 0
        if (data != null && egg > 0) {
            CardDialog.show(fragment.activity, data.package_egg_num / egg, egg, CardSureCallback(this))
        }
        fragment.loadChicken()
    }

    override fun onError(code: Int, msg: String?) {
        super.onError(code, msg)
        fragment.boxEggAnimator = false
    }
}

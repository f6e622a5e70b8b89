/*
 * Implements the routed personal service. It creates a PersonCenterService through RetrofitHelper
 * to fetch user info, and it shows the customer service dialog for a given activity.
 */
package com.renmelio.personal.fastread.doudou.module.personal.service

import android.app.Activity
import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.renmelio.common.fastread.doudou.common.business.person.UserBean
import com.renmelio.common.fastread.doudou.common.business.routerservice.IPersonService
import com.renmelio.common.fastread.doudou.common.net.bean.BaseResult
import com.renmelio.common.fastread.doudou.common.net.retrofit.RetrofitHelper
import com.renmelio.personal.fastread.doudou.module.personal.dialog.CustomServiceDialog
import com.renmelio.personal.fastread.doudou.module.personal.presenter.PersonCenterService
import io.reactivex.Observable

@Route(path = "/personal/person_service")
class IPersonServiceImpl : IPersonService {
    /**
     * A service is created on each call, and the Observable is returned unsubscribed, so the
     * caller decides when the request runs.
     */
    override fun getUserInfo(): Observable<BaseResult<UserBean>> {
        val service = RetrofitHelper.getInstance().createService(PersonCenterService::class.java)
        return service.getUserInfo()
    }

    override fun showCustomServiceDialog(activity: Activity) {
        CustomServiceDialog.showDlg(activity)
    }

    /**
     * No setup is done here, so init needs no context and may receive null.
     */
    override fun init(context: Context?) {
    }
}

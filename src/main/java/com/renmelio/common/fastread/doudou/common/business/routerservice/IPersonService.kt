/*
 * ARouter provider contract: implementations are looked up by interface class, supply user info as
 * an Observable of wrapped results, and show a customer service dialog.
 */
package com.renmelio.common.fastread.doudou.common.business.routerservice

import io.reactivex.Observable

import android.app.Activity

import com.alibaba.android.arouter.facade.template.IProvider
import com.renmelio.common.fastread.doudou.common.business.person.UserBean
import com.renmelio.common.fastread.doudou.common.net.bean.BaseResult

interface IPersonService : IProvider {
    fun getUserInfo(): Observable<BaseResult<UserBean>>

    /**
     * 显示选择联系客服的对话框
     */
    fun showCustomServiceDialog(activity: Activity)

}

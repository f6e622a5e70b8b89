/*
 * Responds to a tap on the board by opening an input dialog and saving the entered board text
 * through HenneryService.editBoardContent. All state is read from and written back to the
 * HenneryFragment given to the constructor: board_content, bulletion_board_switch and chickenData.
 * A non-empty board_content_msg on chickenData is shown as a toast before the dialog opens, and it
 * also stops a send from reaching the server. After a successful save, or after the dialog's close
 * switch changes, startBoardEntrance is called so the board reflects the new state.
 */
package com.renmelio.earn.fastread.doudou.module.makemoney.fragment

import io.reactivex.disposables.Disposable
import android.text.TextUtils
import android.view.View
import com.renmelio.common.fastread.doudou.base.baseui.BaseActivity
import com.renmelio.common.fastread.doudou.common.net.bean.BaseResult
import com.renmelio.common.fastread.doudou.common.net.retrofit.RetrofitHelper
import com.renmelio.common.fastread.doudou.common.net.rx.BaseObserver
import com.renmelio.common.fastread.doudou.common.util.ToastUtil
import com.renmelio.earn.fastread.doudou.module.makemoney.dialog.HenneryInputDialog
import com.renmelio.earn.fastread.doudou.module.makemoney.retrofit.HenneryService

class BoardEditClickListener : View.OnClickListener {
    private var fragment : HenneryFragment ?= null
    constructor(fragment : HenneryFragment) {
        this.fragment = fragment
    }
    override fun onClick(v: View?) {
        // The message is only a notice at this point; the dialog still opens after it.
        if(!TextUtils.isEmpty(fragment!!.chickenData?.board_content_msg)) {
            ToastUtil.showStaticMessage(fragment!!.chickenData?.board_content_msg)
        }
        val bottomDialog = HenneryInputDialog(fragment!!.activity!! as BaseActivity)
        // Prefill rule: if the fragment has no cached board_content (null or empty), use
        // chickenData.board_content_check, or "" when that is null; otherwise use the cached text.
        // Example: board_content "" and board_content_check "hi" gives "hi".
        bottomDialog.show(if(TextUtils.isEmpty(fragment!!.board_content)) fragment!!.chickenData?.board_content_check ?: "" else fragment!!.board_content!!,
                "好友来访问您的养鸡场时能看到您的公告，公告7天内只能修改一次~", 20,fragment!!. bulletion_board_switch)
        bottomDialog.listener = object : HenneryInputDialog.InputDialogListener {
            override fun onSend(dialog: HenneryInputDialog, id:Int,content: String) {
                dialog.dismiss()
                // The text is cached before any check, so the next open shows it again even when
                // the send is blocked or fails.
                fragment!!.board_content = content

                // A non-empty board_content_msg replaces the request with its toast, so nothing is
                // sent.
                if(!TextUtils.isEmpty(fragment!!.chickenData?.board_content_msg)) {
                    ToastUtil.showStaticMessage(fragment!!.chickenData?.board_content_msg)
                    return
                }
                else{
                    RetrofitHelper.getInstance()
                            .createService(HenneryService::class.java)
                            .editBoardContent(content)
                            .compose(fragment!!.asyncRequest())
                            .subscribe(object : BaseObserver<MutableList<String?>?>() {
                                override fun onResponse(result: BaseResult<MutableList<String?>?>?, data: MutableList<String?>?, disposable: Disposable?) {
                                    // Only status code 0 counts as saved; any other code, or a
                                    // null result, shows the server's status msg instead.
                                    if (result != null && result.result.status.code == 0 ) {
                                        ToastUtil.showStaticMessage("保存成功");
                                        if(fragment!!.chickenData != null)
                                            // Updating the local copy lets the board show the
                                            // saved text without fetching chicken data again.
                                            fragment!!.chickenData!!.board_content = content;
                                        fragment!!.startBoardEntrance();
                                    } else {
                                        ToastUtil.showStaticMessage(result?.result?.status?.msg)
                                    }
                                }

                                override fun onError(code: Int, errDesc: String?) {
                                    super.onError(code, errDesc)
                                    // The fallback text is used only when errDesc is null.
                                    ToastUtil.showStaticMessage(errDesc?:"保存失败, 请稍候再试")
                                }
                            })
                }
            }

            // On dismiss, both the text and the switch state are cached on the fragment, so
            // reopening restores what was left in the dialog.
            override fun onDismiss(dialog: HenneryInputDialog, id: Int, content: String, isType: Boolean) {
                fragment!!.board_content = content
                fragment!!.bulletion_board_switch = isType
            }

            override fun isClose(isType: Boolean) {
                if(fragment!!.chickenData != null)
                    // isType true is stored as 0 and false as 1; ChickenDataObserver treats 0 as
                    // the switch being on.
                    fragment!!.chickenData!!.bulletion_board_switch = if(isType) 0 else 1
                fragment!!.startBoardEntrance();
            }
        }
    }
}

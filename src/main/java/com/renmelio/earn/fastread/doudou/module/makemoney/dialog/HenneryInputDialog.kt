/*
 * Shows a full-screen input dialog with one text field, a send button and an is_close radio
 * button, hosted by a BaseActivity. Each opening goes through show(), which fills in the text,
 * hint and length limit and picks one of two input modes from maxlength. Tapping send checks the
 * text by the rule of the active mode and, if it passes, hands it to the InputDialogListener
 * through onSend. Tapping the radio button sends editBoardSwitch through HenneryService and
 * reports the new state through isClose once the server answers with status code 0.
 */
package com.renmelio.earn.fastread.doudou.module.makemoney.dialog

import android.app.Dialog
import android.text.InputFilter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.TextView

import io.reactivex.disposables.Disposable

import com.renmelio.common.fastread.doudou.app.Xutils
import com.renmelio.common.fastread.doudou.base.baseui.BaseActivity
import com.renmelio.common.fastread.doudou.common.net.bean.BaseResult
import com.renmelio.common.fastread.doudou.common.net.retrofit.RetrofitHelper
import com.renmelio.common.fastread.doudou.common.net.rx.BaseObserver
import com.renmelio.common.fastread.doudou.common.supertextview.SuperTextView
import com.renmelio.common.fastread.doudou.common.util.DisplayUtils
import com.renmelio.common.fastread.doudou.common.util.FastClick
import com.renmelio.common.fastread.doudou.common.util.ToastUtil
import com.renmelio.common.fastread.doudou.common.util.Utils
import com.renmelio.earn.fastread.doudou.R
import com.renmelio.earn.fastread.doudou.module.makemoney.retrofit.HenneryService

/**
 * Views are inflated once in init and reused; every show() resets text, hint, filter and mode on
 * the same views, so one instance can be shown many times.
 */
class HenneryInputDialog(private var mContext: BaseActivity) {
    private lateinit var dialog: Dialog
    private lateinit var comment_input: EditText
    private var content: String? = null
    var listener: InputDialogListener? = null
    /**
     * Kept in step with the is_close radio button: show() sets it from isChecked, the toggle flips
     * it before its request and onError flips it back.
     */
    internal var mIsClose: Boolean = false
    /**
     * Limit passed to show(); 4 selects the short mode and any other value the long mode, and it
     * is handed back unchanged in onSend.
     */
    internal var maxlength: Int = 0

    init {
        dialog = Dialog(mContext, R.style.dialog_style)
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_hennery_input, null)
        view.visibility = View.VISIBLE
        dialog.setContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        if (dialog.window != null) {
            dialog.window!!.setWindowAnimations(R.style.popwin_anim_style)
        }
        if (dialog.window != null) {
            dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }

        comment_input = view.findViewById(R.id.comment_input)
        view.findViewById<EditText>(R.id.comment_input)!!.addTextChangedListener(CommentTextWatcher(view))
        view.findViewById<View>(R.id.send)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Taps that FastClick.isFast reports are dropped, so a fast double tap does not
                // fire onSend twice.
                if (FastClick.isFast(v)) {
                    return
                }
                // show() makes input_count visible only when maxlength is not 4, so its visibility
                // here picks which of the two checks runs.
                if (view.findViewById<TextView>(R.id.input_count)!!.visibility == View.VISIBLE) {
                    var data = comment_input.text.toString().trim()
                    var hasCh = false
                    // Sets hasCh if any character of the trimmed text passes Utils.isChinese; text
                    // with none of them shows the toast and is not sent.
                    for (i in 0 until data.length) {
                        if (Utils.isChinese(data.toCharArray()[i])) hasCh = true
                    }
                    if (!hasCh) {
                        ToastUtil.showStaticMessage("最多支持输入20个文字")
                    } else {
                        if (null != listener) {
                            // Passes the untrimmed field text, while the short mode below passes
                            // trimmed text.
                            listener?.onSend(this@HenneryInputDialog, maxlength, view.findViewById<EditText>(R.id.comment_input)!!.text.toString())
                        }
                    }
                } else {
                    val data = comment_input.text.toString().trim()
                    var count = 0
                    var ch = 0
                    // Weighs the text: each character Utils.isChinese accepts counts 2, each one
                    // Utils.regular accepts counts 1, and any other counts 0. If Utils.regular
                    // accepts a and b and Utils.isChinese accepts 中 and 文, then "ab中" gives 2+2 =
                    // 4 and is sent, while "中文a" gives 4+1 = 5 and is refused.
                    for (i in 0 until data.length) {
                        val word = data.toCharArray()[i]
                        if (Utils.isChinese(word)) {
                            ch += 2
                        } else if (Utils.regular(word)) {
                            count++
                        }
                    }
                    // The limit of 4 weighted units matches the short mode's maxlength of 4: two
                    // characters Utils.isChinese accepts, or four regular ones.
                    if (ch + count > 4) {
                        ToastUtil.showStaticMessage("仅支持输入2个汉字")
                    } else {
                        if (null != listener) {
                            listener?.onSend(this@HenneryInputDialog, maxlength, view.findViewById<EditText>(R.id.comment_input)!!.text.toString().trim())
                        }
                    }
                }

            }
        })
        view.findViewById<View>(R.id.comment_input)!!.setOnClickListener(CommentClickListener(view))

        // Tapping the root layout closes the dialog through dismiss(), which also hides the
        // keyboard.
        view.findViewById<View>(R.id.comment_input_root)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
        view.findViewById<View>(R.id.is_close_layer)!!.setOnClickListener(CloseLayerClickListener)
        view.findViewById<View>(R.id.is_close)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The state is flipped and shown before the request, so the button reacts at once.
                // is_close_layer is made visible while the request runs and is hidden again in
                // onResponse on success and in onError.
                mIsClose = !mIsClose
                view.findViewById<RadioButton>(R.id.is_close)!!.isChecked = mIsClose
                DisplayUtils.visible(view.findViewById<View>(R.id.is_close_layer))
                // Sends "0" when the new state is closed and "1" otherwise, run through the
                // hosting activity's asyncRequest() transformer.
                RetrofitHelper.getInstance().createService(HenneryService::class.java)
                        .editBoardSwitch(if (mIsClose) "0" else "1")
                        .compose(mContext.asyncRequest())
                        .subscribe(object : BaseObserver<List<String>>() {
                            override fun onResponse(t: BaseResult<List<String>>?, data: List<String>?, disposable: Disposable) {
                                // Only status code 0 counts as success, and only then does the
                                // listener learn the new state. Any other code shows the server
                                // message, or the default text when it is null, and leaves
                                // mIsClose flipped.
                                if (t?.result?.status?.code == 0) {
                                    listener?.isClose(mIsClose)
                                    DisplayUtils.gone(view.findViewById<View>(R.id.is_close_layer))
                                } else {
                                    ToastUtil.showStaticMessage(t?.result?.status?.msg ?: "网络连接失败, 请稍候再试!")
                                }

                            }

                            override fun onError(code: Int, message: String?) {
                                super.onError(code, message)
                                // A failed request undoes the flip, so mIsClose and the radio
                                // button return to their state before the tap.
                                mIsClose = !mIsClose
                                view.findViewById<RadioButton>(R.id.is_close)!!.isChecked = mIsClose
                                ToastUtil.showStaticMessage(message ?: "网络连接失败, 请稍候再试!")
                                DisplayUtils.gone(view.findViewById<View>(R.id.is_close_layer))
                            }
                        })


            }
        })
        dialog.setOnDismissListener(DialogDismissListener(view, this))
    }

    /**
     * The send button gets the theme color when content is non-empty and the btn_disable color
     * when it is empty.
     */
    fun show(content: String, hint: String, maxlength: Int, isChecked: Boolean) {
        this.content = content
        dialog.show()
        // dialog.show() runs first. Every lookup goes through the window's decor view, which holds
        // the view set in init.
        dialog.window!!.decorView.findViewById<EditText>(R.id.comment_input)!!.hint = hint
        dialog.window!!.decorView.findViewById<EditText>(R.id.comment_input)!!.setText(content)
        // Resets mIsClose from the caller, so a toggle from an earlier showing does not carry
        // over.
        mIsClose = isChecked
        this.maxlength = maxlength
        if (!TextUtils.isEmpty(content)) {
            dialog.window!!.decorView.findViewById<EditText>(R.id.comment_input)!!.setSelection(content.length)
            dialog.window!!.decorView.findViewById<SuperTextView>(R.id.send)!!.setSolid(Xutils.getContext().resources.getColor(R.color.theme))
        } else {
            dialog.window!!.decorView.findViewById<SuperTextView>(R.id.send)!!.setSolid(Xutils.getContext().resources.getColor(R.color.btn_disable))
        }
        dialog.window!!.decorView.findViewById<RadioButton>(R.id.is_close)!!.isChecked = isChecked

        // The filter is set after the setText above, so that first setText is not run through it.
        dialog.window!!.decorView.findViewById<EditText>(R.id.comment_input)!!.filters = arrayOf<InputFilter>(MaxLengthInputFilter(maxlength, maxlength))
        // In short mode the content is cut to its first 4 characters and set again, and
        // input_count and is_close are hidden. For example, "abcdef" becomes "abcd" with the
        // cursor at 4.
        if (maxlength == 4) {
            dialog.window!!.decorView.findViewById<EditText>(R.id.comment_input)!!.setText(if (content.length > 4) content.subSequence(0, 4) else content)
            dialog.window!!.decorView.findViewById<EditText>(R.id.comment_input)!!.setSelection(if (content.length > 4) 4 else content.length)
            DisplayUtils.gone(dialog.window!!.decorView.findViewById<FrameLayout>(R.id.comment_input_root)!!.findViewById<TextView>(R.id.input_count),
                    dialog.window!!.decorView.findViewById<FrameLayout>(R.id.comment_input_root)!!.findViewById<RadioButton>(R.id.is_close))

        } else {
            DisplayUtils.visible(dialog.window!!.decorView.findViewById<FrameLayout>(R.id.comment_input_root)!!.findViewById<TextView>(R.id.input_count),
                    dialog.window!!.decorView.findViewById<FrameLayout>(R.id.comment_input_root)!!.findViewById<RadioButton>(R.id.is_close))
        }
        // Posting defers the keyboard request until work already queued on the root view, such as
        // the layout after dialog.show(), has run.
        dialog.window!!.decorView.findViewById<FrameLayout>(R.id.comment_input_root)!!.post(object : Runnable {
            override fun run() {

                //显示软键盘
                Utils.showSoftKeyboard(dialog.window!!.decorView.findViewById(R.id.comment_input), 60)
            }
        })
    }

    /**
     * 关闭dialog
     */
    fun dismiss() {
        //隐藏软键盘
        Utils.hideSoftKeyboard(dialog.window!!.decorView.findViewById<View>(R.id.comment_input))
        // The keyboard is hidden first, while the input view is still attached to the showing
        // window.
        dialog.dismiss()
    }

    /**
     * onSend and onDismiss receive the dialog and its maxlength, so one receiver can tell which
     * showing and mode a call belongs to.
     */
    interface InputDialogListener {

        /**
         * Called only after the mode check passes; content is trimmed in short mode and untrimmed
         * in long mode.
         */
        fun onSend(dialog: HenneryInputDialog, maxlength: Int, content: String)


        fun onDismiss(dialog: HenneryInputDialog, maxlength: Int, content: String, isClose: Boolean)

        /**
         * Called only after editBoardSwitch returns status code 0, with the new state.
         */
        fun isClose(isClose: Boolean)
    }
}

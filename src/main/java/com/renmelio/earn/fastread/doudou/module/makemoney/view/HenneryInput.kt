/*
 * A panel for typing a comment. It shows the typed length against 300 and enables and colors the
 * send button only when the text is not blank. Send passes the content string stored by show, plus
 * the typed comment, to an InputListener. show must run before send is pressed, because the send
 * handler force-unwraps the stored content. dismiss hides the keyboard and the panel, then
 * notifies the listener.
 */
package com.renmelio.earn.fastread.doudou.module.makemoney.view

import android.content.Context
import android.support.v4.app.FragmentActivity
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.renmelio.common.fastread.doudou.app.Xutils
import com.renmelio.common.fastread.doudou.common.util.DisplayUtils
import com.renmelio.common.fastread.doudou.common.util.FastClick
import com.renmelio.common.fastread.doudou.common.util.SoftKeyBoardListener
import com.renmelio.common.fastread.doudou.common.util.Utils
import com.renmelio.earn.fastread.doudou.R
import kotlinx.android.synthetic.main.layout_hennery_input.view.*

/**
 * 评论输入框
 */
class HenneryInput @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr) {
    // Set only by show and read by the send handler, so it stays null until show is called.
    private var mContent: String? = null
    var inputListener: InputListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_hennery_input, this)
        comment_input.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // For example, typing "abc" shows "3/300"; the count is only displayed and nothing
                // limits the length here.
                input_count.text = "${editable?.length}/300"
                // Whitespace-only text such as "  " counts as blank, so send stays disabled and
                // takes the disabled color.
                send.isEnabled = !editable.isNullOrBlank()
                if (send.isEnabled) send.setSolid(Xutils.getContext().resources.getColor(R.color.theme))
                else send.setSolid(Xutils.getContext().resources.getColor(R.color.btn_disable))
            }

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        send.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (FastClick.isFast(view)) {
                    return
                }
                // The comment is passed untrimmed, exactly as typed.
                inputListener?.onClick(this@HenneryInput, mContent!!, comment_input.text.toString())
            }

        })

        comment_input.setOnClickListener {
            Utils.showSoftKeyboard(comment_input, 60)
        }


        // A click on the root container closes the panel.
        comment_input_root.setOnClickListener {
            dismiss()
        }

        // Any other context type gets no keyboard-hide handling unless setActivity is called
        // explicitly.
        if (context is FragmentActivity) {
            setActivity(context)
        }
    }

    fun cleanInputText() {
        comment_input.setText("")
    }

    fun setActivity(activity: FragmentActivity) {
        SoftKeyBoardListener.setListener(activity,
                object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
                    override fun keyBoardShow(height: Int) {

                    }

                    override fun keyBoardHide(height: Int) {
                        // Clearing focus when the keyboard hides keeps the field from staying
                        // focused without a keyboard.
                        comment_input.clearFocus()
                    }
                })
    }

    fun show(mContent: String) {
        this.mContent = mContent
        DisplayUtils.visible(comment_input_root)
        // Posting waits until the newly visible root has been processed before the keyboard is
        // requested.
        comment_input_root.post {
            Utils.showSoftKeyboard(comment_input, 60)
        }
    }

    fun dismiss() {
        Utils.hideSoftKeyboard(comment_input)
        DisplayUtils.gone(comment_input_root)
        // The listener hears about the dismissal only after the keyboard and panel are already
        // hidden.
        if (inputListener != null) {
            inputListener!!.dismiss()
        }
    }

    interface InputListener {
        fun onClick(input: HenneryInput, content: String, comment: String)
        fun dismiss()
    }
}

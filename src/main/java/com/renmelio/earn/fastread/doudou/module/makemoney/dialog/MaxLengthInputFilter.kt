package com.renmelio.earn.fastread.doudou.module.makemoney.dialog

import android.text.InputFilter
import android.text.Spanned
import com.renmelio.common.fastread.doudou.common.util.ToastUtil

/**
 * 输入长度限制：最多 maxLength 个字，多出的不输入，并提示最多能输入 tipLength 个字
 */
class MaxLengthInputFilter(private val maxLength: Int, private val tipLength: Int) : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val keep = maxLength - (dest.length - (dend - dstart))
        if (keep >= end - start) {
            return null
        }
        ToastUtil.showStaticMessage("最多只能输入${tipLength}个字")
        return if (keep <= 0) "" else source.subSequence(start, start + keep)
    }
}

package com.renmelio.earn.fastread.doudou.module.makemoney.activity

import android.content.Context
import android.widget.ImageView

import com.renmelio.earn.fastread.doudou.R

private val nums = intArrayOf(R.mipmap.ic_0, R.mipmap.ic_1, R.mipmap.ic_2, R.mipmap.ic_3, R.mipmap.ic_4,
        R.mipmap.ic_5, R.mipmap.ic_6, R.mipmap.ic_7, R.mipmap.ic_8, R.mipmap.ic_9)

private val nums2 = intArrayOf(R.mipmap.ic_s0, R.mipmap.ic_s1, R.mipmap.ic_s2, R.mipmap.ic_s3, R.mipmap.ic_s4,
        R.mipmap.ic_s5, R.mipmap.ic_s6, R.mipmap.ic_s7, R.mipmap.ic_s8, R.mipmap.ic_s9)

private fun getIcon(context: Context, greay: Boolean, position: Int): List<ImageView> {
    val numIc = if (greay)
        nums
    else nums2

    var xIc = if (greay)
        R.mipmap.ic_x
    else R.mipmap.ic_sx
    var tmp = position + 1
    val listNum = ArrayList<Int>()

    // 余数  被除数
    while (tmp > 9) {
        var yuShu = tmp%10
        listNum.add(yuShu)
        tmp = tmp/10
    }
    listNum.add(tmp)
    listNum.add(xIc)
    listNum.reverse()

    var listImageView = listNum.map {
        var image = ImageView(context)

        if (it == xIc) {
            image.setImageResource(xIc)
        } else {
            image.setImageResource(numIc[it])
        }
        image
    }
    return listImageView
}

/*
 * Contract for fragments that handle the back key and identify themselves by a tag string.
 */
package com.renmelio.common.fastread.doudou.common.business.interfaces

/**
 * 给Fragment设置监听返回键
 */
interface IFragmentOnBackPressed {

    fun getFragmentTag():String

    /**
     * onBackPressed

     * @return boolean
     */
    fun onBackPressed(): Boolean

}

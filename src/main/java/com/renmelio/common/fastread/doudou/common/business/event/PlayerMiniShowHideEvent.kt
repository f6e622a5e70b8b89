/*
 * Event holding a SHOW or HIDE action code and a bottom flag, true by default.
 */
package com.renmelio.common.fastread.doudou.common.business.event

/**
 * 迷你播放器显示或隐藏的事件
 *
 */

class PlayerMiniShowHideEvent @JvmOverloads constructor(val action: Int, val bottom: Boolean = true) {
    companion object {
        const val SHOW = 1
        const val HIDE = 2
    }
}

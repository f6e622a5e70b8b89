package com.renmelio.common.fastread.doudou.common.util

import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet

/**
 * ConstraintLayout 及其克隆出的 ConstraintSet（由 visibleSet() 创建）
 */
class VisibleSet(val set: ConstraintSet?, val layout: ConstraintLayout?)

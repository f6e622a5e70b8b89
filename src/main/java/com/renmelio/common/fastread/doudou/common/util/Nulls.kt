/*
 * Returns the receiver when non-null, otherwise the given default.
 */
package com.renmelio.common.fastread.doudou.common.util

inline fun <T : Any> T?.ifNull(def: T): T = this ?: def

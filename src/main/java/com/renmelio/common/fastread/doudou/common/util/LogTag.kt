/*
 * Creates a sjj.alog Logger configured with a TagConfig for the given tag.
 */
package com.renmelio.common.fastread.doudou.common.util

import sjj.alog.Logger

fun logger(tag: String): Logger {
    return Logger(TagConfig(tag))
}

/*
 * Formats a throwable and its chain of causes into text, capped at a total number of stack frames.
 */
package com.renmelio.common.fastread.doudou.common.util

/**
 * The frame budget is shared across the whole chain. With max 3, two outer frames and five cause
 * frames, the output is the header, two frames, a "caused by" line, then one frame. With max 0,
 * only the header line is written.
 */
fun Throwable.line(max: Int): String {
    return buildString {
        append(this@line.javaClass)
        append(", ")
        append(message)
        append("\n")
        var cur: Throwable? = this@line
        var lines = 0
        while (cur != null && lines < max) {
            for (stackTrace in cur.stackTrace) {
                append(stackTrace.toString())
                append("\n")
                if (++lines >= max) {
                    break
                }
            }
            cur = cur.cause
            // A cause's header is written only while frame budget remains.
            if (cur != null && lines < max) {
                append("caused by ")
                append(cur.javaClass)
                append(", ")
                append(cur.message)
                append("\n")
            }
        }
    }
}

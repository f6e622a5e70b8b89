/*
 * Picks a user-facing message from an error, falling back to a default.
 */
package com.renmelio.common.fastread.doudou.common.net.exception

/**
 * 服务器返回的错误信息，其他异常（网络等）用默认提示
 */
fun Throwable?.message(default: String): String {
    // Only InvalidDataException messages count; a network error, a null throwable or an empty
    // server message all return default.
    val msg = (this as? InvalidDataException)?.message
    return if (msg.isNullOrEmpty()) default else msg
}

/**
 * This has the same JVM signature as the extension above, so it is renamed messageOf, the name
 * Java callers use.
 */
@JvmName("messageOf")
fun message(throwable: Throwable?, default: String): String = throwable.message(default)

// Stand-in for the carrier's one-tap login SDK, which can't be had: it acts as the carrier of the device's own number
// whose user agrees, and answers with a token made from the request (the server replacement's flash_check reads it).
package com.renmelio.common.flashverify

import android.content.Context
import android.telephony.TelephonyManager
import android.util.Base64
import com.renmelio.common.fastread.doudou.common.util.MD5Util
import io.reactivex.Observable
import java.util.concurrent.atomic.AtomicInteger

/**
 * 一键登录（闪验）。运营商的一键登录 SDK 在这里无法获得，此类是它的替身：扮演本机号码的运营商应用，其用户同意授权，
 * 返回由请求生成的 token（本机号码、本次序号和应用包名的摘要），服务器的 flash_check 由 token 取得号码。
 * 本机没有号码（无 SIM 卡或无权读取）时以 FlashException 失败，调用方改用手机号登录。
 */
object FlashVerify {

    private const val CODE_NO_NUMBER = 1

    private val counter = AtomicInteger()

    /** 发给服务器的验证结果 */
    class Result(val appId: String, val token: String)

    @JvmStatic
    fun verify(context: Context): Observable<Result> = Observable.fromCallable {
        val number = try {
            (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).line1Number
        } catch (e: SecurityException) {
            null
        }
        if (number.isNullOrEmpty()) {
            throw FlashException(CODE_NO_NUMBER, "无法取得本机号码")
        }
        val count = counter.incrementAndGet()
        val phone = Base64.encodeToString(number.toByteArray(), Base64.NO_WRAP or Base64.URL_SAFE)
        Result(context.packageName, "$phone.$count.${MD5Util.md5("${context.packageName}/$number/$count").substring(0, 16)}")
    }
}

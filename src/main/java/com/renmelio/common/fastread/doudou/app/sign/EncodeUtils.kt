/*
 * Wraps URLEncoder and URLDecoder so that null or empty input returns an empty string instead of
 * being passed on; format is the charset name handed straight to the JDK call.
 */
package com.renmelio.common.fastread.doudou.app.sign

import android.text.TextUtils
import java.net.URLDecoder
import java.net.URLEncoder

class EncodeUtils {
    companion object {
        @JvmStatic
        fun urlEncode(s: String?, format: String): String {
            return if (TextUtils.isEmpty(s)) {
                ""
            } else URLEncoder.encode(s, format)
        }

        @JvmStatic
        fun urlDecode(s: String?, format: String): String {
            return if (TextUtils.isEmpty(s)) {
                ""
            } else URLDecoder.decode(s, format)
        }
    }
}

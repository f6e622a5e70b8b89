/*
 * Holds the parameters of a signed request. activity_sign is computed once at construction as the
 * MD5 of user_id followed by req_time.
 */
package com.renmelio.earn.fastread.doudou.module.makemoney.retrofit

import com.renmelio.common.fastread.doudou.app.sign.SignedParams
import com.renmelio.common.fastread.doudou.common.util.MD5Util

class ShareParams(private val activity_id: String) : SignedParams() {

    val activity_sign = MD5Util.md5(user_id + req_time.toString())
    var share_method = ""
    var sign = ""

    var card = ""
    var is_invitation_user = "0"
}

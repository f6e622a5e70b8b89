/*
 * Request fields for binding a third-party account; toJsonStr serializes this object with
 * JsonUtils so BindHelper can send it as a map.
 */
package com.renmelio.personal.fastread.doudou.module.login.thirdlogin;

import com.renmelio.common.fastread.doudou.common.util.JsonUtils;

public class BindRequestParams {
    public String openid;
    public String access_token;
    public String unionid;
    // e.g. QQ
    public String type;

    public String toJsonStr(){
        return JsonUtils.bean2Json(this);
    }
}

/*
 * Holds the four fields of a WeChat access-token request and turns them into JSON through
 * JsonUtils.
 */
package com.renmelio.personal.fastread.doudou.module.login.thirdlogin;

import com.renmelio.common.fastread.doudou.common.util.JsonUtils;

public class WxAccessTokenParams {
    public String appid;
    public String secret;
    public String code;
    public String grant_type;

    public String toJsonStr() {
        return JsonUtils.bean2Json(this);
    }

}

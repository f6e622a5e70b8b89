/*
 * Login status data holding a token, a server time and type_id, which is compared with the TYPE_
 * constants to tell a normal login from the rebinding cases.
 */
package com.renmelio.personal.fastread.doudou.module.login.bean;

public class SSOLoginStatusBean {
     public static final int TYPE_NORMAL = 0;//正常登录
     public static final int TYPE_PHONE_CHANGE = 1;//手机号换绑
     public static final int TYPE_WECHAT_CHANGE = 2;//微信换绑
     public static final int TYPE_ACCOUNT_CHANGE_PHONE = 3;//此账号为老账号，需换绑手机号
     public static final int TYPE_ACCOUNT_CHANGE_WECHAT = 4;//此账号为老账号，需换绑微信

    public String token;
    public int type_id;
    public long server_time;
}

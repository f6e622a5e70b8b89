/*
 * Result of a third-party login or bind. code is SUCCESS or FAILED, loginType is one of the
 * LOGIN_TYPE strings, and data carries a string payload.
 */
package com.renmelio.common.fastread.doudou.common.business.event;

/**
 * 第三方信息
 */

public class BindEvent {

    public static final int SUCCESS = 1;
    public static final int FAILED = 0;

    public static final String LOGIN_TYPE_QQ = "qq";
    public static final String LOGIN_TYPE_WEIXIN = "weixin";
    public static final String LOGIN_TYPE_MOBILE = "mobile";
    public static final String LOGIN_TYPE_WEIBO = "weibo";



    public static final String OPER_TYPE_LOGIN = "login";
    public static final String OPER_TYPE_BIND = "bind";

    public String loginType;
    public String data;
    public int code;

    public BindEvent() {
    }
}

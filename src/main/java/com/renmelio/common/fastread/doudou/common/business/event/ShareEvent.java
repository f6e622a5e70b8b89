/*
 * Third-party share result. code takes FAILOUR, SUCCESS, CLICK or CANCEL, and bussiness_type holds
 * a business type string.
 */
package com.renmelio.common.fastread.doudou.common.business.event;

/**
 * 第三方分享结果通知
 */

public class ShareEvent {
    public String bussiness_type;
    public int code;


    public static final int FAILOUR = 0;
    public static final int SUCCESS = 1;
    public static final int CLICK = 2;
    public static final int CANCEL = 3;

}

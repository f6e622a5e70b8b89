/*
 * Holds one day's sign-in entry; the four constants, -1 to 2, are the status codes held in signin.
 */
package com.renmelio.common.fastread.doudou.common.business.commonbean;

public class SignInBeanNew {
    public static final int SUPPLEMENT = -1; // 不能签到
    public static final int UN_SIGN_IN = 0;
    public static final int SIGN_IN_SUCCESS = 1;
    public static final int SUPPLEMENT_SUCCESS = 2;

    //签到状态
    public int signin;
    //星期几  1~6是周一~周六。   0是周日。  7是七天签到
    public int week;

    public String week_str;

    //签到奖励 天数
    public int feed_num;


}

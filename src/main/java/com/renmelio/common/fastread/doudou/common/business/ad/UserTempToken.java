/*
 * Carries one user token string in a public field.
 */
package com.renmelio.common.fastread.doudou.common.business.ad;

public class UserTempToken {

    public String user_token;
}

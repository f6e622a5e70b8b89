/*
 * Plain data holder for the user returned by a bind request; BindHelper reads only user_id and
 * token from it.
 */
package com.renmelio.personal.fastread.doudou.module.login.bean;

public class BindUserBean {

    public String user_id;
    public String token;
    public String user_name;
    public String headimgurl;
    public String nickname;
    public String phone;
    public String device_id;
    public String open_id;
    public String account_balance;
}

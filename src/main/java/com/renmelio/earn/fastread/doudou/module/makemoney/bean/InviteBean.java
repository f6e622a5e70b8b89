/*
 * Describes one invited user; every field, including the day counts and state, is kept as a
 * String, so numeric use needs parsing.
 */
package com.renmelio.earn.fastread.doudou.module.makemoney.bean;

public class InviteBean {
    public String share_user_id;
    public String remain_day;
    public String feeded_day;
    public String state; // 0:待喂食  1：已喂食  2：明日喂食
    public String id;
    public String headimgurl;//用户头像
    public String nickname;//用户昵称
}

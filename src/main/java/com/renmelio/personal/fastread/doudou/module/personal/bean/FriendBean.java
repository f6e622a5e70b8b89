/*
 * Data holder for one friend entry; every field is a string, including the apply_state code
 * documented below and counts such as total_eggs.
 */
package com.renmelio.personal.fastread.doudou.module.personal.bean;

public class FriendBean {
    public String id;
    public String nickname;
    //0:等待访问 1.访问 2 拒绝 3 已偷光
    public String apply_state;
    public String apply_time;
    public String state_time;
    public String is_read;
    public String total_eggs;
    public String feeded_num;
    public String is_me;
    public String is_steal;
    public String headimgurl;
    public String friend_phone;
    public String friend_user_id;
}

package com.renmelio.personal.fastread.doudou.module.personal.bean;

public class MailcardShareBean {
    /**
        share_id    分享id
        user_id 用户ID
        share_code  邀请码
        active_time 邀请时间
        register_user_id    注册的用户id
        phone   手机号
        create_time
     */
    public String share_id;    // 分享id
    public String user_id; // 用户ID
    public String share_code;  // 邀请码
    public long active_time; // 邀请时间
    public String phone;   // 手机号
    public String register_user_id; // 注册用户id
    public String create_time;
}

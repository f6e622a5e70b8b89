/*
 * Public string fields with no logic; ChickenMsgData groups lists of these records.
 */
package com.renmelio.earn.fastread.doudou.module.makemoney.bean;

/**
 * desc   :气泡弹窗的数据
 */
public class BubblesBean {

    public String contents;//话的内容
    public String link_url;//跳转的链接
    public String pop_id;
    public String template_id;
    public String created_at;//	时间
}

/*
 * One entry of FeedHbResult's hb_lists; it holds fields only and has no logic.
 */
package com.renmelio.earn.fastread.doudou.module.makemoney.bean;

public class FeedHbBean {
    public String hb_no;
    public int subsidy;
    public int is_open;//是否已打开
}

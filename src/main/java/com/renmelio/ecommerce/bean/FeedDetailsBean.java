/*
 * One row of the feed detail list. The string fields are filled from the server reply, and the int
 * itemType selects which kind of row it is.
 */
package com.renmelio.ecommerce.bean;

/**
 * 饲料明细的一行；itemType 1 为日期标题，2 为明细
 */
public class FeedDetailsBean {
    public int itemType;
    public String feed_time_at; // 秒
    public String feed_time_title;
    public String feed_time;
    public String type; // "1" 签到
    public String type_name;
    public String num_str;
}

/*
 * Holds plain string fields for one notification: ids, target URL and link type, time, content and
 * theme.
 */
package com.renmelio.common.fastread.doudou.common.business.commonbean;

public class NotifyBean {
    public String notify_id;
    public String notify_order_id;
    public String notify_book_id;
    public String notify_content_id;
    public String notify_url;//有字段表示跳转外链
    public String notify_link_type;
    public String notify_time;
    public String notify_content;
    public String notify_theme;
}

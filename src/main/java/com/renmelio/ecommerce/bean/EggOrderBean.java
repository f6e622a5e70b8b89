/*
 * Plain server bean shared by the packed-box list and the order list. Every field is a string as
 * sent by the server.
 */
package com.renmelio.ecommerce.bean;

/**
 * 鸡蛋礼盒：可发货的礼盒与已领取的订单
 */
public class EggOrderBean {
    /**
     * Used as the box id when shipping and as the order id when opening the detail page.
     */
    public String id;
    public String order_no;
    public String goods_name;
    public String goods_cover;
    public String goods_num;
    public String flag_info; // 状态文字
    public String create_time;
}

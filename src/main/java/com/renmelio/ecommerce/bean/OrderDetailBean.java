/*
 * Server reply for one order's detail, holding recipient, goods, payment, postage and logistics
 * values as strings.
 */
package com.renmelio.ecommerce.bean;

/**
 * 订单详情，金额单位为分
 */
public class OrderDetailBean {
    public String flag_info;
    public String rec_user;
    public String rec_phone;
    public String rec_addr;
    public String goods_cover;
    public String goods_name;
    public String goods_num;
    public String true_pay;
    public String order_no;
    public String postage; // "0" 包邮
    public String create_time;
    public String logistics_no;
}

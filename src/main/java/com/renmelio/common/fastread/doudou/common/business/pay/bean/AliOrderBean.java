package com.renmelio.common.fastread.doudou.common.business.pay.bean;

/**
 * 支付宝预订单
 */
public class AliOrderBean {
}

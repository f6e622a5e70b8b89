package com.renmelio.common.fastread.doudou.common.net.bean;

/**
 * 金豆兑换礼品详情参数
 */
public class BeanToGiftBean {
}

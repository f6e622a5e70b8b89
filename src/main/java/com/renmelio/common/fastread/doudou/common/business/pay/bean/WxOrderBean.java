/*
 * Carries the signed parameters of a prepay order as public fields. toString prints every field,
 * with camel-case labels that differ from the field names, so search logs for appId rather than
 * appid.
 */
package com.renmelio.common.fastread.doudou.common.business.pay.bean;

public class WxOrderBean {
    public String appid;//微信支付appid
    public String partnerid;//微信支付商户号
    public String prepayid;// 预支付交易会话ID
    public String packageValue;//扩展字段
    public String noncestr;//随机字符串
    public int timestamp;//时间戳
    public String sign; //签名

    @Override
    public String toString() {
        return "WxOrderBean{" +
                "appId='" + appid + '\'' +
                ", partnerId='" + partnerid + '\'' +
                ", prepayId='" + prepayid + '\'' +
                ", packageValue='" + packageValue + '\'' +
                ", nonceStr='" + noncestr + '\'' +
                ", timeStamp=" + timestamp +
                ", sign='" + sign + '\'' +
                '}';
    }
}

package com.renmelio.common.fastread.doudou.common.business.pay;

import a.a.f_2;

import c.ad;

import com.renmelio.common.fastread.doudou.common.business.pay.bean.AliOrderBean;
import com.renmelio.common.fastread.doudou.common.business.pay.bean.WxOrderBean;
import com.renmelio.common.fastread.doudou.common.net.bean.BaseResult;

import e.c.d_2;
import e.c.e_2;
import e.c.o;

import java.util.Map;

/**
 * 描述 : 支付模块的API接口
 */
public interface PayService {

    /**
     * 调用支付宝支付 生成预订单
     * @param parameters
     * @return
     */
    @e_2
    @o(a = "yd/pay/alipayapp")
    f_2<BaseResult<AliOrderBean>> getAliOrder(@d_2 Map<String, String> parameters);


    /**
     * 调用微信支付 生成预订单
     * @param parameters
     * @return
     */
    @e_2
    @o(a = "yd/pay/weixinapp")
    f_2<BaseResult<WxOrderBean>> getWxOrder(@d_2 Map<String, String> parameters);

    /**
     * 通知服务器支付宝支付结果
     * @param parameters
     * @return
     */
    @e_2
    @o(a = "yd/pay/alisync")
    f_2<ad> notifyServerByAliPay(@d_2 Map<String,String> parameters);

}

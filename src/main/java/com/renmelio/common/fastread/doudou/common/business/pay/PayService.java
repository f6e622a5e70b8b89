package com.renmelio.common.fastread.doudou.common.business.pay;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import com.renmelio.common.fastread.doudou.common.business.pay.bean.AliOrderBean;
import com.renmelio.common.fastread.doudou.common.business.pay.bean.WxOrderBean;
import com.renmelio.common.fastread.doudou.common.net.bean.BaseResult;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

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
    @FormUrlEncoded
    @POST("yd/pay/alipayapp")
    Observable<BaseResult<AliOrderBean>> getAliOrder(@FieldMap Map<String, String> parameters);


    /**
     * 调用微信支付 生成预订单
     * @param parameters
     * @return
     */
    @FormUrlEncoded
    @POST("yd/pay/weixinapp")
    Observable<BaseResult<WxOrderBean>> getWxOrder(@FieldMap Map<String, String> parameters);

    /**
     * 通知服务器支付宝支付结果
     * @param parameters
     * @return
     */
    @FormUrlEncoded
    @POST("yd/pay/alisync")
    Observable<ResponseBody> notifyServerByAliPay(@FieldMap Map<String,String> parameters);

}

/*
 * Declares the Retrofit endpoints for addresses, packed egg boxes, orders and feed details. Every
 * call except getCityData returns an RxJava Observable of BaseResult. getCityData returns a raw
 * Call of ResponseBody. Addresses are added and edited with form-encoded field maps and deleted by
 * id. A box is shipped by posting its box id together with an address id. Paged lists receive
 * PageRequestParams as a query marked with Obj under the name placeholder.
 */
package com.renmelio.ecommerce.api;

import com.renmelio.common.fastread.doudou.common.net.bean.BaseResult;
import com.renmelio.common.fastread.doudou.common.net.bean.PageRequestParams;
import com.renmelio.common.fastread.doudou.common.net.retrofit.Obj;
import com.renmelio.ecommerce.bean.AddressBean;
import com.renmelio.ecommerce.bean.EggOrderBean;
import com.renmelio.ecommerce.bean.FeedDetailsBean;
import com.renmelio.ecommerce.bean.OrderDetailBean;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 我的鸡蛋、订单、饲料明细、收货地址
 */
public interface AddressService {

    /**
     * Paged list of the user's saved addresses.
     */
    @GET("app/ecommerce/address/lists")
    Observable<BaseResult<List<AddressBean>>> getAddressList(@Obj @Query("placeholder") PageRequestParams params);

    /** 新建地址：consignee、mobile、province_info、city_info、district_info、address、is_default */
    @FormUrlEncoded
    @POST("app/ecommerce/address/add")
    Observable<BaseResult<AddressBean>> addAddress(@FieldMap Map<String, String> params);

    /** 编辑地址：同新建，另加 id */
    @FormUrlEncoded
    @POST("app/ecommerce/address/edit")
    Observable<BaseResult<AddressBean>> editAddress(@FieldMap Map<String, String> params);

    /**
     * Deletes by id alone, and the reply data is untyped.
     */
    @FormUrlEncoded
    @POST("app/ecommerce/address/delete")
    Observable<BaseResult<Object>> deleteAddress(@Field("id") String id);

    /** 省市区数据，原样返回 {"result":{"data":[省]}} */
    @GET("app/ecommerce/address/city_data")
    Call<ResponseBody> getCityData();

    /** 可发货的鸡蛋礼盒 */
    @GET("app/ecommerce/packed/lists")
    Observable<BaseResult<List<EggOrderBean>>> getPackedList(@Obj @Query("placeholder") PageRequestParams params);

    /** 把一个礼盒发往一个收货地址，成为订单 */
    @FormUrlEncoded
    @POST("app/ecommerce/packed/ship")
    Observable<BaseResult<EggOrderBean>> shipPacked(@Field("box_id") String boxId, @Field("address_id") String addressId);

    /**
     * Received orders use the same EggOrderBean as packed boxes.
     */
    @GET("app/ecommerce/order/lists")
    Observable<BaseResult<List<EggOrderBean>>> getUserEggOrderBeans(@Obj @Query("placeholder") PageRequestParams params);

    /**
     * Detail of one order, looked up by its order id.
     */
    @GET("app/ecommerce/order/detail")
    Observable<BaseResult<OrderDetailBean>> getOrderDetail(@Query("order_id") String orderId);

    /**
     * Paged rows for the feed detail list.
     */
    @GET("app/ecommerce/feed/details")
    Observable<BaseResult<List<FeedDetailsBean>>> getFeedDetails(@Obj @Query("placeholder") PageRequestParams params);
}

/*
 * Retrofit declarations for third-party account calls: form-encoded POSTs to the app's server for
 * binding and unbinding, and GET queries to Weibo and WeChat endpoints. Each returns an RxJava
 * Observable, so nothing is sent until it is subscribed. The host comes from whichever Retrofit
 * the service is built on: SinaLogin builds getWbUserInfo on SinaRetorfit, while WxLogin builds
 * the WeChat bind calls through the default RetrofitHelper.
 */
package com.renmelio.personal.fastread.doudou.module.login.thirdlogin;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import com.renmelio.common.fastread.doudou.common.business.person.UserBean;
import com.renmelio.common.fastread.doudou.common.net.bean.BaseResult;
import com.renmelio.personal.fastread.doudou.module.login.bean.BindUserBean;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import java.util.Map;

public interface ThirdService {
    /**
     * Sends the whole map as form fields; SinaLogin's path reaches the server through BindHelper
     * with openid, access_token and type.
     */
    @FormUrlEncoded
    @POST(value = "yd/user/appthirdpartybind")
    Observable<BaseResult<BindUserBean>> bindUser(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST(value = "app/extract/alipaybind")
    Observable<BaseResult<String>> bindAlipayWithdraw(@FieldMap Map<String, String> map);

    /**
     * is_change holds WxLogin's attempt mode: "0" on the first try, "2" after the user confirms
     * the unbind dialog, and "1" after the user confirms the sync dialog.
     */
    @FormUrlEncoded
    @POST(value = "app/chick/v102/users/bind_wechat")
    Observable<BaseResult<UserBean>> bindWxWithdraw(@Field(value = "openid") String openid, @Field(value = "type") String type, @Field(value = "is_change") String is_change, @Field(value = "access_token") String access_token);

    /**
     * WxLogin calls this with type "WEIXIN" and the token from the WeChat authorization.
     */
    @FormUrlEncoded
    @POST(value = "app/chick/v102/users/unty_wechat")
    Observable<BaseResult<UserBean>> unbind(@Field(value = "openid") String openid, @Field(value = "type") String type, @Field(value = "access_token") String access_token);

    //======================================微博==========================================================
    @GET(value = "2/users/show.json")
    Observable<ResponseBody> getWbUserInfo(@QueryMap Map<String, String> map);


    //===================================微信=====================================================
    @GET(value = "sns/oauth2/access_token")
    Observable<String> getAccessToken(@QueryMap Map<String, String> map);

    /**
     * Returns the raw body so that the caller parses the JSON itself, as with getWbUserInfo.
     */
    @GET(value = "sns/userinfo")
    Observable<ResponseBody> getWxUserInfo(@QueryMap Map<String, String> map);
}

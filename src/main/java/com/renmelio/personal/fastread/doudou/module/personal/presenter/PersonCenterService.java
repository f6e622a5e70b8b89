/*
 * Retrofit declarations for the personal center's HTTP endpoints: user info and login,
 * verification codes, profile edits, friends, sharing, feedback, phone binding, account deletion,
 * sign-in, invite codes, launch counting and SSO. RetrofitHelper builds the implementation, as the
 * presenter shows. Most methods return an RxJava Observable of BaseResult, while a few return a
 * raw ResponseBody or a Call that the caller runs. Parameters marked @Field or @FieldMap need the
 * method's @FormUrlEncoded, which sends them as a form body.
 */
package com.renmelio.personal.fastread.doudou.module.personal.presenter;

import okhttp3.ResponseBody;

import com.renmelio.common.fastread.doudou.common.business.commonbean.ServerConfigBean;
import com.renmelio.common.fastread.doudou.common.business.commonbean.SignInData;
import com.renmelio.common.fastread.doudou.common.business.person.UserBean;
import com.renmelio.common.fastread.doudou.common.net.ResponseData;
import com.renmelio.common.fastread.doudou.common.net.bean.BaseResult;
import com.renmelio.common.fastread.doudou.common.net.bean.ChickenData;
import com.renmelio.common.fastread.doudou.common.net.bean.PageRequestParams;
import com.renmelio.common.fastread.doudou.common.net.retrofit.Obj;
import com.renmelio.common.fastread.doudou.common.share.ShareBean;
import com.renmelio.personal.fastread.doudou.module.login.bean.SSOLoginStatusBean;
import com.renmelio.personal.fastread.doudou.module.personal.bean.FeedbackBean;
import com.renmelio.personal.fastread.doudou.module.personal.bean.FriendBean;
import com.renmelio.personal.fastread.doudou.module.personal.bean.InviteStatusBean;
import com.renmelio.personal.fastread.doudou.module.personal.bean.LaunchEntity;
import com.renmelio.personal.fastread.doudou.module.personal.bean.MailcardResult;
import com.renmelio.personal.fastread.doudou.module.personal.bean.ReadFeedbackBean;

import io.reactivex.Observable;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import java.util.List;
import java.util.Map;

public interface PersonCenterService {

    /**
     * Returns a Call rather than an Observable, so the caller decides whether to execute it
     * synchronously or enqueue it.
     */
    @GET("app/doudouv41x/switchcraft/config")
    Call<ResponseData<ServerConfigBean>> getSwitchConfigs();

    /**
     * Same path as the overload below: this one sends no user_id, while the other sends it as a
     * form field.
     */
    @POST("app/chick/v102/users/user_info")
    Observable<BaseResult<UserBean>> getUserInfo();

    @FormUrlEncoded
    @POST("app/chick/v102/users/user_info")
    Observable<BaseResult<UserBean>> getUserInfo(@Field("user_id") String userId);

    @FormUrlEncoded
    @POST("app/chick/users/wechat_login")
    Observable<BaseResult<UserBean>> wechatLogin(@Field("openid") String openId, @Field("access_token") String token, @Field("type") String type, @Field("is_bind") String is_bind, @Field("phone") String phone, @Field("code") String code);

    @FormUrlEncoded
    @POST("app/chick/users/mobile_login")
    Observable<BaseResult<UserBean>> userLogin(@Field("phone") String mobile, @Field("code") String code);

    /**
     * Every map entry becomes a form field, so the caller chooses the field names.
     */
    @FormUrlEncoded
    @POST("app/phone/sendmsg/300")
    Observable<BaseResult<String>> getValidateCode(@FieldMap Map<String,String> params);

    @FormUrlEncoded
    @POST("app/chick/users/flash_check")
    Observable<BaseResult<UserBean>> flashLogin(@Field("shan_yan") String token);

    @POST("app/chick/users/logout")
    Observable<BaseResult<Object>> logout();

    /**
     * Each map entry is sent as a form field, and the reply carries a list of strings.
     */
    @FormUrlEncoded
    @POST("app/chick/chicken/edit")
    Observable<BaseResult<List<String>>> modifyUserBaseInfo(@FieldMap Map<String,String> params);

    @GET("app/chick/v107/userfriend/add_friend")
    Observable<BaseResult<Object>> addFriend(@Query("friend_user_id")String friendUserId);

    /**
     * The request object is sent as the JSON or other body produced by the converter that
     * RetrofitHelper configures.
     */
    @POST("app/chick/v107/userfriend/address_book")
    Observable<BaseResult<List<FriendBean>>> getContactsFriends(@Obj @Body ContactsFriendsRequestParams friendBeans);

    @GET("app/chick/v107/userfriend/lists")
    Observable<BaseResult<List<FriendBean>>> getMyFriends(@Obj @Query("placeholder") PageRequestParams requestParams);

    @GET("app/chick/v107/userfriendapply/lists")
    Observable<BaseResult<List<FriendBean>>> getFriendsRequest(@Obj @Query("placeholder") PageRequestParams requestParams);

    @GET("app/chick/v107/userfriendapply/apply_state")
    Observable<BaseResult<Object>> setFriendRequestState(@Query("id")String id, @Query("state") String state);

    @GET("app/chick/v107/friendssquare/lists")
    Observable<BaseResult<List<FriendBean>>> getFriendsSquare(@Obj @Query("placeholder") PageRequestParams requestParams);

    @GET("app/userdisciple/lists")
    Observable<BaseResult<List<UserBean>>> getPrenticesList(@Obj @Query("placeholder") PageRequestParams requestParams);

    /**
     * The query string fixed in the path is sent on every call, along with any parameters Retrofit
     * adds.
     */
    @GET("app/chick/chicken/Info?__flush_cache=1&get_user_nickname=1&get_user_headimgurl=1")
    Observable<BaseResult<ChickenData>> getChickenData();

    @GET("app/user/invitation")
    Observable<BaseResult<String>> invitationCode(@Query("invitation_code")String inviteCode);

    @GET("app/chick/share/info")
    Observable<BaseResult<ShareBean>> getShareInfo();

    @GET("app/chick/share/users")
    Observable<BaseResult<MailcardResult>> getMailcardList(@Obj @Query("placeholder") PageRequestParams requestParams);

    /**
     * The leading slash makes Retrofit resolve this path from the base URL's host root, unlike the
     * relative paths elsewhere; is_vip is added as a query parameter.
     */
    @GET("/app/chick/v107/suggest/lists")
    Observable<BaseResult<List<FeedbackBean>>> feedbackList(@Obj @Query("placeholder") PageRequestParams requestParams,@Query("is_vip")String is_vip);

    /**
     * Returns the raw ResponseBody, so the caller must read, parse and close it itself.
     */
    @FormUrlEncoded
    @POST("app/suggest/qxs_add")
    Observable<ResponseBody> submitFeedback(@FieldMap Map<String,String> params);

    @FormUrlEncoded
    @POST("app/chick/v102/users/bind_phone")
    Observable<BaseResult<UserBean>> bindPhone(@Field("phone") String bindPhone, @Field("code") String code,@Field("is_change") String isChange);

    @FormUrlEncoded
    @POST("app/chick/v102/users/unty_phone")
    Observable<BaseResult<UserBean>> unbindPhone(@Field("phone") String phone, @Field("code") String code);

    /**
     * Shares its path with deleteUser: this variant sends openid and type, while the other sends
     * phone and code.
     */
    @FormUrlEncoded
    @POST("app/chick/users/delete_user")
    Observable<BaseResult<Object>> deleteUserWeChat(@Field("openid") String openid, @Field("type") String type);

    @FormUrlEncoded
    @POST("app/chick/users/delete_user")
    Observable<BaseResult<Object>> deleteUser(@Field("phone") String mobile, @Field("code") String code);

    @FormUrlEncoded
    @POST("yd/user/app")
    Observable<BaseResult<UserBean>> registerByDeviceId(@FieldMap Map<String, String> params);

    /**
     * Called by PersonCenterPresenter.getSignData.
     */
    @GET("app/doudouv4/signin/info")
    Observable<BaseResult<SignInData>> getSignData();

    @GET("app/chick/v102/share/showInviteCode")
    Observable<BaseResult<InviteStatusBean>> checkInviteCode();

    /**
     * Called by PersonCenterPresenter.checkReadFeedback.
     */
    @GET("app/suggestreply/is_read")
    Observable<BaseResult<ReadFeedbackBean>> checkReadFeedback();

    /**
     * share_code goes as a query parameter, and the body comes back unparsed as a ResponseBody.
     */
    @GET("app/chick/v102/share/addInviteCode")
    Observable<ResponseBody> uploadInviteCode(@Query("share_code") String share_code);

    @GET("app/userstart/add")
    Observable<BaseResult<LaunchEntity>> pVUVLaunchApp();

    @GET("app/usersso/login_chick_update")
    Observable<BaseResult<InviteStatusBean>> loginChickUpdate();

    /**
     * The token is sent as a query parameter on a GET.
     */
    @GET("app/usersso/login_chick")
    Observable<BaseResult<SSOLoginStatusBean>> changeSSOLogin(@Query("token") String token);
}

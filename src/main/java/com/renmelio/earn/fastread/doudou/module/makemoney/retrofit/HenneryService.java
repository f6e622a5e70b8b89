/*
 * Declares the Retrofit endpoints for the chicken coop feature: reading your own coop and a
 * friend's coop, feeding and stealing feed, collecting and packing eggs, health and speed-up
 * cards, messages, sign-in, the bulletin board, and tasks with their rewards. Each method returns
 * an RxJava Observable, so no request is made until a caller subscribes. Most bodies are parsed
 * into a BaseResult of a bean type, while doTask and receiveExtra hand back the raw ResponseBody.
 * GET methods pass arguments as @Query values, and the three POST methods use @FormUrlEncoded form
 * fields. Several paths already carry __flush_cache=1, which Retrofit keeps and sends alongside
 * any declared query parameters.
 */
package com.renmelio.earn.fastread.doudou.module.makemoney.retrofit;

import okhttp3.ResponseBody;

import com.renmelio.common.fastread.doudou.common.business.commonbean.SignInBeanNew;
import com.renmelio.common.fastread.doudou.common.business.commonbean.SignInData;
import com.renmelio.common.fastread.doudou.common.business.commonbean.TaskBean;
import com.renmelio.common.fastread.doudou.common.net.bean.BaseResult;
import com.renmelio.common.fastread.doudou.common.net.bean.ChickenData;
import com.renmelio.common.fastread.doudou.common.share.ShareBean;
import com.renmelio.earn.fastread.doudou.module.makemoney.bean.AcceleratorBean;
import com.renmelio.earn.fastread.doudou.module.makemoney.bean.BubblesBean;
import com.renmelio.earn.fastread.doudou.module.makemoney.bean.ChickenMsgData;
import com.renmelio.earn.fastread.doudou.module.makemoney.bean.FeedHbResult;
import com.renmelio.earn.fastread.doudou.module.makemoney.bean.HenneryBarrageMsgBean;
import com.renmelio.earn.fastread.doudou.module.makemoney.bean.InvitationBean;
import com.renmelio.earn.fastread.doudou.module.makemoney.bean.ReceiveResultBean;
import com.renmelio.earn.fastread.doudou.module.makemoney.bean.RedpointBean;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

public interface HenneryService {
    /**
     * 获取鸡舍的全部数据
     */
    @GET("app/chick/chicken/Info?__flush_cache=1")
    Observable<BaseResult<ChickenData>> getChickenData();

    /**
     * Returns FeedHbResult; its query string is fixed in the path, so the call takes no arguments.
     */
    @GET("app/chick/subsidy/feedHb?__flush_cache=1")
    Observable<BaseResult<FeedHbResult>> getFeedHb();

    @GET("app/chick/subsidy/openHb")
    Observable<BaseResult<String>> subsidyOpenHb(@Query("subsidy_no") String subsidyNo, @Query("hb_no") String hbNo);

    /**
     * 获取配置的随机的文案
     */
    @GET("app/chick/chicken/RollMessage")
    Observable<BaseResult<List<String>>> getRollMessage();


    /**
     * 喂食
     */
    @GET("app/chick/feed/DoFeed?__flush_cache=1")
    Observable<BaseResult<ChickenData>> eatDoFeed();

    /**
     * Feeds the chicken of the user given by passive_id and returns ChickenData, the same type as
     * eatDoFeed.
     */
    @GET("app/chick/feed/doOtherFeed")
    Observable<BaseResult<ChickenData>> eatDoFriendsFeed(@Query("passive_id") String passive_id);

    /**
     * Sign-in and the video reward path below both parse into SignInBeanNew, so one bean serves
     * both responses.
     */
    @GET("app/chick/tasksign/chick_add")
    Observable<BaseResult<SignInBeanNew>> doSignIn();

    @GET("app/chick/tasksign/chick_video_add")
    Observable<BaseResult<SignInBeanNew>> addFeedByWatchingVideo();

    /**
     * 收蛋
     */
    @GET("app/chick/chicken/CollectEgg?__flush_cache=1")
    Observable<BaseResult<ChickenData>> collectEgg();

    /**
     * 打包蛋
     */
    @GET("app/chick/chicken/PackageEgg?__flush_cache=1")
    Observable<BaseResult<ChickenData>> packageEgg();

    /**
     * 使用治疗卡
     */
    @GET("app/chick/chicken/UseHeathCard?__flush_cache=1")
    Observable<BaseResult<ChickenData>> useTreatmenCard();

    /**
     * 获取消息列表
     */
    @GET("app/chick/v102/pop/lists?__flush_cache=1")
    Observable<BaseResult<ChickenMsgData>> getMsgList();

    /**
     * 标记消息已读
     */
    @GET("app/chick/v102/pop/Readed?__flush_cache=1")
    Observable<BaseResult<List<BubblesBean>>> upReadedMsg(@Query("pop_id") String pop_id);

    /**
     * 获取分享信息
     */
    @GET("app/chick/share/info")
    Observable<BaseResult<ShareBean>> fetchShareInfo();

    /**
     * 获取邀请信息
     */
    @GET("app/user/invitationcode")
    Observable<BaseResult<InvitationBean>> getInvitationInfo();

    /**
     * Returns the same ChickenData type as getChickenData, but for the coop of the user named by
     * passive_id.
     */
    @GET("app/chick/chicken/goodFriendInfo")
    Observable<BaseResult<ChickenData>> getFriendsChickenData(@Query("passive_id") String passive_id);

    @POST("app/chick/v107/feed/stealFeed")
    @FormUrlEncoded
    Observable<BaseResult<ChickenData>> stealFeed(@Field("passive_id") String passive_id);

    @GET("app/chick/tasksign/chick_info")
    Observable<BaseResult<SignInData>> getSignInInfo();

    /**
     * The data part is typed Object, so callers can only rely on the BaseResult wrapper.
     */
    @GET("app/chick/v107/userfriend/add_friend")
    Observable<BaseResult<Object>> addFriend(@Query("friend_user_id") String friend_user_id);

    /**
     * 获取是否看广告信息
     */
    @GET("app/chick/chicktaskuserinfo/is_advert")
    Observable<BaseResult<ChickenData>> getIsAdvert();

    /**
     * The board text is sent as a query value, which Retrofit URL-encodes; this edit and the two
     * below share the List<String> result type.
     */
    @GET("app/chick/v107/bulletinboard/edit")
    Observable<BaseResult<List<String>>> editBoardContent(@Query("board_content") String board_content);

    @GET("app/chick/v107/userset/set")
    Observable<BaseResult<List<String>>> editBoardSwitch(@Query("bulletion_board_switch") String bulletion_board_switch);

    @GET("app/chick/v107/jjnickname/edit")
    Observable<BaseResult<List<String>>> editJJNickname(@Query("jj_nickname") String jj_nickname);

    /**
     * 使用加速器
     */
    @GET("app/chick/feed/UseSpeedUpCard_v104")
    Observable<BaseResult<AcceleratorBean>> userAccelerator();


    /**
     * num=1 is fixed in the path, so only passive_id and page change between calls, with page
     * passed as a string.
     */
    @GET("app/chick/v107/danmu/info?num=1")
    Observable<BaseResult<List<HenneryBarrageMsgBean>>> checkHenneryBarrageMsg(@Query("passive_id") String passive_id, @Query("page") String page);

    @GET("app/chick/v107/packinfo/yj_red_icon")
    Observable<BaseResult<RedpointBean>> checkRedpoint();

    /**
     * doTask, receive and receiveExtra send the map's entries as form fields. doTask and
     * receiveExtra return the raw ResponseBody and leave parsing to the caller, while receive
     * parses into ReceiveResultBean. getTaskList below returns the same type as
     * MakeMoneyService.getTaskList but from a different path.
     */
    @POST("app/chick/chicktaskuserinfo/do_task")
    @FormUrlEncoded
    Observable<ResponseBody> doTask(@FieldMap Map<String, String> map);

    /**
     * 领取奖励
     */
    @POST("app/chick/chicktaskuserinfo/do_receive")
    @FormUrlEncoded
    Observable<BaseResult<ReceiveResultBean>> receive(@FieldMap Map<String, String> map);

    /**
     * 获取任务列表
     */
    @GET("app/chick/chicktaskuserinfo/task_lists")
    Observable<BaseResult<List<TaskBean>>> getTaskList();

    /**
     * 领取额外奖励
     */
    @POST("app/chick/chicktaskuserinfo/do_extra_receive")
    @FormUrlEncoded
    Observable<ResponseBody> receiveExtra(@FieldMap Map<String, String> map);

}

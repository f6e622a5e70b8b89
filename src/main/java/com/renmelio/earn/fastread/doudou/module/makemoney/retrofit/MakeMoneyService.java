/*
 * Declares the Retrofit endpoints for the lottery, the egg package page, invitation rewards, the
 * share-success notice and the task list. Each method except notifyShareSuccess returns an RxJava
 * Observable of a BaseResult, so a request starts only when subscribed. notifyShareSuccess returns
 * a plain Retrofit Call, which sends nothing until execute or enqueue is called and keeps the body
 * unparsed. getEgg is the only POST, sending id and num as form fields. MakeMoneyPresenter
 * subscribes to getTaskList, whose path differs from HenneryService.getTaskList, though both yield
 * a list of TaskBean.
 */
package com.renmelio.earn.fastread.doudou.module.makemoney.retrofit;

import okhttp3.ResponseBody;

import com.renmelio.common.fastread.doudou.common.business.commonbean.TaskBean;
import com.renmelio.common.fastread.doudou.common.net.bean.BaseResult;
import com.renmelio.common.fastread.doudou.common.net.bean.PageRequestParams;
import com.renmelio.common.fastread.doudou.common.net.retrofit.Obj;
import com.renmelio.earn.fastread.doudou.module.makemoney.bean.InviteBean;
import com.renmelio.earn.fastread.doudou.module.makemoney.bean.LotteryInfo;
import com.renmelio.earn.fastread.doudou.module.makemoney.bean.LotteryResult;
import com.renmelio.earn.fastread.doudou.module.makemoney.bean.LotteryWinning;
import com.renmelio.earn.fastread.doudou.module.makemoney.bean.YangJiYouLiBean;
import com.renmelio.earn.fastread.doudou.module.makemoney.bean.YangJiYouLiLinJiDanBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import io.reactivex.Observable;

import java.util.List;

public interface MakeMoneyService {

    /**
     * 抽奖活动信息
     */
    @GET("app/chick/draw/activity_info")
    Observable<BaseResult<LotteryInfo>> getLotteryInfo(@Query("get_draw_info") String get_draw_info,
                                                    @Query("get_user_info") String get_user_info);

    /**
     * 开始抽奖
     */
    @GET("app/chick/draw/draw_make")
    Observable<BaseResult<LotteryResult>> startLottery(@Query("activity_id") String activity_id);

    /**
     * 中奖消息列表
     */
    @GET("app/chick/draw/msg_lists")
    Observable<BaseResult<List<LotteryWinning>>> getWinningList();

    /**
     * 领取界面信息获取
     */
    @GET("app/chick/v107/packinfo/pack_lists")
    Observable<BaseResult<YangJiYouLiBean>> getReceiveAwardInfo();


    @GET("app/chick/v107/taskshareuser/lists")
    Observable<BaseResult<List<InviteBean>>> getInviteList(@Obj @Query("placeholder") PageRequestParams params);

    /**
     * id goes into the query string; the data part is typed Object, so callers can only rely on
     * the BaseResult wrapper.
     */
    @GET("app/chick/v107/taskshareuser/get_egg")
    Observable<BaseResult<Object>> getInviteEgg(@Query("id") String id);

    /**
     * 单个/多个领取
     */
    @POST("app/chick/v107/packinfo/packDo")
    @FormUrlEncoded
    Observable<BaseResult<YangJiYouLiLinJiDanBean>> getEgg(@Field("id") String id, @Field("num") String num);

    /**
     * 分享成功回调
     */
    @GET("app/chick/share/notify")
    Call<ResponseBody> notifyShareSuccess();


    /**
     * 获取任务列表
     */
    @GET("app/doudouv41x/task/lists")
    Observable<BaseResult<List<TaskBean>>> getTaskList();
}

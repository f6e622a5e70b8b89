package com.renmelio.earn.fastread.doudou.module.makemoney.retrofit;

import c.ad;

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

import e.b_2;
import e.c.c_2;
import e.c.e_2;
import e.c.o;
import e.c.t;

import java.util.List;

public interface MakeMoneyService {

    /**
     * 抽奖活动信息
     */
    @e.c.f_2(a = "app/chick/draw/activity_info")
    a.a.f_2<BaseResult<LotteryInfo>> getLotteryInfo(@t(a = "get_draw_info") String get_draw_info,
                                                    @t(a = "get_user_info") String get_user_info);

    /**
     * 开始抽奖
     */
    @e.c.f_2(a = "app/chick/draw/draw_make")
    a.a.f_2<BaseResult<LotteryResult>> startLottery(@t(a = "activity_id") String activity_id);

    /**
     * 中奖消息列表
     */
    @e.c.f_2(a = "app/chick/draw/msg_lists")
    a.a.f_2<BaseResult<List<LotteryWinning>>> getWinningList();

    /**
     * 领取界面信息获取
     */
    @e.c.f_2(a = "app/chick/v107/packinfo/pack_lists")
    a.a.f_2<BaseResult<YangJiYouLiBean>> getReceiveAwardInfo();


    @e.c.f_2(a = "app/chick/v107/taskshareuser/lists")
    a.a.f_2<BaseResult<List<InviteBean>>> getInviteList(@Obj @t(a = "placeholder") PageRequestParams params);

    @e.c.f_2(a = "app/chick/v107/taskshareuser/get_egg")
    a.a.f_2<BaseResult<Object>> getInviteEgg(@t(a = "id") String id);

    /**
     * 单个/多个领取
     */
    @o(a = "app/chick/v107/packinfo/packDo")
    @e_2
    a.a.f_2<BaseResult<YangJiYouLiLinJiDanBean>> getEgg(@c_2(a = "id") String id, @c_2(a = "num") String type);

    /**
     * 分享成功回调
     */
    @e.c.f_2(a = "app/chick/share/notify")
    b_2<ad> notifyShareSuccess();


    /**
     * 获取任务列表
     */
    @e.c.f_2(a = "app/doudouv41x/task/lists")
    a.a.f_2<BaseResult<List<TaskBean>>> getTaskList();
}

package com.renmelio.earn.fastread.doudou.module.makemoney.retrofit;

import c.ad;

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

import e.c.c_2;
import e.c.d_2;
import e.c.e_2;
import e.c.f_2;
import e.c.o;
import e.c.t;

import java.util.List;
import java.util.Map;

public interface HenneryService {
    /**
     * 获取鸡舍的全部数据
     */
    @f_2(a = "app/chick/chicken/Info?__flush_cache=1")
    a.a.f_2<BaseResult<ChickenData>> getChickenData();

    @f_2(a = "app/chick/subsidy/feedHb?__flush_cache=1")
    a.a.f_2<BaseResult<FeedHbResult>> getFeedHb();

    @f_2(a = "app/chick/subsidy/openHb")
    a.a.f_2<BaseResult<String>> subsidyOpenHb(@t(a = "subsidy_no") String subsidyNo, @t(a = "hb_no") String hbNo);

    /**
     * 获取配置的随机的文案
     */
    @f_2(a = "app/chick/chicken/RollMessage")
    a.a.f_2<BaseResult<List<String>>> getRollMessage();


    /**
     * 喂食
     */
    @f_2(a = "app/chick/feed/DoFeed?__flush_cache=1")
    a.a.f_2<BaseResult<ChickenData>> eatDoFeed();

    @f_2(a = "app/chick/feed/doOtherFeed")
    a.a.f_2<BaseResult<ChickenData>> eatDoFriendsFeed(@t(a = "passive_id") String passive_id);

    @f_2(a = "app/chick/tasksign/chick_add")
    a.a.f_2<BaseResult<SignInBeanNew>> doSignIn();

    @f_2(a = "app/chick/tasksign/chick_video_add")
    a.a.f_2<BaseResult<SignInBeanNew>> addFeedByWatchingVideo();

    /**
     * 收蛋
     */
    @f_2(a = "app/chick/chicken/CollectEgg?__flush_cache=1")
    a.a.f_2<BaseResult<ChickenData>> collectEgg();

    /**
     * 打包蛋
     */
    @f_2(a = "app/chick/chicken/PackageEgg?__flush_cache=1")
    a.a.f_2<BaseResult<ChickenData>> packageEgg();

    /**
     * 使用治疗卡
     */
    @f_2(a = "app/chick/chicken/UseHeathCard?__flush_cache=1")
    a.a.f_2<BaseResult<ChickenData>> useTreatmenCard();

    /**
     * 获取消息列表
     */
    @f_2(a = "app/chick/v102/pop/lists?__flush_cache=1")
    a.a.f_2<BaseResult<ChickenMsgData>> getMsgList();

    /**
     * 标记消息已读
     */
    @f_2(a = "app/chick/v102/pop/Readed?__flush_cache=1")
    a.a.f_2<BaseResult<List<BubblesBean>>> upReadedMsg(@t(a = "pop_id") String pop_id);

    /**
     * 获取分享信息
     */
    @f_2(a = "app/chick/share/info")
    a.a.f_2<BaseResult<ShareBean>> fetchShareInfo();

    /**
     * 获取邀请信息
     */
    @f_2(a = "app/user/invitationcode")
    a.a.f_2<BaseResult<InvitationBean>> getInvitationInfo();

    @f_2(a = "app/chick/chicken/goodFriendInfo")
    a.a.f_2<BaseResult<ChickenData>> getFriendsChickenData(@t(a = "passive_id") String passive_id);

    @o(a = "app/chick/v107/feed/stealFeed")
    @e_2
    a.a.f_2<BaseResult<ChickenData>> stealFeed(@c_2(a = "passive_id") String passive_id);

    @f_2(a = "app/chick/tasksign/chick_info")
    a.a.f_2<BaseResult<SignInData>> getSignInInfo();

    @f_2(a = "app/chick/v107/userfriend/add_friend")
    a.a.f_2<BaseResult<Object>> addFriend(@t(a = "friend_user_id") String friend_user_id);

    /**
     * 获取是否看广告信息
     */
    @f_2(a = "app/chick/chicktaskuserinfo/is_advert")
    a.a.f_2<BaseResult<ChickenData>> getIsAdvert();

    @f_2(a = "app/chick/v107/bulletinboard/edit")
    a.a.f_2<BaseResult<List<String>>> editBoardContent(@t(a = "board_content") String board_content);

    @f_2(a = "app/chick/v107/userset/set")
    a.a.f_2<BaseResult<List<String>>> editBoardSwitch(@t(a = "bulletion_board_switch") String bulletion_board_switch);

    @f_2(a = "app/chick/v107/jjnickname/edit")
    a.a.f_2<BaseResult<List<String>>> editJJNickname(@t(a = "jj_nickname") String jj_nickname);

    /**
     * 使用加速器
     */
    @f_2(a = "app/chick/feed/UseSpeedUpCard_v104")
    a.a.f_2<BaseResult<AcceleratorBean>> userAccelerator();


    @f_2(a = "app/chick/v107/danmu/info?num=1")
    a.a.f_2<BaseResult<List<HenneryBarrageMsgBean>>> checkHenneryBarrageMsg(@t(a = "passive_id") String passive_id, @t(a = "page") String page);

    @f_2(a = "app/chick/v107/packinfo/yj_red_icon")
    a.a.f_2<BaseResult<RedpointBean>> checkRedpoint();

    @o(a = "app/chick/chicktaskuserinfo/do_task")
    @e_2
    a.a.f_2<ad> doTask(@d_2 Map<String, String> map);

    /**
     * 领取奖励
     */
    @o(a = "app/chick/chicktaskuserinfo/do_receive")
    @e_2
    a.a.f_2<BaseResult<ReceiveResultBean>> receive(@d_2 Map<String, String> map);

    /**
     * 获取任务列表
     */
    @f_2(a = "app/chick/chicktaskuserinfo/task_lists")
    a.a.f_2<BaseResult<List<TaskBean>>> getTaskList();

    /**
     * 领取额外奖励
     */
    @o(a = "app/chick/chicktaskuserinfo/do_extra_receive")
    @e_2
    a.a.f_2<ad> receiveExtra(@d_2 Map<String, String> map);

}

package com.renmelio.common.fastread.doudou.common.business.commonbean;

public class ServerConfigBean {
    public String id;
    public String app_id;
    public String app_version;
    public String search;
    public String wechat;
    public String qq;
    public String user_protocol;
    public String privacy_policy;
    public String ad_type;//"ad_type": "1", //1：头条 2：广点通  3：百度
    public String sound_book;//听书栏位 0：不显示 1：显示 2：禁听书
    public String new_book;//新书栏位 0：不显示 1：显示
    public String bookcase_hlxs;//书架-欢乐星书 0:内部数据 1:官方数据
    public String enter_page;//入口页面 1：书架 2：精品区
    public String vip_category_id;//vip后台 分类id
    public String coupon_category_id;//点劵中心分类id
    public String beans_category_id;//奖励中心分类id
    public long ad_cache_expire_time;  //广告缓存过期时间
    public String bookcity_ysxs_icon; //icon
    public String bookcity_xsqd_icon;
    public String splash_home_ad_seconds;
    public String free_ad_num; // 免广告次数
    public String ad_chapter_unlock_num; // 阅读广告触发章节间隔
    public String read_page_ad_num;//阅读页只小说阅读器广告前置控制时间
    public String read_page_chapter_end_ad_num;
    public String read_page_full_screen_ad_num;

    public String auto_read_num;                          //自动阅读次数
    public String auto_read_chapter_unlock_num;           //自动阅读暂停会员广告
    public int read_page_independent_ad_num;  //阅读页广告全局开关（0不展示）

    public int recommand_bookcitye_end;  //新书推荐暂无更多是否展示底部推荐信息，//0不展示 默认不展示
    public int read_bottom_banner_ad_second;  //阅读页底部车来开关，//0不展示，默认展示
    public int guide_user_type;//引导用户成为VIP 1：蓝标VIP弹窗， 2：钻石弹窗
    public int buy_vip; //是否显示我的 连续包月和活受 7为不显示， 0为显示

    public int reward_video_feed_num; //新增免广告方式（观看视频广告获取小时） 1次视频广告兑换1个小时免广告

    public int game; //我的页面游戏入口开关 (0:隐藏  1:显示) 默认显示
    public int game_lbbq;//六边形战士(0:隐藏  1:显示) 默认显示
    public int article; //我的页面有声书入口开关（0：隐藏  1：显示 ）//默认隐藏
    public String listen_chapter_unlock_num;
    public String listen_book_ad_ad_num;

    public String lottery_h5_link;

    //内置还是网络地址
    public static final int INTERNAL = 1;
    public static final int INTERNAL_NET = 2;

    public final static int FIRST_ENTRY_SHELF = 1;//进入书架
    public final static int FIRST_ENTRT_BOOKCITY = 2;//进入书城
}

package com.renmelio.common.fastread.doudou.common.business.commonbean;

public class SignInfo {

    //连续签到天数
    public int continuity_sign_day;

    //补签卡数量
    public int extra_num;

    //当前星期几
    public int week;

    //今天是否可以签到,  -2:不可以签到   0:正常签到   1:补签
    public int is_today_sign;

    public long current_time;

    //是否可以视频免费签到, 0:可以  1:已经签过
    public int is_today_video_sign;

    public int day7_feed_num;

}

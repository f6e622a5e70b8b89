package com.renmelio.personal.fastread.doudou.module.personal.bean;

public class LaunchEntity {
    //	ad_status	是	int	1:自然量开通, 0:不开通
    //	ad_end_time	是	long	开通时间
    public int ad_status;
    public long ad_end_time;
}

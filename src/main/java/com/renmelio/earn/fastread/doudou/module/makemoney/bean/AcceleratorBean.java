/*
 * Holds the outcome of feeding an accelerator, along with named constants for the values that
 * zhuangtai can take.
 */
package com.renmelio.earn.fastread.doudou.module.makemoney.bean;

public class AcceleratorBean {
    public int zhuangtai;//状态 1 继续喂加速 2 小鸡成长满 3 加速蛋没了 4 今日已喂 5 今日已领取每日任务
    public int feeding_is_speed_up;//喂加速蛋所花的时间：秒
    public int is_got_new_egg;//是否领取到加速蛋，1：领取到，0 为未领取到

    /**
     * The five constants run from 1 to 5 in the same order as the codes listed beside zhuangtai,
     * so compare zhuangtai against these rather than against raw numbers.
     */
    public static  final int STATUS_ACCELERATOR_CONTINUE=1;
    public static final  int STATUS_ACCELERATOR_UPPER_LIMMIT=2;
    public static final  int STATUS_ACCELERATOR_EMPTY=3;
    public static final  int STATUS_ACCELERATOR_FEED=4;
    public static final  int STATUS_ACCELERATOR_RECEIVE_FEED=5;

    @Override
    public String toString() {
        // feeding_level_time is not included in this string.
        return "AcceleratorBean{" +
                "zhuangtai=" + zhuangtai +
                ", feeding_is_speed_up=" + feeding_is_speed_up +
                ", is_got_new_egg=" + is_got_new_egg +
                '}';
    }

    public int feeding_level_time;//	小鸡等级时间戳
}

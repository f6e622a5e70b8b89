/*
 * Lottery setup: two cooling-time strings, an activity_id, and two lists of Awards that share one
 * element type.
 */
package com.renmelio.earn.fastread.doudou.module.makemoney.bean;

import java.util.List;

public class LotteryInfo {
    public String config_cooling_time;
    public String user_cooling_time;
    public List<Awards> draw_info, user_info;
    public String activity_id;

    /**
     * Every field of Awards is a String, including position and num.
     */
    public static class Awards {
        public String prize_title;
        public String position;//	位置 1-8 顺时针
        public String num;
        public String unit;
        public String prize_image;
    }


}

/*
 * Plain data holder with public fields and no logic. A name-based JSON mapping, such as the Gson
 * converter BaseRetrofit registers, fills fields by their exact names. Renaming a field would
 * therefore leave it at its default of 0 or null.
 */
package com.renmelio.common.fastread.doudou.common.net.bean;

/**
 * 小鸡数据
 */
public class ChickenData {
    public String board_content;
    public String board_content_check;
    public String board_content_msg;
    public int bulletion_board_switch;
    public int collected_egg_num;
    public int feed_precent;
    public int feeding_level_time;
    public int is_advert;
    public int is_chicken_first;
    public int is_feeding;
    public int is_first_egg;
    public int is_sicked;
    public int is_wy;
    public String jj_niackname_check;
    public int new_egg_num;
    public int quicken_card;
    public int today_max;
    public int today_num;
    public int user_feed_num;
    public int package_egg_num;
    public int received_package_egg_num;
    public String avatar_url;
    public String nickname;
    public String nickname_msg;
    public String nickname_state;
    public String niackname_check;
    public String headimgurl_check;
    public String headimgurl_msg;
    public String headimgurl_state;
}

/*
 * Nested data model: one DaBaoYouLi plus lists of WeiYangYouLi and BangDingYouLi, each carrying
 * Content records. DaBaoYouLi holds a list of Content, while the other two each hold a single
 * Content, so code that reads content must handle both shapes. Each toString calls down into the
 * next level, so printing the top object prints the whole tree. Apart from the lists and nested
 * objects, every field is a String.
 */
package com.renmelio.earn.fastread.doudou.module.makemoney.bean;

import java.util.List;

public class YangJiYouLiBean {
    /**
     * A single object rather than a list, and it stays null when unset.
     */
    public DaBaoYouLi dabaoyouli;
    public List<WeiYangYouLi> weiyangyouli;
    public List<BangDingYouLi> bangdingyouli;

    @Override
    public String toString() {
        // The lists print through List.toString, which shows each element's toString inside
        // brackets; a null list prints as null.
        return "YangJiYouLiBean{" +
                "dabaoyouli=" + dabaoyouli +
                ", weiyangyouli=" + weiyangyouli +
                ", bangdingyouli=" + bangdingyouli +
                '}';
    }

    /**
     * Content is shared by all three reward types; every value, counts and the status flag
     * included, is a String, so numeric use needs parsing and a null check.
     */
    public static class Content {
        public String num; //累积金额
        public String egg_num; //累积鸡蛋
        public String is_status;  //领取状态:1领取过, 0未领取

        public String update_time;//更新时间
        public String total_num;//总量
        public String reg_time;//注册时间

        /**
         * A null field prints as 'null' inside the quotes, because string concatenation turns null
         * into the text null.
         */
        @Override
        public String toString() {
            return "Content{" +
                    "num='" + num + '\'' +
                    ", egg_num='" + egg_num + '\'' +
                    ", is_status='" + is_status + '\'' +
                    ", update_time='" + update_time + '\'' +
                    ", total_num='" + total_num + '\'' +
                    ", reg_time='" + reg_time + '\'' +
                    '}';
        }
    }

    /**
     * The only reward type whose content is a List rather than a single Content.
     */
    public static class DaBaoYouLi {
        public String id;   //养鸡优惠奖励id，领取必传
        public String user_id;//用户ID
        public String app_id;//激活码ID
        public String update_time;//更新时间
        public String jindu;//进度
        public String type; //类型

        public List<Content> content;  //具体内容，需要遍历

        @Override
        public String toString() {
            // content prints through List.toString, which calls Content.toString on each element.
            return "DaBaoYouLi{" +
                    "id='" + id + '\'' +
                    ", user_id='" + user_id + '\'' +
                    ", app_id='" + app_id + '\'' +
                    ", update_time='" + update_time + '\'' +
                    ", jindu='" + jindu + '\'' +
                    ", type='" + type + '\'' +
                    ", content=" + content +
                    '}';
        }
    }

    /**
     * WeiYangYouLi and BangDingYouLi have the same fields and toString layout; only the class name
     * in the output differs.
     */
    public static class WeiYangYouLi {
        public String id;   //养鸡优惠奖励id，领取必传
        public String user_id;//用户ID
        public String app_id;//激活码ID
        public Content content;  //具体内容
        public String update_time;//更新时间
        public String jindu;//进度
        public String type; //类型

        @Override
        public String toString() {
            return "WeiYangYouLi{" +
                    "id='" + id + '\'' +
                    ", user_id='" + user_id + '\'' +
                    ", app_id='" + app_id + '\'' +
                    ", content=" + content +
                    ", update_time='" + update_time + '\'' +
                    ", jindu='" + jindu + '\'' +
                    ", type='" + type + '\'' +
                    '}';
        }
    }

    /**
     * Neither this class nor WeiYangYouLi extends the other, so their values cannot be assigned
     * across types despite the matching fields.
     */
    public static class BangDingYouLi {

        public String id;   //养鸡优惠奖励id，领取必传
        public String user_id;//用户ID
        public String app_id;//激活码ID
        public Content content;  //具体内容
        public String update_time;//更新时间
        public String jindu;//进度
        public String type; //类型

        @Override
        public String toString() {
            // A null content prints as content=null without quotes, since the object field is not
            // wrapped in quote marks.
            return "BangDingYouLi{" +
                    "id='" + id + '\'' +
                    ", user_id='" + user_id + '\'' +
                    ", app_id='" + app_id + '\'' +
                    ", content=" + content +
                    ", update_time='" + update_time + '\'' +
                    ", jindu='" + jindu + '\'' +
                    ", type='" + type + '\'' +
                    '}';
        }
    }
}

/*
 * Holds mutable inputs for opening the reader. from_type and recommend_postion_id start as empty
 * strings, the other strings start as null, and ints and booleans start at 0 and false.
 */
package com.renmelio.common.fastread.doudou.common.business.commonbean;

public class ReaderInputParams {
    public boolean jump_to_home;// 是否跳转到首页
    public boolean continue_read;//是否继续阅读
    public String book_id;
    public String book_title;
    public String content_id;
    public String order;
    public int enterAnim;
    public int exitAnim;
    public String from_type = "";//分类，类似来源统计打点
    public String recommend_postion_id = "";


    public String task_id;
    public String task_sign;
}

/*
 * Record with a task id and name; is_extra is a String, while is_receive, num and extra_num are
 * ints.
 */
package com.renmelio.earn.fastread.doudou.module.makemoney.bean;

public class ReceiveResultBean {
    public String id;
    public String task_name;
    public String is_extra;
    public int is_receive;

    //领取对方更新获取最新鸡蛋数量
    public int num;
    public int extra_num;
}

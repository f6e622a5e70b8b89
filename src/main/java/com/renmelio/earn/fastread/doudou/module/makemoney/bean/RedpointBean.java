package com.renmelio.earn.fastread.doudou.module.makemoney.bean;

public class RedpointBean {
    public int not_read_user_num;// 未读福利小红点数量
    public int is_red_icon;//  转盘小红点 1 显示 0 不显示
}

package com.renmelio.earn.fastread.doudou.module.makemoney.bean;

public class ChickenHouseBean {
    /**
     * is_health 0 生病 1 健康
     * qinlijise 0是攻击加速状态 1不是
     */
    public int is_health;
    public int qinlijise;
}

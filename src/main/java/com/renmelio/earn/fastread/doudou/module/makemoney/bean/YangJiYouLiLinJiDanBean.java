/*
 * Single-field record holding an int egg_num, which stays 0 when unset.
 */
package com.renmelio.earn.fastread.doudou.module.makemoney.bean;

public class YangJiYouLiLinJiDanBean {
    public int egg_num;//临时蛋数量

}

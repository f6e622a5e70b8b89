/*
 * Single flag: is_show equal to 1 means show, any other value hide.
 */
package com.renmelio.personal.fastread.doudou.module.personal.bean;

public class InviteStatusBean {
    //1，显示，否则不显示
    public int is_show;

}

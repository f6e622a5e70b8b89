/*
 * Wraps one int status code for an accelerator event; the only constructor overwrites the default
 * 4 with its argument.
 */
package com.renmelio.earn.fastread.doudou.module.makemoney.event;

/**
 * describe: 加速器事件
 */
public class AccelerateEvent {
    public int event = 4;

    public static final int STATUS_ACCELERATOR_CONTINUE = 1; //可以继续用加速器
    public static final int STATUS_ACCELERATOR_FEED = 4; // 喂食物
    public static final int STATUS_REFRESH = 86819; //刷新


    public AccelerateEvent(int event) {
        this.event = event;
    }
}

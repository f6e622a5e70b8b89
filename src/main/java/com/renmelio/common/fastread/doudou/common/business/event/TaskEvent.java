/*
 * Task event whose type is BIND_PHONE, SIGN_IN or DAY_TASK_READ. The no-argument constructor
 * leaves type at 0, which is BIND_PHONE.
 */
package com.renmelio.common.fastread.doudou.common.business.event;

/**
 * 所有跟任务有关的都放到这里了不用每次都发送一个事件
 */

public class TaskEvent {

    public static final int BIND_PHONE = 0;
    public static final int SIGN_IN = 1;
    public static final int DAY_TASK_READ = 2;
    public int type;

    public TaskEvent() {

    }

    public TaskEvent(int type) {
        this.type = type;
    }
}

/*
 * Carries one int action code, normally one of the ACTION_ constants numbered 17 to 22, in a
 * mutable object whose field is set when it is constructed.
 */
package com.renmelio.earn.fastread.doudou.module.makemoney.task;

public class TaskActionEvent {
    public static final int ACTION_SHOUHUOSHOUDAN    = 17;
    public static final int ACTION_QINGLIJISHE       = 18;
    public static final int ACTION_SHOW_JISHI        = 19;
    public static final int ACTION_SHOW_FRIENDS      = 20;
    public static final int ACTION_WEIJIHESHUI       = 21;
    public static final int ACTION_YUJITONGLE        = 22;

    public int action;
    public TaskActionEvent(int action) {
        this.action = action;
    }
}

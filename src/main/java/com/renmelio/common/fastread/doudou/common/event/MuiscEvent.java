/*
 * Event carrying a mutable int type code set by its constructor.
 */
package com.renmelio.common.fastread.doudou.common.event;

/**
 * 背景音乐事件：101 栈顶页面可见，102 不可见
 */
public class MuiscEvent {
    public int type;

    public MuiscEvent(int type) {
        this.type = type;
    }
}

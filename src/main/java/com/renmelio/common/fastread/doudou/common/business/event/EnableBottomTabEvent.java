/*
 * Event holding one flag, enable, for the bottom tab.
 */
package com.renmelio.common.fastread.doudou.common.business.event;

public class EnableBottomTabEvent {
    public EnableBottomTabEvent(boolean enable) {
        this.enable = enable;
    }

    public boolean enable;
}

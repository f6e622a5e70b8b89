/*
 * Event carrying a single ad position value, adPos.
 */
package com.renmelio.common.fastread.doudou.common.business.event;

public class BackUpAdEvent {
    public int adPos;

    public BackUpAdEvent(int adPos) {
        this.adPos = adPos;
    }
}

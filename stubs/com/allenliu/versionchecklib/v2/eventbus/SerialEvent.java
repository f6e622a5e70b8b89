// Stand-in for AllenVersionChecker's event (com.allenliu.versionchecklib, not served), posted by the app itself.
package com.allenliu.versionchecklib.v2.eventbus;

public class SerialEvent {

    public int bussiness_type;

    public SerialEvent(int bussiness_type) {
        this.bussiness_type = bussiness_type;
    }
}

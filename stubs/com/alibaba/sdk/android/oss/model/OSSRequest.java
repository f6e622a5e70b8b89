// Stand-in for the Aliyun OSS Android SDK: what every request has.
package com.alibaba.sdk.android.oss.model;

public class OSSRequest {

    public enum CRC64Config {
        YES, NO
    }

    /** The real client checks the object's CRC-64 against the server's; this one leaves the check out. */
    public void setCRC64(CRC64Config crc64) {
    }
}

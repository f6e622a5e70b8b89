// Stand-in for Walle (com.meituan.android.walle.ChannelInfo, not served): the channel read from the APK.
package com.meituan.android.walle;

public class ChannelInfo {

    private final String channel;

    public ChannelInfo(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }
}

// Stand-in for Walle (com.meituan.android.walle.WalleChannelReader, not served): the APK here has no signing
// block with a channel, so there is no channel to read and the app's default channel applies.
package com.meituan.android.walle;

import android.content.Context;

public class WalleChannelReader {

    public static ChannelInfo getChannelInfo(Context context) {
        return null;
    }
}

// Stand-in for MobTech's SDK entry, com.mob.MobSDK: the stand-in ShareSDK needs no keys.
package com.mob;

import android.content.Context;

public class MobSDK {

    public static void init(Context context, String appKey, String appSecret) {
    }
}

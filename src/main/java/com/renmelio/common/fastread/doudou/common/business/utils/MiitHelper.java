/*
 * Keeps an AppIdsUpdater callback, which takes a single id string, in a final field that the
 * constructor sets once for getDeviceIds(Context).
 */
package com.renmelio.common.fastread.doudou.common.business.utils;

import android.content.Context;

/**
 * 移动安全联盟（MSA）设备标识（OAID）的获取。MSA 的 SDK 在这里只有 JLibrary 的初始化，设备不提供 OAID 时不回调。
 */
public class MiitHelper {

    public interface AppIdsUpdater {
        void OnIdsAvalid(String ids);
    }

    private final AppIdsUpdater mListener;

    public MiitHelper(AppIdsUpdater callback) {
        mListener = callback;
    }

    public void getDeviceIds(Context context) {
    }
}

/*
 * Saves and reads an int exposure time per prefix and id, in one MMKV store that is opened on
 * first use and then kept in a static field.
 */
package com.renmelio.common.fastread.doudou.common.business.ad.utils;

import com.tencent.mmkv.MMKV;

/**
 * 广告曝光时间Utils
 */
public class AdExploreTimeUtils {
    private static MMKV sMMKV ;

    private static void initIfNeed(){
        if(sMMKV != null){
            return;
        }
        sMMKV = MMKV.mmkvWithID("config_read_progress");
    }

    public static void saveAdExposureTime(String prefix,String id, int time_stamp){
        initIfNeed();
        sMMKV.edit().putInt(spliceToString(prefix,id),time_stamp).apply();
    }

    public static int getAdExposureTime(String prefix,String id){
        initIfNeed();
        // Returns 0 when nothing was saved under the key.
        return sMMKV.getInt(spliceToString(prefix,id),0);
    }

    /**
     * Example: prefix "feed" and id "7" give the key "exposurefeed7".
     */
    private static String spliceToString(String prefix, String id) {
        return new StringBuilder("exposure")
                .append(prefix)
                .append(id).toString();
    }
}

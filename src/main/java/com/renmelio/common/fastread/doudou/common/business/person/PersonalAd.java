/*
 * Holds the server's ad and vip timing. isVip decides whether the vip period is still running by
 * moving the server's cur_time forward by the device time elapsed since the object was created.
 */
package com.renmelio.common.fastread.doudou.common.business.person;

import android.os.SystemClock;

public class PersonalAd {
    public static final int STATUS_CLOSED = 0;
    public static final int STATUS_WORKING = 1;
    public static final int STATUS_EXPIRED = 2;
    public static final int STATUS_WORKING_FOREVER = 3;

    public long ad_start_time;
    public long ad_end_time;
    public int vip;
    public int ad_status;
    public long cur_time;

    /**
     * Captured once at construction with elapsedRealtime, which is not affected by wall-clock
     * changes.
     */
    private long local = SystemClock.elapsedRealtime();

    public boolean isVip() {
        if (vip == 0) {
            return false;
        }
        // Elapsed milliseconds become whole seconds. Example: ad_end_time 1000 and cur_time 900
        // leave 100; after 60 s, 100 > 60 gives true, and after 100 s it gives false.
        long diff = (SystemClock.elapsedRealtime() - local) / 1000;
        return ad_end_time - cur_time > diff;
    }

}

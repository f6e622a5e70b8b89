/*
 * Outcome of a lottery draw; getCoolingTime counts user_cooling_time down from the moment this
 * object was created.
 */
package com.renmelio.earn.fastread.doudou.module.makemoney.bean;

import android.support.annotation.Nullable;

public class LotteryResult {
    public String prize_title, prize_type, position, gift_id, user_name, user_cooling_time, prize_title_c, prize_image;

    /**
     * Set at construction, so elapsed time is measured from when the object was built.
     */
    private long localSysTime = System.currentTimeMillis();

    @Nullable
    public Long getCoolingTime() {
        try {
            // For example, user_cooling_time "60" with 15 seconds elapsed gives 45. The result
            // never drops below 0, and a null or non-numeric value returns null.
            return Math.max(Long.parseLong(user_cooling_time) - ((System.currentTimeMillis() - localSysTime) / 1000), 0);
        }catch (NumberFormatException e){
            return null;
        }
    }

    /**
     * Any prize_type other than "5", including null, counts as a win.
     */
    public boolean isWinning(){
        return !"5".equals(prize_type);
    }

}

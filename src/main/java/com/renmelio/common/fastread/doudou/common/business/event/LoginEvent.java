/*
 * Creating this event calls ADConfigs.updateAdConfig(true), so every construction triggers that
 * update.
 */
package com.renmelio.common.fastread.doudou.common.business.event;

import com.renmelio.common.fastread.doudou.common.business.ad.retrofit.ADConfigs;

public class LoginEvent {
    public LoginEvent() {
        ADConfigs.updateAdConfig(true);
    }

    public String is_new_user;

}

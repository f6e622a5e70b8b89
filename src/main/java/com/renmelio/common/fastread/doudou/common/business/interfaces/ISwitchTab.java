/*
 * Asks the implementer to switch to the tab for a key, which may be null.
 */
package com.renmelio.common.fastread.doudou.common.business.interfaces;

import android.support.annotation.Nullable;

public interface ISwitchTab {
    void switchTab(@Nullable String SwitchTabKey);
}

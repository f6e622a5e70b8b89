/*
 * Lets other code read and adjust the main home screen: the current tab key, red point state, top
 * task, back-press callback and edit mode.
 */
package com.renmelio.common.fastread.doudou.common.business.interfaces;

import com.renmelio.common.fastread.doudou.common.util.RedPointCenter;

public interface IMainHomeInterface {

    int getCurTabKey();

    void setRedPoint(RedPointCenter.RedPointEvent redPointEvent);

    String getTopTask();
    
    public void setFragmentOnBackPressed(IFragmentOnBackPressed callback);
    
    public void setEditable(boolean editable);
}

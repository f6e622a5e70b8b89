/*
 * Controller calls onShowed once its overlay is up and the first page is shown, and onRemoved once
 * the overlay is detached, passing itself each time.
 */
package com.renmelio.common.fastread.doudou.common.view.guide.listener;

import com.renmelio.common.fastread.doudou.common.view.guide.core.Controller;

/**
 * 引导显示、移除的回调
 */
public interface OnGuideChangedListener {
    void onShowed(Controller controller);

    void onRemoved(Controller controller);
}

/*
 * Runnable wrapper around PatchUtils.checkPatch, which initSplash schedules on the main thread.
 */
package com.renmelio.home.fastread.doudou.module.activity

import com.renmelio.common.fastread.doudou.common.hotfix.PatchUtils

internal object PatchCheckRunnable : Runnable {
    override fun run() {
        PatchUtils.checkPatch()
    }

}

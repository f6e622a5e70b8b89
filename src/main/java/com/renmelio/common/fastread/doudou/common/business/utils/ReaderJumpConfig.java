/*
 * Entry point that BookUtils.processJump calls for type 1 jumps, passing a ReaderInputParams that
 * carries the book id.
 */
package com.renmelio.common.fastread.doudou.common.business.utils;

import android.content.Context;

import com.renmelio.common.fastread.doudou.common.business.commonbean.ReaderInputParams;

public class ReaderJumpConfig {

    private static long sClickTime;

    /**
     * 已废弃，不再执行跳转
     */
    @Deprecated
    public static void startReaderActivity(Context context, ReaderInputParams inputParams) {
    }
}

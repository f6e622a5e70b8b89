package com.renmelio.common.flashverify;

/**
 * 一键登录授权页上的协议点击
 */
public class FlashClickEvent {
    /**
     * verifyStatus 0：隐私政策
     * verifyStatus 1：用户协议
     */
    public int verifyStatus;
}

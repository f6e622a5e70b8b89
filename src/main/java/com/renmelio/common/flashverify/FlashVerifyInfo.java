package com.renmelio.common.flashverify;

public class FlashVerifyInfo {
    /**
     * verify_status 0：该用户在本次验证中本人操作
     * verify_status 1：该用户在本次验证中由他人其他操作
     */
    public int verifyStatus;
}

/*
 * Sign-in result. status is STATUS_SUCCESS, STATUS_ALREADY or STATUS_FAILURE, with coin and
 * continueDay set by the sender. The no-argument constructor leaves status at 0, which equals
 * STATUS_SUCCESS.
 */
package com.renmelio.common.fastread.doudou.common.business.event;

public class SignInEvent {
    public static final int STATUS_SUCCESS = 0;
    //21021 : 已经签到
    public static final int STATUS_ALREADY = 21021;
    public static final int STATUS_FAILURE = 2;
    public int status;
    public int coin;// 领取的金币数
    public int continueDay;// 已经连续签到了多少天

    public SignInEvent(int status) {
        this.status = status;
    }

    public SignInEvent() {

    }
}

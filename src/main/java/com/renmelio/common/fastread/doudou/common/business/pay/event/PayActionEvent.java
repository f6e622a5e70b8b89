/*
 * Describes the outcome of a payment: the PAYMENT type used, whether it succeeded, the error code
 * and text, and the source mark.
 */
package com.renmelio.common.fastread.doudou.common.business.pay.event;

public class PayActionEvent {
    public interface PAYMENT {
        int WEI_XIN = 1;
        int ZHI_FU_BAO = 2;
    }
    public int payment;
    public String errDesc;
    public String mark;

    public int errCode;

    public boolean isSuccess;//是否支付成功

    public static final int FINISH_PAGE = 8188889;
}

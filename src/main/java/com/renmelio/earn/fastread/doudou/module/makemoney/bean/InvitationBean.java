/*
 * Pairs a ShareBean with the invitation_code string; it holds fields only and has no logic.
 */
package com.renmelio.earn.fastread.doudou.module.makemoney.bean;

import com.renmelio.common.fastread.doudou.common.share.ShareBean;

public class InvitationBean {
    public ShareBean share;
    public String invitation_code;
}

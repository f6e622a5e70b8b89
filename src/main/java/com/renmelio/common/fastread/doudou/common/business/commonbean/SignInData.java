/*
 * Pairs a SignInfo summary with the list of per-day SignInBeanNew entries.
 */
package com.renmelio.common.fastread.doudou.common.business.commonbean;

import java.util.List;

public class SignInData {
    public SignInfo other;
    public List<SignInBeanNew> lists;
}

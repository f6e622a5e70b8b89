/*
 * Holds a list of FeedHbBean entries together with the subsidy_no and count_down values.
 */
package com.renmelio.earn.fastread.doudou.module.makemoney.bean;

import java.util.List;

public class FeedHbResult {
    public List<FeedHbBean> hb_lists;
    public String subsidy_no;
    public int count_down;
}

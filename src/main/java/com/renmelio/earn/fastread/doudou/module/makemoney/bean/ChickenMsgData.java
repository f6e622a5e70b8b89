/*
 * Groups BubblesBean records into four separate lists named bind, healthy, ill and stolen; a list
 * that is never set stays null.
 */
package com.renmelio.earn.fastread.doudou.module.makemoney.bean;

import java.util.List;

public class ChickenMsgData {
    public List<BubblesBean> bind;
    public List<BubblesBean> healthy;
    public List<BubblesBean> ill;
    public List<BubblesBean> stolen;
}

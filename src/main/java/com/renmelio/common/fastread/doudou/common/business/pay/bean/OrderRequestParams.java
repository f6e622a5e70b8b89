/*
 * Holds the fields of an order request and turns them into JSON through JsonUtils.bean2Json in
 * toJsonStr. Creating an instance also records where the order came from. The constructor copies
 * the top activity's toString() from ActivityMgr into mark, and leaves mark empty when there is no
 * top activity or it is finishing. It then always saves mark with MMKVDefaultManager.setPayMark,
 * so each new instance replaces the stored mark.
 */
package com.renmelio.common.fastread.doudou.common.business.pay.bean;

import android.app.Activity;

import com.renmelio.common.fastread.doudou.common.business.manager.MMKVDefaultManager;
import com.renmelio.common.fastread.doudou.common.util.ActivityMgr;
import com.renmelio.common.fastread.doudou.common.util.JsonUtils;

public class OrderRequestParams {
    public String book_id;//主商品id
    public String coupon_id;//优惠券id，可选
    public int business_type;//下单商品类别，可选
    public int total_fee;//购买数量，充值需要
    public String user_free_add = "1";//充值需要
    public String mark = "";//充值需要 标记充值来源
    public int pay_type;//支付类型 1微信 2支付宝
    public int coin;//金币数量
    public int day;
    public String vippayconf_id;


    public String shop_order_id;

    public OrderRequestParams() {
        Activity topActivity = ActivityMgr.getInstance().peek();
        if (topActivity != null && !topActivity.isFinishing()) {
            mark = topActivity.toString();
        }
        MMKVDefaultManager.getInstance().setPayMark(mark);
    }

    public String toJsonStr(){
        return JsonUtils.bean2Json(this);
    }
}

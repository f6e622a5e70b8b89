/*
 * EventBus message that reports an address change together with the address bean.
 * BuildAddressActivity posts codes 1 to 3, and PackedFragment acts only on code 0.
 */
package com.renmelio.ecommerce.event;

import com.renmelio.ecommerce.bean.AddressBean;

/**
 * 收货地址变化：0 选中，1 新建，2 编辑，3 删除
 */
public class AddrEvent {
    public int code;
    public AddressBean item;

    public AddrEvent(int code, AddressBean item) {
        this.code = code;
        this.item = item;
    }
}

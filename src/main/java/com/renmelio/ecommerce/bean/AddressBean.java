/*
 * Shipping address with public string fields as sent by the server. It is Serializable so it can
 * travel as an Intent extra to the edit screen.
 */
package com.renmelio.ecommerce.bean;

import java.io.Serializable;

/**
 * 收货地址
 */
public class AddressBean implements Serializable {
    /**
     * Sent as id when editing or deleting the address.
     */
    public String id;
    public String consignee;
    public String mobile;
    public String is_default; // "1" 默认地址
    public String province_info;
    public String city_info;
    public String district_info;
    public String address;
}

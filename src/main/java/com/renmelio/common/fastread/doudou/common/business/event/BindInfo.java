/*
 * Binding record. type holds TYPE_WECHAT or TYPE_PHONE, ext holds an arbitrary JSON object, and
 * isUnbind marks an unbind. result is excluded from fastjson serialization in both directions, so
 * it exists only in memory.
 */
package com.renmelio.common.fastread.doudou.common.business.event;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 绑定信息
 */

public class BindInfo {
    public Object ext;//json实体
    public boolean isUnbind = false;
    @JSONField(serialize = false, deserialize = false)
    public boolean result = false;
    public String type; // 1 微信, 2 手机

    public static final String TYPE_WECHAT = "1";
    public static final String TYPE_PHONE = "2";

    public BindInfo(boolean result) {
        this.result = result;
    }

    public BindInfo(boolean result, boolean isUnbind) {
        this.result = result;
        this.isUnbind = isUnbind;
    }
}

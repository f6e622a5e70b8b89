package com.renmelio.common.fastread.doudou.common.business.event;

/**
 * 绑定设备
 */

public class BindDeviceEvent {
}

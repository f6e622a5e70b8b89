package com.renmelio.personal.fastread.doudou.module.personal.presenter;

/**
 * 通讯录好友请求体（PersonCenterService.getContactsFriends，未使用）
 */
public class ContactsFriendsRequestParams {
}

package com.renmelio.common.fastread.doudou.common.net.bean;

/**
 * 阅读页关键词配置（MMKVDefaultManager 以 json 保存）
 */
public class KeyWord {
}

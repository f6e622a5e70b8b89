package com.renmelio.common.fastread.doudou.common.net.retrofit;

/**
 * 动态域名的请求：与 SimpleRetrofit 同为 MAIN_HOST（可由调试广播切换）
 */
public class DynamicSimpleRetrofit extends SimpleRetrofit {
}

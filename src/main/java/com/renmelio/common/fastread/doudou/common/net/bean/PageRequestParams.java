package com.renmelio.common.fastread.doudou.common.net.bean;

/**
 * 分页请求参数，通过 @Obj 展开为 page、num
 */
public class PageRequestParams {
    public int page = 1;
    public int num = 20;
}

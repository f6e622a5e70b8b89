package com.renmelio.common.fastread.doudou.common.net;

import com.renmelio.common.fastread.doudou.common.net.bean.BaseResult;

/**
 * Call 方式请求的返回结构，与 BaseResult 相同
 */
public class ResponseData<T> extends BaseResult<T> {
}

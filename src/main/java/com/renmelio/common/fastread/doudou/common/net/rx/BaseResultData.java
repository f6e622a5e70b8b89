/*
 * Mapping function for RxJava map that reduces a BaseResult to the value returned by its data()
 * method.
 */
package com.renmelio.common.fastread.doudou.common.net.rx;

import io.reactivex.functions.Function;

import com.renmelio.common.fastread.doudou.common.net.bean.BaseResult;

public class BaseResultData<T> implements Function<BaseResult<T>, T> {
    @Override
    public T apply(BaseResult<T> result) throws Exception {
        return result.data();
    }
}

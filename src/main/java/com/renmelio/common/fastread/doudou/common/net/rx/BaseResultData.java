package com.renmelio.common.fastread.doudou.common.net.rx;

import a.a.d.e_2;

import com.renmelio.common.fastread.doudou.common.net.bean.BaseResult;

public class BaseResultData<T> implements e_2<BaseResult<T>, T> {
    @Override
    public T apply(BaseResult<T> result) throws Exception {
        return result.data();
    }
}

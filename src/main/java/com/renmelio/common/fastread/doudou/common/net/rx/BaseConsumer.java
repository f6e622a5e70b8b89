/*
 * Unpacks a non-null BaseResult envelope for RxJava subscribe calls. Status code 0 delivers the
 * payload to onResponse, any other code forwards the server code and message to onError, and a
 * missing result or status reports FAIL_CODE (-1) with "no data".
 */
package com.renmelio.common.fastread.doudou.common.net.rx;

import io.reactivex.functions.Consumer;

import com.renmelio.common.fastread.doudou.common.net.bean.BaseResult;

public abstract class BaseConsumer<T> implements Consumer<BaseResult<T>> {
    public final int SUCCESS_CODE = 0;
    public final int FAIL_CODE = -1;

    public abstract void onResponse(BaseResult<T> result, T data);

    public void onError(int code, String msg) {
    }

    @Override
    public void accept(BaseResult<T> result) {

        if (result.result == null || result.result.status == null) {
            onError(FAIL_CODE, "no data");
            return;
        }

        if (result.result.status.code == SUCCESS_CODE) {
            onResponse(result, result.result.data);
        } else {
            onError(result.result.status.code, result.result.status.msg);
        }
    }
}

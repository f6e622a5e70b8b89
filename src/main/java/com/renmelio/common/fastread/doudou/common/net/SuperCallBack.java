/*
 * Retrofit callback that unwraps ResponseData through BaseResult.data and hands the payload to
 * onSuccess. HTTP errors without a body, server failure codes and network errors all end in
 * onFailure, which by default only logs.
 */
package com.renmelio.common.fastread.doudou.common.net;

import com.renmelio.common.fastread.doudou.common.util.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Call 方式请求的回调：成功码时 onSuccess(data)，失败码或网络异常时 onFailure
 */
public abstract class SuperCallBack<T> implements Callback<ResponseData<T>> {

    public abstract void onSuccess(Call<ResponseData<T>> call, T data);

    @Override
    public void onResponse(Call<ResponseData<T>> call, Response<ResponseData<T>> response) {
        ResponseData<T> body = response.body();
        // Retrofit leaves the body null for non-2xx responses and empty bodies; the message then
        // carries the status, such as "http 404".
        if (body == null) {
            onFailure(call, new IllegalStateException("http " + response.code()));
            return;
        }
        T data;
        try {
            // Throws InvalidDataException when the server code is not the success code, so
            // onSuccess only sees successful payloads, which may still be null.
            data = body.data();
        } catch (Exception e) {
            onFailure(call, e);
            return;
        }
        onSuccess(call, data);
    }

    @Override
    public void onFailure(Call<ResponseData<T>> call, Throwable t) {
        // Override this to react to failures; the default only logs the request url and the error.
        LogUtil.loge("SuperCallBack", call.request().url() + " " + t);
    }
}

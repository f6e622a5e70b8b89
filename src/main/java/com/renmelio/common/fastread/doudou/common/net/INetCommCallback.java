/*
 * Callback pair for a request: the data on success, or an error code and message.
 */
package com.renmelio.common.fastread.doudou.common.net;

public interface INetCommCallback<T> {
    void onResponse(T data);

    void onError(int code, String msg);
}

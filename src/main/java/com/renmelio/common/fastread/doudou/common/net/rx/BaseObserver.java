/*
 * Full RxJava Observer counterpart of BaseConsumer: it stores the Disposable from onSubscribe and
 * passes it to onResponse so the subscriber can dispose, routes server envelopes by status code,
 * and turns stream errors into onError(-1, message). onFinish runs only on normal completion,
 * since RxJava ends a stream with either onError or onComplete, never both.
 */
package com.renmelio.common.fastread.doudou.common.net.rx;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import android.text.TextUtils;

import com.renmelio.common.fastread.doudou.common.net.bean.BaseResult;

public abstract class BaseObserver<T> implements Observer<BaseResult<T>> {
    protected Disposable mDisposable;
    private final int SUCCESS_CODE = 0;
    private final int FAIL_CODE = -11282;
    private final int FAIL_CODE_ERROR = -1;

    public abstract void onResponse(BaseResult<T> result, T data, Disposable disposable);

    public void onError(int code, String msg) {
    }

    public void onFinish() {
    }

    @Override
    public void onSubscribe(Disposable d) {
        mDisposable = d;
    }

    @Override
    public void onNext(BaseResult<T> result) {
        if (result.result == null || result.result.status == null) {
            // A missing envelope uses -11282, which keeps it distinct from the -1 used for thrown
            // errors.
            onError(FAIL_CODE, "no data");
            return;
        }

        if (result.result.status.code == SUCCESS_CODE) {
            onResponse(result, result.result.data, mDisposable);
        } else {
            onError(result.result.status.code, result.result.status.msg);
        }
    }

    @Override
    public void onError(Throwable e) {
        String msg = "error";
        // A throwable with a non-empty message gets the network hint shown to the user; a null
        // throwable or an empty message keeps the generic "error".
        if (e != null&&!TextUtils.isEmpty(e.getMessage())) {
            msg = "网络不给力,请检查网络!";
            e.printStackTrace();
        }

        onError(FAIL_CODE_ERROR, msg);
    }

    @Override
    public void onComplete() {
        onFinish();
    }
}

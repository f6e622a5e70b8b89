// Stand-in for the Aliyun OSS Android SDK: a running asynchronous request that can be cancelled.
package com.alibaba.sdk.android.oss.internal;

import okhttp3.Call;

public class OSSAsyncTask<T> {

    private volatile boolean canceled;
    private volatile Call call;

    /** The HTTP call the task is waiting for (set by OSSClient); a cancelled task cancels it. */
    public void setCall(Call call) {
        this.call = call;
        if (canceled) {
            call.cancel();
        }
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void cancel() {
        canceled = true;
        Call running = call;
        if (running != null) {
            running.cancel();
        }
    }
}

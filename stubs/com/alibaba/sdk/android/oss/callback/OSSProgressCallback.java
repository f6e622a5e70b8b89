// Stand-in for the Aliyun OSS Android SDK: upload progress (called on the worker thread).
package com.alibaba.sdk.android.oss.callback;

public interface OSSProgressCallback<T> {

    void onProgress(T request, long currentSize, long totalSize);
}

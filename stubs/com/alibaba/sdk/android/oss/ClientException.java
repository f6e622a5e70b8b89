// Stand-in for the Aliyun OSS Android SDK: a failure on the client's side (network, token, file, or cancelled).
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {

    private final boolean canceled;

    public ClientException(String message, Throwable cause, boolean canceled) {
        super(message, cause);
        this.canceled = canceled;
    }

    public boolean isCanceledException() {
        return canceled;
    }
}

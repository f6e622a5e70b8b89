// Stand-in for the Aliyun OSS Android SDK: the OSS server refused the request.
package com.alibaba.sdk.android.oss;

public class ServiceException extends Exception {

    public ServiceException(int statusCode, String message) {
        super("[StatusCode]: " + statusCode + " [Message]: " + message);
    }
}

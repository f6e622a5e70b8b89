/*
 * Parameters for one network-error report. It extends SignedParams, so the shared signed
 * parameters travel with the url, code and message set by the constructor.
 */
package com.renmelio.common.fastread.doudou.common.net.bean;

import com.renmelio.common.fastread.doudou.app.sign.SignedParams;

/**
 * 网络异常日志上报参数：出错的请求地址、http 状态码（连接失败为 -1）和错误信息，连同签名公共参数
 */
public class ErrorLogRequest extends SignedParams {
    public String url;
    /**
     * BaseRetrofit passes -1 when the connection itself fails and the HTTP status otherwise.
     */
    public int code;
    public String msg;

    public ErrorLogRequest(String url, int code, String msg) {
        this.url = url;
        this.code = code;
        this.msg = msg;
    }
}

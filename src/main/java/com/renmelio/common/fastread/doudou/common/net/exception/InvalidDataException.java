/*
 * Checked exception carrying a numeric code beside the message. BaseResult.data throws it with the
 * server's status code, or with -1 when the envelope is missing.
 */
package com.renmelio.common.fastread.doudou.common.net.exception;

/**
 * 服务器返回失败码时的异常，code 为服务器的 status.code，message 为 status.msg
 */
public class InvalidDataException extends Exception {
    private final int code;

    public InvalidDataException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

/*
 * Server envelope holding a status code and message, the payload and paging numbers. data() turns
 * a failure status into an exception.
 */
package com.renmelio.common.fastread.doudou.common.net.bean;

import com.renmelio.common.fastread.doudou.common.net.exception.InvalidDataException;

/**
 * 服务器返回的统一结构：result{status{code,msg},data,total_page,cur_page}
 */
public class BaseResult<T> {
    public static final int SUCCESS_CODE = 0;

    public Result<T> result;

    public static class Result<T> {
        public Status status;
        public T data;
        public int total_page;
        public int cur_page;
    }

    public static class Status {
        public int code;
        public String msg;
    }

    public static boolean isNotNull(BaseResult<?> baseResult) {
        // Checks only that the payload is present, not the status code.
        return baseResult != null && baseResult.result != null && baseResult.result.data != null;
    }

    /**
     * 成功时返回 data，失败码时抛出带服务器 code 和 msg 的 InvalidDataException
     */
    public T data() throws InvalidDataException {
        // A missing result or status reports code -1 with "no data". For example, status code 5
        // with msg "x" throws InvalidDataException(5, "x"), while code 0 returns data even when it
        // is null.
        if (result == null || result.status == null) {
            throw new InvalidDataException(-1, "no data");
        }
        if (result.status.code != SUCCESS_CODE) {
            throw new InvalidDataException(result.status.code, result.status.msg);
        }
        return result.data;
    }
}

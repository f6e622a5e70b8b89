/*
 * Holds one process-wide counter, starting at 100000, that the signer reads and advances by 1000
 * for each request timestamp.
 */
package com.renmelio.common.fastread.doudou.app.sign

import java.util.concurrent.atomic.AtomicInteger

class RequestTimeHolder {
    companion object {
        private var requestTime : AtomicInteger = AtomicInteger()
        init {
            requestTime = AtomicInteger(100000)
        }
        fun getRequestTime(): AtomicInteger {
            return requestTime
        }
    }
}

/*
 * Holds a book id, readable only through its getter, with no other state or logic.
 */
package com.renmelio.common.fastread.doudou.common.business.commonbean;

/**
 * 听书播放进度（MMKVDefaultManager 以 json 保存）
 */
public class AudioBookRecord {
    private String bookId;

    public String getBookId() {
        return bookId;
    }
}

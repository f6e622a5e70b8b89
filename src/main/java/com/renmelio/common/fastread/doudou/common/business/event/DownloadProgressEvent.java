/*
 * Event for a download progress change of one book, identified by bookId. It carries a message
 * text and whether a chapter group finished.
 */
package com.renmelio.common.fastread.doudou.common.business.event;

/**
 * 下载进度发生变化
 */

public class DownloadProgressEvent {
    public String bookId;

    public String message;

    /**
     * 是否完成章节组下载
     */
    public boolean isGroupFinish = false;

    public DownloadProgressEvent(String bookId, String message, boolean isGroupFinish) {
        this.bookId = bookId;
        this.message = message;
        this.isGroupFinish = isGroupFinish;
    }
}

package com.renmelio.common.fastread.doudou.common.business.event;

public class ShelfEvent {
    /**
     * SELECT_ALL           全选
     * CANCEL_ALL           取消全选
     * DELETE_SHELF_BOOK    删除书架中书籍
     */
    public static final int SELECT_ALL = 0;
    public static final int CANCEL_ALL = 1;
    public static final int DELETE_SHELF_BOOK = 3;
    public static final int DELETE_RECENT_BOOK = 4;

    /**
     * ADD_TO_SHELF         添加到书架
     * UPDATE_BOOK_STATUS   更新书籍状态
     * REFRESH_RECENT       刷新最近阅读
     * REFRESH_SHELF        刷新书架
     */
    public static final int ADD_TO_SHELF = 5;
    public static final int UPDATE_BOOK_STATUS = 6;
    public static final int REFRESH_SHELF = 7;
    public static final int REFRESH_RECENT = 8;

    /**
     * 消息类型：
     * ADD_TO_SHELF_SUCCESS         添加到书架成功
     * ADD_TO_SHELF_FAIL            添加到书架失败
     * DEL_FROM_SHELF_SUCCESS       从书架删除成功
     * DEL_FROM_SHELF_FAIL          从书架删除失败
     */
    public static final int ADD_TO_SHELF_SUCCESS = 9;
    public static final int ADD_TO_SHELF_FAIL = 10;
    public static final int DEL_FROM_SHELF_SUCCESS = 11;
    public static final int DEL_FROM_SHELF_FAIL = 12;

    /**
     * ADD_WEB_SHELF_SUCCESS        将网页添加到书架成功
     * OPEN_READER                  阅读器
     * ADD_AUDIO_SHELF_SUCCESS      将有声书添加到书架成功
     */
    public static final int ADD_WEB_SHELF_SUCCESS = 13;
    public static final int OPEN_READER = 14;
    public static final int ADD_AUDIO_SHELF_SUCCESS = 15;

    public int code;
    public Object obj;

    public ShelfEvent(int code) {
        this.code = code;
    }
}

/*
 * An immutable pair of a tab id and its label text, both set in the constructor and read through
 * getters.
 */
package com.renmelio.common.fastread.doudou.common.view.tablayout;

/**
 * 底部标签
 */
public class TabEntity {

    private final int tabId;
    private final String text;

    public TabEntity(int tabId, String text) {
        this.tabId = tabId;
        this.text = text;
    }

    public int getTabId() {
        return tabId;
    }

    public String getText() {
        return text;
    }
}

// Stand-in for dl7 recycler's MultiItemEntity (com.dl7.recycler, not served): an item that names its view type.
package com.dl7.recycler.entity;

public class MultiItemEntity {

    protected int itemType;

    public MultiItemEntity(int itemType) {
        this.itemType = itemType;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}

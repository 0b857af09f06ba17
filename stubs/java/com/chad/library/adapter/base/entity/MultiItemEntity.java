package com.chad.library.adapter.base.entity;

/**
 * Stand-in for BRVAH's MultiItemEntity (the library is not served): an item that names the row
 * type BaseMultiItemQuickAdapter binds it with.
 */
public interface MultiItemEntity {
    int getItemType();
}

package com.solrebex.video.pojo;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One row of the search results: a video (type 1) or a user (type 2).
 */
public class MultipleItem implements MultiItemEntity {
    public int itemType;
    public Video video;
    public User user;

    public MultipleItem(int itemType, Video video, User user) {
        this.itemType = itemType;
        this.video = video;
        this.user = user;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}

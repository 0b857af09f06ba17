package com.solrebex.video.adapter

import android.support.v7.util.DiffUtil
import com.solrebex.video.pojo.Video

/**
 * Compares two versions of the feed: the same video by id, the same contents by value.
 */
class HomeDiffCallBack(private val oldList: List<Video>?, private val newList: List<Video>) : DiffUtil.Callback() {
    override fun getOldListSize() = oldList?.size ?: 0

    override fun getNewListSize() = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) = oldList!![oldItemPosition].id == newList[newItemPosition].id

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) = oldList!![oldItemPosition] == newList[newItemPosition]
}

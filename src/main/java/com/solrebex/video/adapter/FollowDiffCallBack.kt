package com.solrebex.video.adapter

import android.support.v7.util.DiffUtil
import com.solrebex.video.pojo.Fans

/**
 * Compares two versions of a follow list: the same row by the user's id, the same contents by value.
 */
class FollowDiffCallBack(private val oldList: List<Fans>, private val newList: List<Fans>) : DiffUtil.Callback() {
    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) = oldList[oldItemPosition].user.id == newList[newItemPosition].user.id

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) = oldList[oldItemPosition] == newList[newItemPosition]
}

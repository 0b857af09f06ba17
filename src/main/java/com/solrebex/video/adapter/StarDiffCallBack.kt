package com.solrebex.video.adapter

import android.support.v7.util.DiffUtil
import com.solrebex.video.pojo.StarVideo

/**
 * Compares two versions of the favourites: the same row by type and object id, the same contents
 * by value.
 */
class StarDiffCallBack(private val oldList: List<StarVideo>, private val newList: List<StarVideo>) : DiffUtil.Callback() {
    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldList[oldItemPosition]
        val new = newList[newItemPosition]
        return old.type == new.type && old.objectId == new.objectId
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) = oldList[oldItemPosition] == newList[newItemPosition]
}

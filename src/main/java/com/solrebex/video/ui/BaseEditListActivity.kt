package com.solrebex.video.ui

import android.support.v7.widget.RecyclerView
import android.view.MenuItem
import android.view.View
import com.belrovio.core.BaseListActivity1
import com.solrebex.video.R

/**
 * A list whose rows can be selected for removal: the menu's edit item turns edit mode on and off,
 * a tap selects a row by its position, and the remove button hands the selection to onSureRemove.
 */
abstract class BaseEditListActivity<T> : BaseListActivity1<T>() {

    private var editMode = false
    private val selected = mutableSetOf<Int>()

    abstract fun onItemClick(position: Int)

    abstract fun onSureRemove()

    override fun getLayoutId() = R.layout.activity_base_edit_list

    override fun getMenuId() = R.menu.menu_edit

    override fun initLogic() {
        super.initLogic()
        findViewById<View>(R.id.remove).setOnClickListener {
            if (selected.isNotEmpty()) onSureRemove()
        }
    }

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        if (item?.itemId != R.id.edit) return false
        if (editMode) exitEditMode() else setEditMode(true)
        return true
    }

    override fun onItemClick(recyclerView: RecyclerView, itemView: View, position: Int) {
        if (editMode) {
            if (!selected.remove(position)) selected.add(position)
            mAdapter.notifyItemChanged(position)
        } else {
            onItemClick(position)
        }
    }

    fun isEditMode() = editMode

    fun isSelected(position: Int) = position in selected

    fun getSelectedItems(): List<T> = selected.sorted().map { mAdapter.data[it] }

    fun exitEditMode() = setEditMode(false)

    private fun setEditMode(on: Boolean) {
        editMode = on
        selected.clear()
        mToolbar.menu.findItem(R.id.edit).title = if (on) "完成" else "编辑"
        findViewById<View>(R.id.remove).visibility = if (on) View.VISIBLE else View.GONE
        mAdapter.notifyDataSetChanged()
    }
}

/*
 * Turns DiffUtil's position-based callback into item-based comparisons. setItems stores both
 * lists, and the position overrides look items up and pass them to the abstract model comparisons.
 * setItems must run before DiffUtil.calculateDiff, which ReflectAdapter does in setNewItems.
 */
package com.norreza.reflectadapter.adapter

import android.support.v7.util.DiffUtil

abstract class BaseDiffCallback<M : BaseAdapterModel> : DiffUtil.Callback() {

    /**
     * Empty until setItems, so a diff run before it sees two empty lists.
     */
    private var oldItems : List<M> = emptyList()
    private var newItems : List<M> = emptyList()

    fun setItems(oldItems: List<M>, newItems: List<M>) {
        this.oldItems = oldItems
        this.newItems = newItems
    }

    override fun getOldListSize(): Int = oldItems.size
    override fun getNewListSize(): Int = newItems.size

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean
            = areContentsTheSame(oldItems[oldItemPosition], newItems[newItemPosition])

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean
            = areItemsTheSame(oldItems[oldItemPosition], newItems[newItemPosition])

    abstract fun areItemsTheSame(oldItem: M, newItem: M) : Boolean
    abstract fun areContentsTheSame(oldItem: M, newItem: M) : Boolean

}

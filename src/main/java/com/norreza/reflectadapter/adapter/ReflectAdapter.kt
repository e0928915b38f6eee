/*
 * Picks a delegate for each item. The view type is the index of the first registered delegate
 * whose modelType equals the item's class, and that index finds the delegate again when holders
 * are created and bound. setNewItems replaces the list, diffing through diffCallback when one is
 * set and otherwise refreshing everything.
 */
package com.norreza.reflectadapter.adapter

import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import com.norreza.reflectadapter.extensions.isNotNull

import java.lang.reflect.Type

open class ReflectAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    protected open var items : MutableList<BaseAdapterModel> = mutableListOf()
    protected open val delegates : MutableSet<BaseAdapterDelegate> = mutableSetOf()

    var diffCallback : BaseDiffCallback<BaseAdapterModel>? = null

    fun setNewItems(newItems: List<BaseAdapterModel>, notifyAdapter: Boolean = true) {
        if (diffCallback.isNotNull()) {
            if (notifyAdapter) {
                diffCallback!!.setItems(items, newItems)
                // The diff is computed and dispatched while items still holds the old contents.
                val result = DiffUtil.calculateDiff(diffCallback!!)
                result.dispatchUpdatesTo(this)
            }

            // With notifyAdapter false, the list is swapped without any notification, leaving that
            // to the caller.
            items.clear()
            items.addAll(newItems)
        } else {
            items.clear()
            items.addAll(newItems)

            if (notifyAdapter) {
                notifyDataSetChanged()
            }
        }
    }

    fun <T : BaseAdapterDelegate> addDelegate(delegate: T) : ReflectAdapter {
        // The same instance is added only once, and the linked set's insertion order fixes each
        // delegate's view type index.
        if (!delegates.contains(delegate)) { delegates.add(delegate) }
        return this
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // An item no delegate handles gets type -1 from indexOfFirst, which yields null here and
        // the exception below.
        val delegate = delegates.elementAtOrNull(viewType)
        return delegate?.createViewHolder(parent)
                ?: throw RuntimeException("Wrong view modelType: $viewType")
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return delegates.indexOfFirst { it.modelType == item.javaClass }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The type is recomputed from the item. With delegates [A, B] and an item of class B, it
        // is 1.
        val viewType = getItemViewType(position)
        val delegate = delegates.elementAtOrNull(viewType)
        if (delegate != null) {
            delegate.bindView(getItem(position), holder as BaseViewHolder<BaseAdapterModel>)
        } else {
            throw RuntimeException("Wrong view modelType: $viewType")
        }
    }

    private fun getItem(position: Int) : BaseAdapterModel {
        return items[position]
    }

    fun getDelegateType(position: Int) : Type {
        val item = getItem(position)
        // first throws NoSuchElementException when no delegate's modelType equals the item's
        // class.
        return delegates.first { it.modelType == item.javaClass }.modelType
    }

}

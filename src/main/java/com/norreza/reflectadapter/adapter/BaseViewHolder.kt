/*
 * Holder that shows one model type through bind. BaseAdapterDelegate builds subclasses
 * reflectively from a one-View primary constructor and passes any listener to setListener, which
 * does nothing unless overridden.
 */
package com.norreza.reflectadapter.adapter

import android.support.v7.widget.RecyclerView
import android.view.View

abstract class BaseViewHolder<M : BaseAdapterModel>(view: View) : RecyclerView.ViewHolder(view) {

    interface IItemEvents

    abstract fun bind(model: M)

    open fun setListener(listener: IItemEvents) {
    }

}

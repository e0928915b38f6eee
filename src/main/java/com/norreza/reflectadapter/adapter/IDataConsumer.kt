package com.norreza.reflectadapter.adapter

interface IDataConsumer<T> {

    /**
     * Sets items as data source for adapter
     *
     * @param items new items for adapter
     * @param notifyAdapter flag that indicated that adapter should be notified
     */

    fun setItems(items: List<T>, notifyAdapter: Boolean)

    /**
     * Payload is non-null, so every caller must supply one.
     */
    fun updateItem(item: T, payload: Any)

}

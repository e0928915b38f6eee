/*
 * Inflates a layout resource with this ViewGroup as parent; with attachToRoot true, LayoutInflater
 * returns the parent instead of the new view.
 */
package com.norreza.reflectadapter.extensions

import android.support.annotation.LayoutRes
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

@JvmOverloads
fun ViewGroup.inflate(@LayoutRes layoutRes: Int, attachToRoot: Boolean = false): View {
    // Passing this as parent applies its layout params even when attachToRoot is false.
    return LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)
}

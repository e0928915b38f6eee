/*
 * Helpers on nullable receivers for null tests and reified casts.
 */
package com.norreza.reflectadapter.extensions

fun Any?.isNull() = this == null

fun Any?.isNotNull() = !isNull()

/**
 * Returns null instead of throwing when the value isn't a T.
 */
private inline fun <reified T> Any?.castTo(): T? = this as? T

private inline fun <reified T> Any?.unsafeCastTo(): T = this as T

private inline fun <reified T> Any?.unsafeCastTo(block: (T) -> Unit): T = (this as T).also(block)

/*
 * Runtime-visible class annotation pairing a model class with a holder class.
 */
package com.norreza.reflectadapter.annotations

import kotlin.reflect.KClass

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class AdapterDelegate(
    val model: KClass<*>,
    val holder: KClass<*>
)

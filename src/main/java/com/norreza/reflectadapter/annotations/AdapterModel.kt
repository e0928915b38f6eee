/*
 * Class marker annotation retained at runtime, so reflection can detect it.
 */
package com.norreza.reflectadapter.annotations

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class AdapterModel

/*
 * Parameterless class marker retained at runtime for reflective lookup.
 */
package com.norreza.reflectadapter.annotations

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class AdapterViewHolder

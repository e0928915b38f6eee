/*
 * Reads the subclass's AdapterDelegate annotation at construction to learn which holder class to
 * build and which model class it serves, throwing a RuntimeException if the delegate, holder or
 * model lacks its annotation. ReflectAdapter matches items to a delegate by comparing their class
 * with modelType. It then calls createViewHolder, which inflates provideItemLayout into the parent
 * and passes that view to the holder's primary constructor, and later calls bindView. Any listener
 * given here is handed to each new holder.
 */
package com.norreza.reflectadapter.adapter

import android.view.View
import android.view.ViewGroup

import com.norreza.reflectadapter.annotations.AdapterDelegate
import com.norreza.reflectadapter.annotations.AdapterModel
import com.norreza.reflectadapter.annotations.AdapterViewHolder
import com.norreza.reflectadapter.extensions.inflate

import java.lang.reflect.Type

import kotlin.reflect.KClass
import kotlin.reflect.full.findAnnotation
import kotlin.reflect.full.primaryConstructor
import kotlin.reflect.jvm.jvmName

abstract class BaseAdapterDelegate(
        private val listener: BaseViewHolder.IItemEvents?
) {

    /**
     * Compared by exact class equality, so an item whose class is a subclass of the annotated
     * model matches no delegate.
     */
    lateinit var modelType : Type
        private set

    /**
     * Read only by createHolderInstance; init either assigns it or throws, so every constructed
     * delegate has it set.
     */
    private lateinit var holderClazz : KClass<*>

    init {
        // Holder and model classes come from the annotations and must carry their own annotations
        val delegateAnnotation = javaClass.kotlin.findAnnotation<AdapterDelegate>()

        if (delegateAnnotation != null) {
            val holderAnnotation = delegateAnnotation.holder.findAnnotation<AdapterViewHolder>()

            if (holderAnnotation != null) {
                holderClazz = delegateAnnotation.holder
            } else {
                throwException(delegateAnnotation.holder, AdapterViewHolder::class)
            }

            val modelAnnotation = delegateAnnotation.model.findAnnotation<AdapterModel>()

            if (modelAnnotation != null) {
                modelType = delegateAnnotation.model.java
            } else {
                throwException(delegateAnnotation.model, AdapterModel::class)
            }

        } else {
            throwException(javaClass.kotlin, AdapterDelegate::class)
        }
    }

    fun <M : BaseAdapterModel, H : BaseViewHolder<in M>> bindView(model: M, holder: H) {
        holder.bind(model)
    }

    abstract fun provideItemLayout() : Int

    protected open fun getHolderView(parent: ViewGroup) : View {
        return parent.inflate(provideItemLayout(), false)
    }

    @Suppress("UNCHECKED_CAST")
    protected open fun createHolderInstance(parent: ViewGroup) : BaseViewHolder<*> {
        // The holder's primary constructor must accept exactly one View; with no primary
        // constructor the safe call yields null and the cast below throws.
        val constructor = holderClazz.primaryConstructor
        val holder = constructor?.call(getHolderView(parent)) as BaseViewHolder<*>
        listener?.let { holder.setListener(it) }

        return holder
    }

    fun createViewHolder(parent: ViewGroup) : BaseViewHolder<*> = createHolderInstance(parent)

    /**
     * For example, a model class lacking AdapterModel produces its JVM name followed by "must be
     * annotated with" and the annotation's JVM name.
     */
    private fun throwException(targetClazz : KClass<*>, annotationClazz : KClass<*>) : Nothing
            = throw RuntimeException(targetClazz.jvmName + " must be annotated with " + annotationClazz.jvmName + " annotation")
}

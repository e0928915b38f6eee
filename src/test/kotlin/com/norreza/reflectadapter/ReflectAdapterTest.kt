/*
 * Robolectric tests drive ReflectAdapter through annotated fixture models, holders and delegates,
 * some of which deliberately lack an annotation. Each test registers delegates with addDelegate
 * and sets items with setNewItems. It then either inspects the adapter directly or lays out a
 * RecyclerView at a fixed size, so that rows get created and bound. Recorder, registered as a data
 * observer, captures the notifications that setNewItems sends, with and without diffCallback. The
 * last test checks the ViewGroup.inflate extension on its own.
 */
package com.norreza.reflectadapter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.View.MeasureSpec
import android.widget.FrameLayout
import android.widget.TextView

import com.norreza.reflectadapter.adapter.BaseAdapterDelegate
import com.norreza.reflectadapter.adapter.BaseAdapterModel
import com.norreza.reflectadapter.adapter.BaseDiffCallback
import com.norreza.reflectadapter.adapter.BaseViewHolder
import com.norreza.reflectadapter.adapter.ReflectAdapter
import com.norreza.reflectadapter.annotations.AdapterDelegate
import com.norreza.reflectadapter.annotations.AdapterModel
import com.norreza.reflectadapter.annotations.AdapterViewHolder
import com.norreza.reflectadapter.extensions.inflate

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@AdapterModel
open class Fruit(val id: Int, val name: String) : BaseAdapterModel()

class RipeFruit : Fruit(0, "ripe")

@AdapterModel
class Veg(val name: String) : BaseAdapterModel()

class PlainModel : BaseAdapterModel()

/**
 * A single shared instance lets the tests compare listeners by identity with assertSame.
 */
object Events : BaseViewHolder.IItemEvents

@AdapterViewHolder
class FruitHolder(view: View) : BaseViewHolder<Fruit>(view) {
    var events: IItemEvents? = null
    override fun bind(model: Fruit) { (itemView as TextView).text = "fruit ${model.name}" }
    override fun setListener(listener: IItemEvents) { events = listener }
}

@AdapterViewHolder
class VegHolder(view: View) : BaseViewHolder<Veg>(view) {
    override fun bind(model: Veg) { (itemView as TextView).text = "veg ${model.name}" }
}

class PlainHolder(view: View) : BaseViewHolder<Fruit>(view) {
    override fun bind(model: Fruit) {}
}

/**
 * simple_list_item_1 is a single TextView with id text1; rows() and the id assertion rely on that.
 */
abstract class ListItemDelegate(listener: BaseViewHolder.IItemEvents?) : BaseAdapterDelegate(listener) {
    override fun provideItemLayout() = android.R.layout.simple_list_item_1
}

@AdapterDelegate(Fruit::class, FruitHolder::class)
class FruitDelegate(listener: BaseViewHolder.IItemEvents? = null) : ListItemDelegate(listener)

@AdapterDelegate(Veg::class, VegHolder::class)
class VegDelegate : ListItemDelegate(null)

class UnannotatedDelegate : ListItemDelegate(null)

@AdapterDelegate(Fruit::class, PlainHolder::class)
class PlainHolderDelegate : ListItemDelegate(null)

@AdapterDelegate(PlainModel::class, FruitHolder::class)
class PlainModelDelegate : ListItemDelegate(null)

/**
 * Both methods cast to Fruit, so this callback only works when the old and new lists hold nothing
 * but Fruit. Identity is the id and contents are the name.
 */
class FruitDiff : BaseDiffCallback<BaseAdapterModel>() {
    override fun areItemsTheSame(oldItem: BaseAdapterModel, newItem: BaseAdapterModel) =
        (oldItem as Fruit).id == (newItem as Fruit).id
    override fun areContentsTheSame(oldItem: BaseAdapterModel, newItem: BaseAdapterModel) =
        (oldItem as Fruit).name == (newItem as Fruit).name
}

/** Records each notification that the adapter sends. */
class Recorder : RecyclerView.AdapterDataObserver() {
    val events = mutableListOf<String>()
    override fun onChanged() { events += "changed" }
    override fun onItemRangeChanged(start: Int, count: Int) { events += "changed $start+$count" }
    override fun onItemRangeInserted(start: Int, count: Int) { events += "inserted $start+$count" }
    override fun onItemRangeRemoved(start: Int, count: Int) { events += "removed $start+$count" }
    /**
     * Only the from and to positions are recorded; the count is dropped.
     */
    override fun onItemRangeMoved(from: Int, to: Int, count: Int) { events += "moved $from->$to" }
}

@RunWith(RobolectricTestRunner::class)
class ReflectAdapterTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * Items must already be set when this is called, because the first layout is what creates and
     * binds the rows.
     */
    private fun show(adapter: ReflectAdapter): RecyclerView {
        val list = RecyclerView(context)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        list.itemAnimator = null // no disappearing rows kept for animations
        layOut(list)
        return list
    }

    /**
     * An exact 480 by 2000 size gives every test's few rows room, so all of them become children
     * and rows() sees the whole list.
     */
    private fun layOut(list: RecyclerView) {
        list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(2000, MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 2000)
    }

    /**
     * Children come back in adapter order because nothing is scrolled and every item fits.
     */
    private fun rows(list: RecyclerView) = (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }

    @Test
    fun mixedItemsShowAsRowsOfTheirOwnDelegates() {
        val fruit = FruitDelegate()
        // The same delegate is added twice, yet the view types are 0, 1, 0, so the duplicate gets
        // no view type of its own.
        val adapter = ReflectAdapter().addDelegate(fruit).addDelegate(fruit).addDelegate(VegDelegate())
        adapter.setNewItems(listOf(Fruit(1, "apple"), Veg("leek"), Fruit(2, "pear")))
        val list = show(adapter)

        assertEquals(listOf("fruit apple", "veg leek", "fruit pear"), rows(list))
        assertEquals(listOf(0, 1, 0), (0..2).map { adapter.getItemViewType(it) })
        assertEquals(listOf(FruitHolder::class, VegHolder::class, FruitHolder::class),
            (0..2).map { list.getChildViewHolder(list.getChildAt(it))::class })
        assertTrue((0..2).all { list.getChildAt(it).id == android.R.id.text1 })

        // RipeFruit matches no delegate, so getItemViewType yields -1, and binding it during the
        // next layout throws.
        adapter.setNewItems(listOf(RipeFruit()))
        val error = assertThrows(RuntimeException::class.java) { layOut(list) }
        assertEquals("Wrong view modelType: -1", error.message)
    }

    @Test
    fun newItemsWithoutDiffNotifyDataSetChangedUnlessAskedNotTo() {
        val adapter = ReflectAdapter().addDelegate(FruitDelegate())
        val recorder = Recorder()
        adapter.registerAdapterDataObserver(recorder)

        adapter.setNewItems(listOf(Fruit(1, "apple"), Fruit(2, "pear")))
        assertEquals(listOf("changed"), recorder.events)
        assertEquals(2, adapter.itemCount)

        // With notifyAdapter false, the items are still replaced (itemCount drops to 1), but
        // observers hear nothing.
        adapter.setNewItems(listOf(Fruit(3, "plum")), notifyAdapter = false)
        assertEquals(listOf("changed"), recorder.events)
        assertEquals(1, adapter.itemCount)
    }

    @Test
    fun newItemsWithDiffCallbackDispatchTheDiffAgainstTheOldItems() {
        val adapter = ReflectAdapter().addDelegate(FruitDelegate())
        adapter.setNewItems(listOf(Fruit(1, "apple"), Fruit(2, "pear"), Fruit(3, "plum"), Fruit(4, "fig")))
        val list = show(adapter)
        // diffCallback is set only after the first items, so that setNewItems used a plain change
        // notification. The recorder is registered later, so it sees only the diff.
        adapter.diffCallback = FruitDiff()
        val recorder = Recorder()
        adapter.registerAdapterDataObserver(recorder)

        // Trace, old 1,2,3,4 to new 4,1,3,5: inserting kiwi at 3 gives 1,2,3,kiwi,4; removing pear
        // at 1 gives 1,3,kiwi,4; changing 0 updates apple's name; moving 3 to 0 brings fig first,
        // giving 4,1,3,kiwi.
        adapter.setNewItems(listOf(Fruit(4, "fig"), Fruit(1, "green apple"), Fruit(3, "plum"), Fruit(5, "kiwi")))
        // A second layout rebinds the rows, so rows() reflects the dispatched updates.
        layOut(list)

        assertEquals(listOf("inserted 3+1", "removed 1+1", "changed 0+1", "moved 3->0"), recorder.events)
        assertEquals(listOf("fruit fig", "fruit green apple", "fruit plum", "fruit kiwi"), rows(list))
    }

    @Test
    fun delegateWithoutItsAnnotationsThrowsNamingTheClass() {
        val pkg = "com.norreza.reflectadapter"
        // The keys are constructor lambdas, because the error comes from the delegate's
        // constructor. Its message names whichever class is missing its annotation.
        val cases = mapOf(
            { UnannotatedDelegate() } to "$pkg.UnannotatedDelegate must be annotated with $pkg.annotations.AdapterDelegate annotation",
            { PlainHolderDelegate() } to "$pkg.PlainHolder must be annotated with $pkg.annotations.AdapterViewHolder annotation",
            { PlainModelDelegate() } to "$pkg.PlainModel must be annotated with $pkg.annotations.AdapterModel annotation")
        cases.forEach { (create, message) ->
            assertEquals(message, assertThrows(RuntimeException::class.java) { create() }.message)
        }
    }

    @Test
    fun delegateHandsItsListenerToEachHolderItCreates() {
        val adapter = ReflectAdapter().addDelegate(FruitDelegate(Events))
        adapter.setNewItems(listOf(Fruit(1, "apple"), Fruit(2, "pear")))
        val list = show(adapter)
        (0..1).forEach { assertSame(Events, (list.getChildViewHolder(list.getChildAt(it)) as FruitHolder).events) }

        // createViewHolder is called directly with a bare FrameLayout parent and no adapter. With
        // a null listener, the holder's events stays null.
        val withoutListener = FruitDelegate(null).createViewHolder(FrameLayout(context)) as FruitHolder
        assertNull(withoutListener.events)
    }

    @Test
    fun delegateTypeIsTheModelClassOfTheHandlingDelegate() {
        val adapter = ReflectAdapter().addDelegate(FruitDelegate()).addDelegate(VegDelegate())
        // getDelegateType returns the model class of the delegate that handles the item at that
        // position.
        adapter.setNewItems(listOf(Veg("leek"), Fruit(1, "apple"), RipeFruit()))

        assertEquals(Veg::class.java, adapter.getDelegateType(0))
        assertEquals(Fruit::class.java, adapter.getDelegateType(1))
        // RipeFruit has no matching delegate, so the lookup finds nothing and throws.
        assertThrows(NoSuchElementException::class.java) { adapter.getDelegateType(2) }
    }

    @Test
    fun inflateAppliesParentLayoutParamsAndAttachesOnlyWhenAsked() {
        val parent = FrameLayout(context)

        // By default the row is not attached, but it still gets FrameLayout params from the
        // parent.
        val row = parent.inflate(android.R.layout.simple_list_item_1)
        assertTrue(row is TextView && row.layoutParams is FrameLayout.LayoutParams)
        assertNull(row.parent)
        assertEquals(0, parent.childCount)

        // With attachToRoot true, the returned view is the parent itself and the row becomes its
        // child.
        assertSame(parent, parent.inflate(android.R.layout.simple_list_item_1, true))
        assertEquals(1, parent.childCount)
    }
}

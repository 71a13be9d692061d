/*
 * Wraps an inflated RecyclerView with a horizontal LinearLayoutManager and exposes its
 * HorizontalSliderAdapter and current item. A global layout listener pads the list from the
 * adapter's edgeSpacing and itemWidthRatio once the view has a width. Setting currentItem scrolls
 * so that the adapter's snap helper lands on the requested position.
 */
package cc.join.join_cycling.classes.customControls.horizontalSliderView

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.utils.DimensionsUtils

class HorizontalSliderView : RelativeLayout {

    lateinit var recyclerView: RecyclerView
        private set

    /**
     * Runs on every layout until width is positive, then removes itself. With width 1000 and ratio
     * .8 the end padding is 200 px, which lets the last cell scroll up to the start. With no
     * adapter, the end padding is the whole width.
     */
    private val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Start padding from the edge spacing, end padding from the width not taken by an item
            recyclerView.setPadding(
                    DimensionsUtils.dpToPx(adapter?.edgeSpacing ?: 0f),
                    0,
                    (width * (1 - (adapter?.itemWidthRatio ?: 0f))).toInt(),
                    0)
            // Lets cells draw across the padding instead of being clipped at its edge.
            recyclerView.clipToPadding = false

            if (width > 0)
                viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    }

    constructor(context: Context) : super(context) {
        initialize()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialize()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initialize()
    }

    private fun scrollToItem(position: Int) {
        val viewHolder = recyclerView.findViewHolderForLayoutPosition(position)
        if (viewHolder != null) {
            recyclerView.scrollToPosition(position)
            recyclerView.smoothScrollBy(1, 0) // move by one pixel so the snap helper settles on the item
            return
        }

        // The item isn't laid out yet: scroll to it and retry once a scroll reports no horizontal movement
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Removed on its first callback, so each call to scrollToItem retries at most once
                // from here.
                recyclerView.removeOnScrollListener(this)

// Has finished scrolling
                if (dx == 0)
                    scrollToItem(position)
            }
        })

        recyclerView.scrollToPosition(position)
    }

    private fun initialize() {

        LayoutInflater.from(context).inflate(R.layout.v0, this)
        recyclerView = findViewById(R.id.i7)
        // The currentItem getter casts to LinearLayoutManager, so this manager must not be
        // replaced with another type.
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recyclerView.setHasFixedSize(true)
        recyclerView.isNestedScrollingEnabled = false

        viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    fun notifyDataChanged() {
        adapter?.notifyDataSetChanged()
    }

    /**
     * Reads back null if the RecyclerView holds an adapter of any other type.
     */
    var adapter: HorizontalSliderAdapter?
        get() = recyclerView.adapter as? HorizontalSliderAdapter?
        set(adapter) {
            recyclerView.adapter = adapter
        }

    /**
     * Returns the first visible position, or RecyclerView.NO_POSITION when nothing is shown;
     * setting it goes through scrollToItem.
     */
    var currentItem: Int
        get() = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        set(position) {
            scrollToItem(position)
        }
}

/*
 * Drives a horizontal slider of fixed-ratio cells inside a HorizontalSliderView. The constructor
 * attaches a StartSnapHelper to the view's RecyclerView, along with a scroll listener that shrinks
 * each cell by its distance from the snap point. Subclasses supply onSelectionChanged, and item
 * views passed through applyItemLayout are sized and have their clicks routed to onItemClicked.
 * Clicking a cell beside the snapped one scrolls one cell width toward it, while clicking the
 * snapped cell reports it as selected. When looping is true, each scroll that settles also reports
 * the snapped position if it changed.
 */
package cc.join.join_cycling.classes.customControls.horizontalSliderView

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.classes.views.viewHolders.sliderViewHolders.ButtonSliderViewHolder

abstract class HorizontalSliderAdapter(protected val sliderView: HorizontalSliderView,
                                       protected open val dataSource: HorizontalSliderAdapterDataSource?,
								       private var looping: Boolean = false): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	private val snapHelper = StartSnapHelper()
	/**
	 * Last position reported by updateSelectedPosition; it starts at -1, so the first snapped
	 * position found always counts as a change.
	 */
	private var selectedPosition = -1

	open val itemWidthRatio = .8f
	open val edgeSpacing = 15f
	open val scaleDecay = .05f

	private var clickListener: View.OnClickListener

	companion object {}

	init {
		// Cleared first because SnapHelper.attachToRecyclerView throws if another fling listener
		// is already set on the RecyclerView.
		sliderView.recyclerView.onFlingListener = null			// Remove any existing fling listener

		snapHelper.attachToRecyclerView(sliderView.recyclerView)                   // Attach new helper
		sliderView.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
			override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
				if (newState == RecyclerView.SCROLL_STATE_IDLE && looping) {
					updateSelectedPosition()
				}
			}
			override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
				super.onScrolled(recyclerView, dx, dy)

				// Scale each item depending on how far it is from the snap position
				val itemCount = recyclerView.adapter?.itemCount ?: 0
				for (position in 0..itemCount) {
					val child = recyclerView.findViewHolderForAdapterPosition(position)?.itemView ?: continue
					if (recyclerView.layoutManager != null) {
						val snapDistance = snapHelper.calculateDistanceToFinalSnap(recyclerView.layoutManager!!, child)?.get(0) ?: 0
						try {
							// With scaleDecay .05, a cell one full width away from its snap point
							// gets scaleX 0.95, two widths away gets 0.9, and a snapped cell keeps
							// 1.
							child.scaleX = 1f - scaleDecay * (Math.abs(snapDistance.toFloat()) / child.width)
						} catch (e: IllegalArgumentException) {}
					}
				}
			}
		})

		clickListener = View.OnClickListener {
			onItemClicked(it)
		}
	}

	private fun updateSelectedPosition() {
		sliderView.recyclerView.layoutManager?.let {
			snapHelper.findSnapView(it)?.let {snappedView ->
				val position = it.getPosition(snappedView)

				if (selectedPosition != position) {
					selectedPosition = position
					onSelectionChanged(position)
				}
			}
		}
	}

	private fun onItemClicked(view: View) {
		val layoutManager = sliderView.recyclerView.layoutManager ?: return
		// The snap helper is read back from the fling listener, so clicks do nothing if that
		// listener was replaced after construction.
		val snapHelper = sliderView.recyclerView.onFlingListener as? StartSnapHelper
		if (snapHelper == null) return
		val snappedView = snapHelper.findSnapView(layoutManager) ?: return
		val selectedPosition = sliderView.recyclerView.getChildAdapterPosition(snappedView)
		val clickedPosition = sliderView.recyclerView.getChildAdapterPosition(view)

		// Adjust slide to target view
		if (selectedPosition < clickedPosition)
			// Scrolls exactly one cell width, so a click on a cell two positions away still
			// advances only one cell per tap before snapping settles.
			sliderView.recyclerView.smoothScrollBy(view.width, 0)
		else if (selectedPosition > clickedPosition)
			sliderView.recyclerView.smoothScrollBy(-view.width, 0)
		else
			onSelectionChanged(clickedPosition)
	}

	override fun getItemCount(): Int {
		val data = dataSource ?: return 0

		var count = data.getCount(sliderView)

		// Plus AddCell view on the end, if one is required
		if (data.hasFooter(sliderView))
			// Example: getCount of 5 with a footer gives 6 items.
			count++

		return count
	}

	protected abstract fun onSelectionChanged(position: Int)

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		if (holder is ButtonSliderViewHolder) {
			val cellInfo = dataSource?.getCellInfo(sliderView, position)
			holder.bind(cellInfo)

			// Start margin: half of the width not taken by the item
			val itemWidth = sliderView.measuredWidth * (1 - itemWidthRatio)
			// With measuredWidth 1000 and itemWidthRatio .8, the 200 px not used by a cell gives a
			// 100 px start margin.
			holder.setStartMargin((itemWidth / 2).toInt())
		}
	}

	protected fun applyItemLayout(view: View, parent: ViewGroup) {
		// Set height and width of child view
		val itemWidth = parent.measuredWidth * itemWidthRatio
		view.layoutParams.width = itemWidth.toInt()
		// Cells take the parent's full height and a fixed share of its width, so a 1000 px parent
		// with ratio .8 gives 800 px cells.
		view.layoutParams.height = parent.measuredHeight
		view.setOnClickListener(clickListener)
	}
}

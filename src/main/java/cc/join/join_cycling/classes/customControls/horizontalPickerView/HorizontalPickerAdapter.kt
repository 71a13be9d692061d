/*
 * Base adapter for a horizontal RecyclerView picker that keeps one item snapped to the center and
 * tracks its position in selectedIndex. The init block puts a LinearSnapHelper on the list, and
 * its fling target comes from resolveSnapPosition, so a fling moves at most one item. A scroll
 * listener records the snapped child once scrolling is idle and calls onSelectionChanged.
 * layoutItem sizes an item to half the parent's width and attaches a click handler that scrolls a
 * neighbouring item toward the center. setSelectedPosition scrolls to the new position;
 * setPositionSilently does not.
 */
package cc.join.join_cycling.classes.customControls.horizontalPickerView

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

abstract class HorizontalPickerAdapter(protected val pickerView: HorizontalPickerView) : RecyclerView.Adapter<RecyclerView.ViewHolder?>() {
  companion object {

    /**
     * Delegates to the adapter's resolveSnapPosition, which also updates selectedIndex as a side
     * effect.
     */
    private fun findSnapPosition(adapter: HorizontalPickerAdapter, view: View, lm: RecyclerView.LayoutManager, velocityX: Int): Int {
      return adapter.resolveSnapPosition(view, lm, velocityX)
    }

    /**
     * Scrolls one item width toward the clicked child: a child after the snapped one scrolls by
     * +width, a child before it by -width, and the snapped child itself does nothing. The cast
     * relies on the list's fling listener being the LinearSnapHelper installed in init. If no
     * child is snapped, the click is ignored.
     */
    private fun onItemClick(adapter: HorizontalPickerAdapter, view: View?) {
      val helper = adapter.pickerView.recyclerView.onFlingListener as LinearSnapHelper
      val snappedChild = helper.findSnapView(adapter.pickerView.recyclerView.layoutManager)
        ?: return
      val selectedPosition = adapter.pickerView.recyclerView.getChildAdapterPosition(snappedChild)
      val adapterPosition = adapter.pickerView.recyclerView.getChildAdapterPosition(view!!)

      if(selectedPosition < adapterPosition)
        adapter.pickerView.recyclerView.smoothScrollBy(view.width, 0)
      else if(selectedPosition > adapterPosition)
        adapter.pickerView.recyclerView.smoothScrollBy(-view.width, 0)
    }
  }

  ////////////////////////////////////////////////////////////////////////////////////////////////////
  // to hold current center view

  ////////////////////////////////////////////////////////////////////////////////////////////////////
  // to hold on click listener

  private var selectedIndex = RecyclerView.NO_POSITION
  /**
   * A single listener instance is shared by every item that layoutItem prepares.
   */
  private val itemClickListener: View.OnClickListener = View.OnClickListener { v -> onItemClick(this@HorizontalPickerAdapter, v) }
  init
  {
    val helper: SnapHelper = object : LinearSnapHelper()
    {
      override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int): Int
      {
        val view = findSnapView(layoutManager)
          ?: return RecyclerView.NO_POSITION
        return findSnapPosition(this@HorizontalPickerAdapter, view, layoutManager, velocityX)
      }
    }

    // Clearing first is required, because attachToRecyclerView throws an IllegalStateException
    // when the list already has a different fling listener, for example the helper of an earlier
    // adapter.
    pickerView.recyclerView.onFlingListener = null
    helper.attachToRecyclerView(pickerView.recyclerView)
    pickerView.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener()
    {
      override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int)
      {
        super.onScrollStateChanged(recyclerView, newState)

        // A later adapter installed its own helper on this list, so this listener is no longer needed.
        if(recyclerView.onFlingListener !== helper)
        {
          recyclerView.removeOnScrollListener(this)
          return
        }

        // Only the idle state is handled, so the selection is reported once after the scroll
        // settles, not while dragging or settling.
        if(recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE)
          return

        // notify center view change when scroll state is idle
        val centerView = helper.findSnapView(recyclerView.layoutManager)
        if(centerView != null)
        {
          this@HorizontalPickerAdapter.selectedIndex = recyclerView.getChildAdapterPosition(centerView)
          onSelectionChanged()
        }
      }
    })
  }

  /**
   * Targets one item past the centered one in the fling direction, or keeps selectedIndex when
   * velocityX is 0, then clamps to 0..itemCount-1. With 10 items, center 4 and negative velocity
   * give 3; center 9 and positive velocity give 10, clamped to 9. With no items, the clamp yields
   * -1, which equals NO_POSITION.
   */
  private fun resolveSnapPosition(view: View, lm: RecyclerView.LayoutManager, velocityX: Int): Int
  {
    val centerPosition = lm.getPosition(view)
    var targetPosition: Int = this@HorizontalPickerAdapter.selectedIndex

    if(velocityX < 0)
      targetPosition = centerPosition - 1
    else if(velocityX > 0)
      targetPosition = centerPosition + 1

    val sanitizedPosition = Math.min(lm.itemCount - 1, Math.max(targetPosition, 0))

    if(sanitizedPosition != selectedIndex)
      selectedIndex = sanitizedPosition

    return selectedIndex
  }

  /**
   * Called after selectedIndex is updated, each time scrolling comes to rest on a snapped child.
   */
  protected abstract fun onSelectionChanged()

  protected val currentPosition: Int
      get() = selectedIndex

  ////////////////////////////////////////////////////////////////////////////////////////////////////

  val selectedPosition: Int
      get() = selectedIndex

  /**
   * Items are half the parent's measured width and its full height, so with the picker view's
   * half-width padding on each side, the first and last items can reach the center. The view must
   * already have layoutParams.
   */
  protected fun layoutItem(view: View, parent: ViewGroup)
  {
    val itemWidth = parent.measuredWidth / 2
    view.layoutParams.width = itemWidth
    view.layoutParams.height = parent.measuredHeight
    view.setOnClickListener(itemClickListener)
  }

  ////////////////////////////////////////////////////////////////////////////////////////////////////
  // configurations
  fun setSelectedPosition(selectedPosition: Int)
  {
    // A repeated value is ignored. Otherwise the value is stored and the list scrolls to it.
    // scrollToItem does nothing while the view has zero width; in that case the global layout
    // listener scrolls there once the view is laid out.
    if(selectedPosition == this.selectedIndex)
      return

    this.selectedIndex = selectedPosition
    pickerView.scrollToItem(this.selectedIndex)
  }

  /**
   * Only updates selectedIndex: no scroll happens and onSelectionChanged is not called.
   */
  protected fun setPositionSilently(selectedPosition: Int)
  {
    this.selectedIndex = selectedPosition
  }
}

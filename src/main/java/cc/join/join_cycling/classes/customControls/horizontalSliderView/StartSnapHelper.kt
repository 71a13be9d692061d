/*
 * Aligns the start of one child of a horizontal list with the list's start padding. findSnapView
 * picks the child whose start is nearest that line, and calculateDistanceToFinalSnap gives the
 * horizontal offset to it. A fling moves one position from that child in the fling's direction.
 */
package cc.join.join_cycling.classes.customControls.horizontalSliderView

import android.view.View
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

// Snap helper that snaps to the start of a view instead of its center
class StartSnapHelper : SnapHelper() {

	/**
	 * Cached for the last layout manager seen and rebuilt when a different one is passed; it is
	 * always horizontal.
	 */
	private var orientationHelper: OrientationHelper? = null

	private fun distanceToStart(targetView: View, helper: OrientationHelper): Int {
		// Positive when the view starts to the right of the padding line, so snapping scrolls
		// forward by that many pixels.
		return getViewStart(targetView, helper) - getStartAfterPadding(helper)
	}

	private fun findCenterView(layoutManager: RecyclerView.LayoutManager, helper: OrientationHelper): View? {
		val childCount = layoutManager.childCount
		if (childCount <= 0) return null

		val startBound = getStartAfterPadding(helper)
		var closestStart = Integer.MAX_VALUE

		var closestChild: View? = null

		for (i_child in 0 until childCount) {
			val child = layoutManager.getChildAt(i_child)

			val startViewDistance = Math.abs(getViewStart(child, helper) - startBound)

			// The strict comparison keeps the earliest child when two children are equally close.
			if (startViewDistance < closestStart) {
				closestStart = startViewDistance
				closestChild = child
			}
		}

		return closestChild
	}

	private fun getViewStart(view: View?, helper: OrientationHelper): Int {
		return helper.getDecoratedStart(view)
	}

	private fun getStartAfterPadding(helper: OrientationHelper): Int {
		return helper.startAfterPadding
	}

	private fun getOrientationHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper {
		if (orientationHelper == null) {
			orientationHelper = OrientationHelper.createHorizontalHelper(layoutManager)
		}
		else if (orientationHelper?.layoutManager != layoutManager) {
			orientationHelper = OrientationHelper.createHorizontalHelper(layoutManager)
		}

		return orientationHelper!!
	}

	override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray? {
		return intArrayOf(distanceToStart(targetView, getOrientationHelper(layoutManager)), 0)
	}

	override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
		return findCenterView(layoutManager, getOrientationHelper(layoutManager))
	}

	override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int): Int {
		val centerView = findSnapView(layoutManager) ?: return RecyclerView.NO_POSITION

		var position = layoutManager.getPosition(centerView)

		position += when {
			velocityX < 0 -> -1
			velocityX > 0 -> 1
			else -> 0
		}

		// Example: snapped position 3 with velocityX -500 targets 2, a backward fling at position
		// 0 clamps to 0, and a forward fling on the last item stays on it.
		return Math.min(layoutManager.itemCount - 1, Math.max(position, 0))
	}
}

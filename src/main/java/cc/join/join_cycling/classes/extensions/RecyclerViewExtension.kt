/*
 * Smooth-scrolls a RecyclerView so the target item lands at the top of the list, for any position
 * or for the first item.
 */
package cc.join.join_cycling.classes.extensions

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.smoothScrollToPosition(context: Context, position: Int) {
    val smoothScroller: RecyclerView.SmoothScroller = object : LinearSmoothScroller(context) {
        // SNAP_TO_START aligns the item's top with the list's top instead of scrolling only until
        // the item becomes visible.
        override fun getVerticalSnapPreference(): Int {
            return SNAP_TO_START
        }
    }
    smoothScroller.targetPosition = position
    // With no layout manager attached the call does nothing.
    layoutManager?.startSmoothScroll(smoothScroller)
}

fun RecyclerView.smoothScrollToTop(context: Context) {
    val smoothScroller: RecyclerView.SmoothScroller = object : LinearSmoothScroller(context) {
        override fun getVerticalSnapPreference(): Int {
            return SNAP_TO_START
        }
    }
    smoothScroller.targetPosition = 0
    layoutManager?.startSmoothScroll(smoothScroller)
}

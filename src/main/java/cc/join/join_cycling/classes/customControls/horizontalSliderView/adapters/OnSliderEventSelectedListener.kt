/*
 * Called by EventsSliderAdapter with its slider and the position given to onSelectionChanged.
 */
package cc.join.join_cycling.classes.customControls.horizontalSliderView.adapters

import cc.join.join_cycling.classes.customControls.horizontalSliderView.HorizontalSliderView

interface OnSliderEventSelectedListener {
    fun onSliderEventSelected(sliderView: HorizontalSliderView, index: Int)
}

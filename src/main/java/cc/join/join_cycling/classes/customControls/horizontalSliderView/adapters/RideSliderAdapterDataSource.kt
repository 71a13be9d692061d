/*
 * Adds a lookup of ride cell content by position to the slider data source. RideSliderAdapter
 * calls it while binding each ride holder and hands a null result to the holder as is.
 */
package cc.join.join_cycling.classes.customControls.horizontalSliderView.adapters

import cc.join.join_cycling.classes.customControls.horizontalSliderView.HorizontalSliderAdapterDataSource
import cc.join.join_cycling.classes.customControls.horizontalSliderView.HorizontalSliderView
import cc.join.join_cycling.classes.views.viewHolders.sliderViewHolders.RideSliderViewHolder

interface RideSliderAdapterDataSource : HorizontalSliderAdapterDataSource {

    fun getRideCellInfo(horizontalSliderView: HorizontalSliderView, cellIndex: Int) : RideSliderViewHolder.CellInfo?

}

/*
 * Extends the slider data source with a lookup of the CellInfo for a route cell.
 * RouteSliderAdapter calls it for each route holder with the adapter position and passes a null
 * result on unchanged.
 */
package cc.join.join_cycling.classes.customControls.horizontalSliderView.adapters

import cc.join.join_cycling.classes.customControls.horizontalSliderView.HorizontalSliderAdapterDataSource
import cc.join.join_cycling.classes.customControls.horizontalSliderView.HorizontalSliderView
import cc.join.join_cycling.classes.views.viewHolders.sliderViewHolders.RouteSliderViewHolder

interface RouteSliderAdapterDataSource : HorizontalSliderAdapterDataSource {

    fun getRouteCellInfo(horizontalSliderView: HorizontalSliderView, cellIndex: Int) : RouteSliderViewHolder.CellInfo?

}

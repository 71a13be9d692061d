/*
 * Extends the base slider data source with a per-position lookup that DatesSliderAdapter calls
 * while binding; whatever it returns, null included, goes straight to the holder's bind.
 */
package cc.join.join_cycling.classes.customControls.horizontalSliderView.adapters

import cc.join.join_cycling.classes.customControls.horizontalSliderView.HorizontalSliderAdapterDataSource
import cc.join.join_cycling.classes.customControls.horizontalSliderView.HorizontalSliderView
import cc.join.join_cycling.classes.views.viewHolders.sliderViewHolders.DatesSliderViewHolder

interface DatesSliderAdapterDataSource : HorizontalSliderAdapterDataSource {

    fun getDateCellInfo(sliderView: HorizontalSliderView, position: Int): DatesSliderViewHolder.CellInfo?

}

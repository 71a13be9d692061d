/*
 * Adds the per-position event header lookup that EventsSliderAdapter uses to bind its header
 * holders. A null result is handed to bind as is.
 */
package cc.join.join_cycling.classes.customControls.horizontalSliderView.adapters

import cc.join.join_cycling.classes.customControls.horizontalSliderView.HorizontalSliderAdapterDataSource
import cc.join.join_cycling.classes.customControls.horizontalSliderView.HorizontalSliderView
import cc.join.join_cycling.classes.views.viewHolders.EventHeaderViewHolder

interface EventsSliderAdapterDataSource : HorizontalSliderAdapterDataSource {

    fun getEventCellInfo(sliderView: HorizontalSliderView, position: Int): EventHeaderViewHolder.CellInfo?

}

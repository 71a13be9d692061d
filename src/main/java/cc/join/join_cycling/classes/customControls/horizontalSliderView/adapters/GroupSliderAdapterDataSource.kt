/*
 * Adds the per-position group cell lookup that GroupsSliderAdapter calls when binding a
 * GroupViewHolder. Its result, null included, is passed straight to bind.
 */
package cc.join.join_cycling.classes.customControls.horizontalSliderView.adapters

import cc.join.join_cycling.classes.customControls.horizontalSliderView.HorizontalSliderAdapterDataSource
import cc.join.join_cycling.classes.customControls.horizontalSliderView.HorizontalSliderView
import cc.join.join_cycling.classes.views.viewHolders.GroupViewHolder

interface GroupSliderAdapterDataSource : HorizontalSliderAdapterDataSource {

    fun getGroupCellInfo(sliderView: HorizontalSliderView, position: Int): GroupViewHolder.CellInfo?

}

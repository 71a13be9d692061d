/*
 * Adds the goal header lookup that GoalsSliderAdapter calls for each header position. A null
 * return, or a null data source, leaves bind with null.
 */
package cc.join.join_cycling.classes.customControls.horizontalSliderView.adapters

import cc.join.join_cycling.classes.customControls.horizontalSliderView.HorizontalSliderAdapterDataSource
import cc.join.join_cycling.classes.customControls.horizontalSliderView.HorizontalSliderView
import cc.join.join_cycling.classes.views.viewHolders.GoalHeaderViewHolder

interface GoalsSliderAdapterDataSource : HorizontalSliderAdapterDataSource {

    fun getGoalCellInfo(sliderView: HorizontalSliderView, position: Int): GoalHeaderViewHolder.CellInfo?

}

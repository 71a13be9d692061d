/*
 * Supplies GroupsOverviewAdapter with row counts and view types, cell data and clicks for group
 * rows, the slider's contents and selection, and the create and show-all actions.
 */
package cc.join.join_cycling.classes.sections.groups.overview

import cc.join.join_cycling.classes.views.viewHolders.GroupViewHolder
import cc.join.join_cycling.classes.views.viewHolders.sliderViewHolders.ButtonSliderViewHolder

/**
 * Delegate callback for the groups overview adapter.
 */
interface GroupsOverviewAdapterInterface {
    /**
     * Total rows in the outer list, which the adapter uses as its item count.
     */
    fun getGroupCount(): Int
    fun getHeaderTitle(position: Int): String?
    fun getItemViewType(position: Int): Int

    //Group cells
    fun getGroupCellInfo(position: Int): GroupViewHolder.CellInfo?
    fun onGroupClicked(position: Int)
    /**
     * Receives the slider's position when its row is recycled.
     */
    fun onGroupRecycled(position: Int)

    //Actions for the slider
    fun getSelectedIndex(): Int
    /**
     * Used both for binding the slider row and as the slider's own count.
     */
    fun getSliderCount(): Int
    fun getSliderCellInfo(position: Int): GroupViewHolder.CellInfo?
    fun getButtonCellInfo(): ButtonSliderViewHolder.CellInfo?
    fun onSliderGroupSelected(position: Int)

    //Button press
    fun onCreateGroup()
    fun onShowAll()
}

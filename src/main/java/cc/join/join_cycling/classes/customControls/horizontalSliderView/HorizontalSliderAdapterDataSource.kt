/*
 * Supplies the slider's content: the cell count, each cell's info by position, and whether one
 * extra footer item follows the cells.
 */
package cc.join.join_cycling.classes.customControls.horizontalSliderView

import cc.join.join_cycling.classes.views.viewHolders.sliderViewHolders.ButtonSliderViewHolder

interface HorizontalSliderAdapterDataSource {
	fun hasFooter(horizontalSliderView: HorizontalSliderView): Boolean
	fun getCellInfo(horizontalSliderView: HorizontalSliderView, position: Int): ButtonSliderViewHolder.CellInfo?
	fun getCount(horizontalSliderView: HorizontalSliderView): Int
}

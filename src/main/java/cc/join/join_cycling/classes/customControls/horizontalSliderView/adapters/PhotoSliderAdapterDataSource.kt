/*
 * Adds the per-position photo lookup that PhotoSliderAdapter calls when binding a
 * PhotoSliderViewHolder. A null result is passed on to bind unchanged.
 */
package cc.join.join_cycling.classes.customControls.horizontalSliderView.adapters

import cc.join.join_cycling.classes.customControls.horizontalSliderView.HorizontalSliderAdapterDataSource
import cc.join.join_cycling.classes.customControls.horizontalSliderView.HorizontalSliderView
import cc.join.join_cycling.classes.views.viewHolders.sliderViewHolders.PhotoSliderViewHolder

interface PhotoSliderAdapterDataSource : HorizontalSliderAdapterDataSource {

    fun getPhotoCellInfo(sliderView: HorizontalSliderView, position: Int): PhotoSliderViewHolder.CellInfo?

}

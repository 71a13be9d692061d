/*
 * Drives a HorizontalSliderView with route cells, plus a button cell in the last slot when the
 * data source says there is a footer. getItemViewType picks the type, onCreateViewHolder inflates
 * the matching layout and sizes it through applyItemLayout, and onBindViewHolder fills route
 * holders from the data source. Every other holder is bound by the base adapter. Selection changes
 * are forwarded to the optional route listener with the slider and position.
 */
package cc.join.join_cycling.classes.customControls.horizontalSliderView.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.horizontalSliderView.HorizontalSliderAdapter
import cc.join.join_cycling.classes.customControls.horizontalSliderView.HorizontalSliderView
import cc.join.join_cycling.classes.utils.DimensionsUtils
import cc.join.join_cycling.classes.views.viewHolders.sliderViewHolders.ButtonSliderViewHolder
import cc.join.join_cycling.classes.views.viewHolders.sliderViewHolders.RouteSliderViewHolder

class RouteSliderAdapter(sliderView: HorizontalSliderView,
                              private val routeSelectedListener: OnRouteSelectedListener?,
                              override val dataSource: RouteSliderAdapterDataSource?)
    : HorizontalSliderAdapter(sliderView, dataSource) {

    companion object {
        private const val VIEW_TYPE_ROUTE = 1
        private const val VIEW_TYPE_BUTTON_ROUTE = 0
    }

    /**
     * The button type applies only to position itemCount - 1 and only when hasFooter is true.
     * Without a data source every position, including the last, is a route cell.
     */
    override fun getItemViewType(position: Int): Int {
        val isLastItem = position == itemCount - 1

        if (isLastItem) {
            // check if the slider really has a footer
            val hasFooter = dataSource != null && dataSource.hasFooter(sliderView)

            if (hasFooter) {
                return VIEW_TYPE_BUTTON_ROUTE
            }
        }

        return VIEW_TYPE_ROUTE
    }

    override fun onSelectionChanged(position: Int) {
        routeSelectedListener?.onRouteSelected(sliderView, position)
    }

    /**
     * Any view type other than VIEW_TYPE_ROUTE falls through to the button layout.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == VIEW_TYPE_ROUTE) {
            val viewLayout = LayoutInflater.from(viewGroup.context).inflate(R.layout.slider_route_cell, viewGroup, false)
            applyItemLayout(viewLayout, viewGroup)
            return RouteSliderViewHolder(viewLayout)
        }

        val activeDatesViewLayout = LayoutInflater.from(viewGroup.context).inflate(R.layout.slider_button_cell, viewGroup, false)
        applyItemLayout(activeDatesViewLayout, viewGroup)
        return ButtonSliderViewHolder(activeDatesViewLayout)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is RouteSliderViewHolder) {
            val cellInfo = dataSource?.getRouteCellInfo(sliderView, position)
            // For example, a measuredWidth of 1080 with itemWidthRatio 0.5 gives a cellWidth of
            // 540. Both dimensions are converted with pxToDp and truncated before bind. If
            // dataSource is null, bind receives a null cellInfo.
            val cellWidth = (sliderView.measuredWidth * itemWidthRatio).toInt()
            val cellHeight = sliderView.measuredHeight
            holder.bind(cellInfo, DimensionsUtils.pxToDp(cellWidth).toInt(), DimensionsUtils.pxToDp(cellHeight).toInt())
        } else {
            super.onBindViewHolder(holder, position)
        }
    }
}

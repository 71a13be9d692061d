/*
 * Adapter for a horizontal slider of goal headers that may end in a button cell. The view type
 * chosen in getItemViewType decides whether onCreateViewHolder inflates a GoalHeaderViewHolder or
 * a ButtonSliderViewHolder. Binding then fills goal headers from getGoalCellInfo and hands the
 * button to the base adapter. Each selection change reaches the goal listener with its position.
 */
package cc.join.join_cycling.classes.customControls.horizontalSliderView.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.horizontalSliderView.HorizontalSliderAdapter
import cc.join.join_cycling.classes.customControls.horizontalSliderView.HorizontalSliderView
import cc.join.join_cycling.classes.views.viewHolders.GoalHeaderViewHolder
import cc.join.join_cycling.classes.views.viewHolders.sliderViewHolders.ButtonSliderViewHolder

class GoalsSliderAdapter(
    sliderView: HorizontalSliderView,
    private val goalListener: OnSliderGoalSelectedListener?,
    override val dataSource: GoalsSliderAdapterDataSource?
) : HorizontalSliderAdapter(sliderView, dataSource) {

    // The last item becomes the footer button (type 0) only when the data source asks for one
    override fun getItemViewType(position: Int): Int {
        // With itemCount 6, positions 0 to 4 are headers, and position 5 becomes the button only
        // if hasFooter is true. When the data source is null, `== true` makes it a header.
        return if (position != itemCount - 1) {
            1
        } else {
            if (dataSource?.hasFooter(sliderView) == true) {
                0
            } else {
                1
            }
        }
    }

    override fun onSelectionChanged(position: Int) {
        goalListener?.onSliderGoalSelected(sliderView, position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is GoalHeaderViewHolder) {
            val cellInfo = dataSource?.getGoalCellInfo(sliderView, position)
            holder.bind(cellInfo)
        } else {
            super.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every type except 1 yields the button holder, so type 0 from getItemViewType lands here.
        return if (viewType == 1) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.slider_goal_header, parent, false)
            applyItemLayout(view, parent)
            GoalHeaderViewHolder(view)
        } else {
            val footerView = LayoutInflater.from(parent.context)
                .inflate(R.layout.slider_item, parent, false)
            applyItemLayout(footerView, parent)
            ButtonSliderViewHolder(footerView)
        }
    }

    companion object {}
}

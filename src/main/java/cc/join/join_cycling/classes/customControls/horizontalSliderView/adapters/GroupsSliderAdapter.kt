/*
 * Adapter for a horizontal slider of group cells with an optional final button. getItemViewType
 * returns 0 for the last position only when the data source has a footer, and onCreateViewHolder
 * maps that type to a button holder and type 1 to a group holder. Group holders are bound from
 * getGroupCellInfo, while any other holder falls through to the base adapter. Selection changes
 * notify the group listener.
 */
package cc.join.join_cycling.classes.customControls.horizontalSliderView.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.horizontalSliderView.HorizontalSliderAdapter
import cc.join.join_cycling.classes.customControls.horizontalSliderView.HorizontalSliderView
import cc.join.join_cycling.classes.views.viewHolders.GroupViewHolder
import cc.join.join_cycling.classes.views.viewHolders.sliderViewHolders.ButtonSliderViewHolder

class GroupsSliderAdapter(
    sliderView: HorizontalSliderView,
    private val groupListener: OnGroupSelectedListener?,
    override val dataSource: GroupSliderAdapterDataSource?
) : HorizontalSliderAdapter(sliderView, dataSource) {

    // The last item becomes the footer button (type 0) only when the data source asks for one
    override fun getItemViewType(position: Int): Int {
        // Example with itemCount 3: positions 0 and 1 are type 1, and position 2 is type 0 when
        // hasFooter returns true. Otherwise, including a null data source, it is also type 1.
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
        groupListener?.onGroupSelected(sliderView, position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is GroupViewHolder) {
            val cellInfo = dataSource?.getGroupCellInfo(sliderView, position)
            holder.bind(cellInfo)
        } else {
            super.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Types other than 1 all produce the button holder.
        return if (viewType == 1) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.slider_group_header, parent, false)
            applyItemLayout(view, parent)
            GroupViewHolder(view)
        } else {
            val footerView = LayoutInflater.from(parent.context)
                .inflate(R.layout.slider_item, parent, false)
            applyItemLayout(footerView, parent)
            ButtonSliderViewHolder(footerView)
        }
    }

    companion object {}
}

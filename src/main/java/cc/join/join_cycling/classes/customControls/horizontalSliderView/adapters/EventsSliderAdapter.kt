/*
 * Adapter for a horizontal slider of event headers with an optional trailing button.
 * getItemViewType marks the last position as type 0 when the data source reports a footer.
 * onCreateViewHolder turns that type into a header or button holder. onBindViewHolder fills
 * headers from getEventCellInfo and leaves any other holder to the base adapter. Selection changes
 * are passed to the event listener.
 */
package cc.join.join_cycling.classes.customControls.horizontalSliderView.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.horizontalSliderView.HorizontalSliderAdapter
import cc.join.join_cycling.classes.customControls.horizontalSliderView.HorizontalSliderView
import cc.join.join_cycling.classes.views.viewHolders.EventHeaderViewHolder
import cc.join.join_cycling.classes.views.viewHolders.sliderViewHolders.ButtonSliderViewHolder

class EventsSliderAdapter(
    sliderView: HorizontalSliderView,
    private val eventListener: OnSliderEventSelectedListener?,
    override val dataSource: EventsSliderAdapterDataSource?
) : HorizontalSliderAdapter(sliderView, dataSource) {

    // The last item becomes the footer button (type 0) only when the data source asks for one
    override fun getItemViewType(position: Int): Int {
        // Example with itemCount 4: positions 0 to 2 are type 1, and position 3 is type 0 only if
        // hasFooter returns true. A null data source counts as no footer.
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
        eventListener?.onSliderEventSelected(sliderView, position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is EventHeaderViewHolder) {
            val cellInfo = dataSource?.getEventCellInfo(sliderView, position)
            holder.bind(cellInfo)
        } else {
            super.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any type other than 1, not only 0, builds the footer button holder.
        return if (viewType == 1) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.slider_event_header, parent, false)
            applyItemLayout(view, parent)
            EventHeaderViewHolder(view)
        } else {
            val footerView = LayoutInflater.from(parent.context)
                .inflate(R.layout.slider_item, parent, false)
            applyItemLayout(footerView, parent)
            ButtonSliderViewHolder(footerView)
        }
    }

    companion object {}
}

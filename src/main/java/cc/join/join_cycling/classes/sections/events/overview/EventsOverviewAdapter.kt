/*
 * RecyclerView adapter for the events overview that holds no data itself: counts, view types, cell
 * data and selection all come from the interface object on each call. View type 0 creates a header
 * holding a horizontal slider, and any other type creates an event row. The slider is fed through
 * sliderDataSource and reports taps through sliderSelectionListener, and both forward to the same
 * interface.
 */
package cc.join.join_cycling.classes.sections.events.overview

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.horizontalSliderView.HorizontalSliderView
import cc.join.join_cycling.classes.customControls.horizontalSliderView.adapters.EventsSliderAdapterDataSource
import cc.join.join_cycling.classes.customControls.horizontalSliderView.adapters.OnSliderEventSelectedListener
import cc.join.join_cycling.classes.views.viewHolders.EventHeaderViewHolder
import cc.join.join_cycling.classes.views.viewHolders.EventViewHolder
import cc.join.join_cycling.classes.views.viewHolders.EventsOverviewHeaderViewHolder
import cc.join.join_cycling.classes.views.viewHolders.sliderViewHolders.ButtonSliderViewHolder

class EventsOverviewAdapter(eventsOverviewAdapterInterface: EventsOverviewAdapterInterface) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object

    private val listener: EventsOverviewAdapterInterface? = eventsOverviewAdapterInterface

    private val sliderSelectionListener: OnSliderEventSelectedListener = object : OnSliderEventSelectedListener {
        override fun onSliderEventSelected(sliderView: HorizontalSliderView, index: Int) {
            listener?.onSliderEventSelected(index)
        }
    }

    /**
     * Slider cells are event header cells only: no footer and no button cells are provided.
     */
    private val sliderDataSource: EventsSliderAdapterDataSource = object : EventsSliderAdapterDataSource {
        override fun getCount(sliderView: HorizontalSliderView): Int {
            return listener?.getSliderItemCount() ?: 0
        }

        override fun hasFooter(sliderView: HorizontalSliderView): Boolean {
            return false
        }

        override fun getEventCellInfo(sliderView: HorizontalSliderView, index: Int): EventHeaderViewHolder.CellInfo? {
            return listener?.getHeaderCellInfo(index)
        }

        override fun getCellInfo(sliderView: HorizontalSliderView, index: Int): ButtonSliderViewHolder.CellInfo? {
            return null
        }
    }

    override fun getItemCount(): Int {
        return listener?.getEventCount() ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        // With no listener, rows fall back to type 1, which onCreateViewHolder builds as an event
        // row.
        return listener?.getItemViewType(position) ?: 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is EventsOverviewHeaderViewHolder) {
            // The header is re-bound with the current slider count and selected index every time
            // it is bound.
            val sliderEventsCount = listener?.getSliderItemCount() ?: 0
            val selectedIndex = listener?.getSelectedIndex() ?: 0
            holder.bindSlider(sliderEventsCount, selectedIndex)
        } else if (holder is EventViewHolder) {
            // Guards against a position past the count currently reported by the listener; in that
            // case the holder is left unbound.
            if (position >= itemCount) {
                return
            }

            val cellInfo = listener?.getEventCellInfo(position)
            // A null cell info also leaves the holder as it was.
            if (cellInfo != null) {
                holder.bind(cellInfo)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only 0 selects the header; every other type, including unknown ones, gets an event row.
        if (viewType == 0) {
            // Header
            val header = LayoutInflater.from(parent.context).inflate(R.layout.U, parent, false)
            return EventsOverviewHeaderViewHolder(header, sliderSelectionListener, sliderDataSource)
        } else {
            // Event
            val view = LayoutInflater.from(parent.context).inflate(R.layout.T, parent, false)
            return EventViewHolder(view)
        }
    }
}

/*
 * Hosts an optional HorizontalSliderView of events in a header cell. bindSlider builds a fresh
 * EventsSliderAdapter from the listener and data source given at construction and moves to the
 * focused event. selectedPosition and restorePosition let the owner read and put back the current
 * item across rebinds. When the layout has no slider, each call does nothing and selectedPosition
 * reports 0.
 */
package cc.join.join_cycling.classes.views.viewHolders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.horizontalSliderView.HorizontalSliderView
import cc.join.join_cycling.classes.customControls.horizontalSliderView.adapters.EventsSliderAdapter
import cc.join.join_cycling.classes.customControls.horizontalSliderView.adapters.EventsSliderAdapterDataSource
import cc.join.join_cycling.classes.customControls.horizontalSliderView.adapters.OnSliderEventSelectedListener

class EventsOverviewHeaderViewHolder(
    itemView: View,
    private val eventSelectedListener: OnSliderEventSelectedListener,
    private val sliderDataSource: EventsSliderAdapterDataSource
) : RecyclerView.ViewHolder(itemView) {

    private val slider: HorizontalSliderView? = itemView.findViewById(R.id.l4)
    private var sliderAdapter: EventsSliderAdapter? = null

    /**
     * The slider's current item, 0 without a slider.
     */
    val selectedPosition: Int
        get() = slider?.currentItem ?: 0

    fun restorePosition(position: Int) {
        slider?.currentItem = position
    }

    /**
     * itemCount only decides visibility; the adapter is still rebuilt when it is 0.
     */
    fun bindSlider(itemCount: Int, focusEventIndex: Int) {

        slider?.visibility = if (itemCount != 0) View.VISIBLE else View.GONE

        slider?.let {
            sliderAdapter = EventsSliderAdapter(
                it,
                eventSelectedListener,
                sliderDataSource
            )

            it.adapter = sliderAdapter
            // Set after the adapter is attached so the index refers to the new adapter's items.
            it.currentItem = focusEventIndex
        }
    }
}

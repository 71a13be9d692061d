/*
 * Maps every BikeType entry, plus an optional leading header row, onto positions in a horizontal
 * picker and reports picks to an OnBikeSelectedListener. When header is non-empty it sits at
 * position 0, stands for "no bike type" and is reported as null, so every BikeType index is
 * shifted by one. getItemCount, onSelectionChanged, onBindViewHolder and selectBikeType all apply
 * this same offset and must change together. View types 0 and 1 tie getItemViewType to the two
 * holder kinds built in onCreateViewHolder.
 */
package cc.join.join_cycling.classes.customControls.horizontalPickerView.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cc.join.BikeType
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.horizontalPickerView.HorizontalPickerAdapter
import cc.join.join_cycling.classes.customControls.horizontalPickerView.HorizontalPickerView
import cc.join.join_cycling.classes.extensions.getIconRes
import cc.join.join_cycling.classes.extensions.getLabelRes
import cc.join.join_cycling.classes.views.viewHolders.pickerViewHolders.BikeTypePickerViewHolder
import cc.join.join_cycling.classes.views.viewHolders.pickerViewHolders.HeaderPickerViewHolder

class BikeTypePickerAdapter(
    recyclerView: HorizontalPickerView,
    private val listener: OnBikeSelectedListener?,
    private val header: String? = null
) : HorizontalPickerAdapter(recyclerView) {

    /**
     * A null header and an empty one both mean no header row, so the position offset is zero.
     */
    private fun hasHeader(): Boolean {
        return !header.isNullOrEmpty()
    }

    companion object {}

    // The optional header occupies position 0, so it adds one item to the list.
    override fun getItemCount(): Int = BikeType.entries.size + if (hasHeader()) 1 else 0

    /**
     * Type 0 is used only for the header at position 0, and onCreateViewHolder branches on exactly
     * these two values.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0 && hasHeader()) 0 else 1
    }

    /**
     * The header row reports null. Every other position is turned back into an entries index by
     * removing the header offset.
     */
    override fun onSelectionChanged() {
        if (currentPosition == 0 && hasHeader()) {
            listener?.onBikeSelected(pickerView, null)
            return
        }
        // Example: with a header, currentPosition 3 gives pos 2, so the third BikeType entry is
        // reported.
        val pos = if (hasHeader()) currentPosition - 1 else currentPosition
        listener?.onBikeSelected(pickerView, BikeType.entries[pos])
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeaderPickerViewHolder) {
            holder.bindTitle(header)
        } else if (holder is BikeTypePickerViewHolder) {
            // A BikeTypePickerViewHolder is never created for the header position, so with a
            // header the position here is at least 1 and pos stays in range.
            val pos = if (hasHeader()) position - 1 else position
            val bikeType = BikeType.entries[pos]
            holder.bind(bikeType.getIconRes(), bikeType.getLabelRes())
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.R1, parent, false)
            layoutItem(view = view, parent = parent)
            return HeaderPickerViewHolder(
                itemView = view
            )
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_picker_bike_type, parent, false)
            layoutItem(view = view, parent = parent)
            return BikeTypePickerViewHolder(
                itemView = view
            )
        }
    }

    /**
     * Moves the picker to the row for bikeType. Its ordinal is used as the entries index, plus one
     * when there is a header.
     */
    fun selectBikeType(bikeType: BikeType?, notify: Boolean = false) {
        if (bikeType == null && hasHeader()) {
            setSelectedPosition(0)
        } else {
            // A null bikeType without a header returns early, so the selection stays as it is and
            // the listener is not called even when notify is true.
            if (bikeType == null) return
            // Example: with a header, the entry with ordinal 1 goes to position 2.
            setSelectedPosition(if (hasHeader()) bikeType.ordinal + 1 else bikeType.ordinal)
        }

        // With notify, the listener also hears about this programmatic selection through
        // onSelectionChanged.
        if (notify) onSelectionChanged()
    }
}

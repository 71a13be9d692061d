/*
 * Lists the times of day in 15-minute steps as a horizontal picker, from 00:00 at position 0 to
 * 23:45 at position 95. Each position maps linearly to milliseconds since midnight. That value is
 * both what the listener receives and what the label is formatted from.
 */
package cc.join.join_cycling.classes.customControls.horizontalPickerView.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.horizontalPickerView.HorizontalPickerAdapter
import cc.join.join_cycling.classes.customControls.horizontalPickerView.HorizontalPickerView
import cc.join.join_cycling.classes.views.viewHolders.pickerViewHolders.StringPickerViewHolder
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class TimePickerAdapter(
    recyclerView: HorizontalPickerView,
    private val listener: OnTimeSelectedListener?
) : HorizontalPickerAdapter(recyclerView) {
    companion object {}

    private fun timeForPosition(position: Int): Long {
        // Position 5 gives 5 × 900000 = 4500000 ms, which is 01:15. The L suffix makes the product
        // a Long.
        return position * (15 * 60 * 1000L)
    }

    override fun getItemCount(): Int {
        return 24 * 4 // 24 hours, 15 minute increments
    }

    override fun onSelectionChanged() {
        listener?.onSelected(pickerView, timeForPosition(currentPosition))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is StringPickerViewHolder) {
            return
        }

        // GMT keeps the device's time zone from shifting the offset, so it reads back as plain
        // hours and minutes.
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
        calendar.time = Date(timeForPosition(position))

        val hours = calendar.get(Calendar.HOUR_OF_DAY)
        val minutes = calendar.get(Calendar.MINUTE)
        val title = String.format("%02d:%02d", hours, minutes)

        holder.bindText(title)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StringPickerViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_picker_string, parent, false)

        layoutItem(view, parent)

        return StringPickerViewHolder(view)
    }
}

/*
 * Offers an open-ended list of days counted forward from now: position n is the moment n times 24
 * hours ahead, passed through startOfDay. No dates are stored. Each bind and each selection
 * recomputes its date from the system clock, so the day shown for a position follows the current
 * time. Each row shows the localized weekday name over a localized day-and-month string, and a
 * pick is reported to OnDateSelectedListener as that Date.
 */
package cc.join.join_cycling.classes.customControls.horizontalPickerView.adapters

import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.horizontalPickerView.HorizontalPickerAdapter
import cc.join.join_cycling.classes.customControls.horizontalPickerView.HorizontalPickerView
import cc.join.join_cycling.classes.extensions.startOfDay
import cc.join.join_cycling.classes.views.viewHolders.pickerViewHolders.TwoStringsPickerViewHolder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class DatePickerAdapter(
    recyclerView: HorizontalPickerView,
    private val listener: OnDateSelectedListener?
) : HorizontalPickerAdapter(recyclerView) {

    /**
     * The 24L literal makes the product Long arithmetic, so large positions do not overflow Int.
     * Example: position 1 is now plus 86,400,000 ms.
     */
    private fun getDateAt(position: Int): Date =
        Date(System.currentTimeMillis() + position * 24L * 60 * 60 * 1000).startOfDay()

    /**
     * Int.MAX_VALUE makes the list practically endless in the forward direction. Position 0 is
     * today, so past days are never offered.
     */
    override fun getItemCount(): Int = Int.MAX_VALUE

    override fun onSelectionChanged() {
        val selectedDate = getDateAt(currentPosition)
        listener?.onDateSelected(pickerView, selectedDate)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is TwoStringsPickerViewHolder) return
        val date = getDateAt(position)

        val calendar = Calendar.getInstance()
        calendar.time = date

        // Gives the full weekday name in the default locale, which becomes the row title.
        val day = calendar.getDisplayName(
            Calendar.DAY_OF_WEEK,
            Calendar.LONG,
            Locale.getDefault()
        )

        // With this skeleton the platform picks the locale's own order and separators for day and
        // full month name.
        val skeleton = "ddMMMM"
        val pattern = DateFormat.getBestDateTimePattern(
            Locale.getDefault(),
            skeleton
        )

        // A new SimpleDateFormat is built on every bind, using the pattern resolved just above.
        holder.bindTexts(
            title = day,
            subtitle = SimpleDateFormat(pattern, Locale.getDefault()).format(date)
        )
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): TwoStringsPickerViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.T1, parent, false)
        layoutItem(view = view, parent = parent)
        return TwoStringsPickerViewHolder(
            itemView = view
        )
    }
}

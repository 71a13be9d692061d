/*
 * Shows consecutive distance bands of width step, practically endless to the right. An optional
 * header at position 0 stands for "no range" and is reported as two nulls. rangeAt computes band
 * ends in the shown unit. onSelectionChanged converts those ends with FormatUtils.toStoredUnit for
 * OnDistanceRangeSelectedListener. setSelectedRange maps a max back to a position using
 * FormatUtils.convertValue. All three apply the same header offset of one.
 */
package cc.join.join_cycling.classes.customControls.horizontalPickerView.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.horizontalPickerView.HorizontalPickerAdapter
import cc.join.join_cycling.classes.customControls.horizontalPickerView.HorizontalPickerView
import cc.join.join_cycling.classes.utils.FormatUtils
import cc.join.join_cycling.classes.utils.UnitType
import cc.join.join_cycling.classes.views.viewHolders.pickerViewHolders.HeaderPickerViewHolder
import cc.join.join_cycling.classes.views.viewHolders.pickerViewHolders.TwoStringsPickerViewHolder
import kotlin.math.roundToInt

class DistanceRangePickerAdapter(
    recyclerView: HorizontalPickerView,
    private val listener: OnDistanceRangeSelectedListener?,
    private val header: String? = null,
    private val unit: UnitType = UnitType.DISTANCE,
    private val step: Double = 25.0
) : HorizontalPickerAdapter(recyclerView) {

    /**
     * A null header and an empty one both mean no header row.
     */
    private fun hasHeader(): Boolean {
        return !header.isNullOrEmpty()
    }

    companion object

    /**
     * Each band starts one above the end of the previous band. Example with step 25 and a header:
     * position 1 gives 1 to 25 and position 2 gives 26 to 50. Without a header, position 0 gives 1
     * to 25.
     */
    private fun rangeAt(position: Int): Pair<Double?, Double?> {
        return if (hasHeader() && position == 0) null to null else {
            val i = if (hasHeader()) 1 else 0
            val start = 1 + step * (position - i)
            val end = step * (position + 1 - i)
            start to end
        }
    }

    /**
     * Selects the band whose end, in the unit the listener reports, is max; no max selects
     * position 0 (the header when there is one). min only repeats the band's start.
     */
    fun setSelectedRange(min: Double?, max: Double?) {
        // Only max takes part in the lookup, after it is converted into the shown unit.
        val end = max?.let { FormatUtils.convertValue(value = it, unit = unit) }
        // Example: a max that converts to 50, with step 25 and a header, gives 2 − 1 + 1 = 2, the
        // 26 to 50 band. roundToInt picks the nearest band end, and coerceAtLeast(0) keeps an end
        // below half a step from giving a negative position.
        setSelectedPosition(if (end == null) 0 else ((end / step).roundToInt() - 1 + (if (hasHeader()) 1 else 0)).coerceAtLeast(0))
    }

    /**
     * Type 0 is used only for the header at position 0, matching the branch in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0 && hasHeader()) 0 else 1
    }

    /**
     * The bands never run out, so the count is practically unbounded.
     */
    override fun getItemCount(): Int = Int.MAX_VALUE

    override fun onSelectionChanged() {
        if (currentPosition == 0 && hasHeader()) {
            listener?.onDistanceRangeSelected(
                pickerView = pickerView,
                fromValue = null,
                toValue = null
            )
        } else {
            val range = rangeAt(position = currentPosition)
            // The header case is handled above, so both ends are non-null here. The listener
            // receives them in the stored unit (FormatUtils.toStoredUnit), unlike the rounded
            // shown numbers in the label.
            val fromValue = FormatUtils.toStoredUnit(value = range.first ?: 0.0, unit = unit)
            val toValue = FormatUtils.toStoredUnit(value = range.second ?: 0.0, unit = unit)
            listener?.onDistanceRangeSelected(
                pickerView = pickerView,
                fromValue = fromValue,
                toValue = toValue
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeaderPickerViewHolder) {
            holder.bindTitle(header)
        } else if (holder is TwoStringsPickerViewHolder) {
            val range = rangeAt(position = position)
            holder.bindTexts(
                title = "${range.first?.roundToInt()}-${range.second?.roundToInt()}",
                subtitle = FormatUtils.unitSymbol(unit = unit),
            )
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // View type 0 builds the header holder from R1. Any other type builds a two-line holder
        // from T1.
        return if (viewType == 0) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.R1, parent, false)
            layoutItem(view = view, parent = parent)
            HeaderPickerViewHolder(
                itemView = view
            )
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.T1, parent, false)
            layoutItem(view = view, parent = parent)
            TwoStringsPickerViewHolder(
                itemView = view
            )
        }
    }
}

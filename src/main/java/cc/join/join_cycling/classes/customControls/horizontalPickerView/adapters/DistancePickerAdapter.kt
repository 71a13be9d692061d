/*
 * Lists distances either from a fixed values array or as an endless series minValue + position ×
 * step, each shown as a number with the symbol of unit. A selection reports the value, converted
 * with FormatUtils.toStoredUnit, to OnDistanceSelectedListener and reports the raw index to
 * OnDistancePositionSelectedListener. selectDistance works the other way round. It converts an
 * incoming distance with FormatUtils.convertValue into the shown unit and then looks up its
 * position.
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
import cc.join.join_cycling.classes.views.viewHolders.pickerViewHolders.TwoStringsPickerViewHolder

class DistancePickerAdapter(
    recyclerView: HorizontalPickerView,
    private val listener: OnDistanceSelectedListener? = null,
    private val unit: UnitType = UnitType.DISTANCE,
    private val minValue: Double = 5.0,
    private val step: Double = 5.0,
    private val positionListener: OnDistancePositionSelectedListener? = null,
    private val values: Array<Double>? = null,
) : HorizontalPickerAdapter(recyclerView) {

    /**
     * With values, only an exact Double match is found, and any miss falls back to index 0.
     * Without values the index is truncated: with minValue 5, step 5 and distance 17, (17 − 5) / 5
     * = 2.4 becomes 2, the row for 15.
     */
    private fun indexForDistance(distance: Double): Int {
        return values?.let {
            val idx = it.indexOf(distance)
            if (idx == -1) 0 else idx
        } ?: ((distance - minValue) / step).toInt()
    }

    private fun distanceAt(position: Int): Double {
        // With the defaults, position 3 gives 5 + 3 × 5 = 20.
        return values?.get(position) ?: minValue + position * step
    }

    companion object {}

    /**
     * The values array bounds the list. Without it the series is practically endless.
     */
    override fun getItemCount(): Int = values?.size ?: Int.MAX_VALUE

    override fun onSelectionChanged() {
        // The listener gets the shown value in the stored unit (FormatUtils.toStoredUnit), while
        // positionListener gets the raw position.
        val distance = FormatUtils.toStoredUnit(value = distanceAt(currentPosition), unit = unit)
        listener?.onDistanceSelected(
            pickerView = pickerView,
            distance = distance
        )
        positionListener?.onDistancePositionSelected(
            pickerView = pickerView,
            position = currentPosition
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is TwoStringsPickerViewHolder) return
        val distance = distanceAt(position = position)

        // The title is the formatted number and the subtitle is the unit symbol, both in the shown
        // unit.
        holder.bindTexts(
            title = "${FormatUtils.formatNumber(distance = distance)}",
            subtitle = FormatUtils.unitSymbol(unit = unit),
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

    /**
     * выбор по значению (5/10/15/…)
     */
    fun selectDistance(distance: Double, notify: Boolean = false) {
        // The distance is first converted into the shown unit, so the lookup compares it with
        // numbers in that unit.
        setSelectedPosition(indexForDistance(FormatUtils.convertValue(distance, unit)))

        if (notify) onSelectionChanged()
    }

    /**
     * выбор по индексу
     */
    fun selectPosition(position: Int, notify: Boolean = false) {
        // The position is passed on as given, without a range check against getItemCount.
        setSelectedPosition(position)

        if (notify) onSelectionChanged()
    }
}

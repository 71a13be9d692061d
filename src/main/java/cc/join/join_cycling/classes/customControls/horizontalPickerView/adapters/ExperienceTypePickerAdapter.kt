/*
 * Maps every ExperienceType entry, plus an optional leading header row, onto positions in a
 * horizontal picker and reports picks to an OnExperienceSelectedListener. When header is non-empty
 * it occupies position 0, means "no experience" and is reported as null. This shifts each entry's
 * index by one in getItemCount, onSelectionChanged, onBindViewHolder and selectExperience, which
 * must stay in step. Rows show a string resource chosen per ExperienceType, and view types 0 and 1
 * tie getItemViewType to the two holders built in onCreateViewHolder.
 */
package cc.join.join_cycling.classes.customControls.horizontalPickerView.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cc.join.ExperienceType
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.horizontalPickerView.HorizontalPickerAdapter
import cc.join.join_cycling.classes.customControls.horizontalPickerView.HorizontalPickerView
import cc.join.join_cycling.classes.views.viewHolders.pickerViewHolders.HeaderPickerViewHolder
import cc.join.join_cycling.classes.views.viewHolders.pickerViewHolders.StringPickerViewHolder

class ExperienceTypePickerAdapter(
    recyclerView: HorizontalPickerView,
    private val listener: OnExperienceSelectedListener?,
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
    override fun getItemCount(): Int = ExperienceType.entries.size + if (hasHeader()) 1 else 0

    /**
     * Type 0 marks only the header at position 0, and onCreateViewHolder switches on exactly these
     * values.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0 && hasHeader()) 0 else 1
    }

    /**
     * The header row reports null. Every other position has the header offset removed before the
     * entries lookup.
     */
    override fun onSelectionChanged() {
        if (currentPosition == 0 && hasHeader()) {
            listener?.onExperienceSelected(pickerView, null)
            return
        }
        // Example: with a header, currentPosition 1 gives pos 0, the first ExperienceType entry.
        val pos = if (hasHeader()) currentPosition - 1 else currentPosition
        listener?.onExperienceSelected(pickerView, ExperienceType.entries[pos])
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeaderPickerViewHolder) {
            holder.bindTitle(header)
        } else if (holder is StringPickerViewHolder) {
            // The header never gets a StringPickerViewHolder, so with a header the position here
            // is at least 1 and pos stays in range.
            val pos = if (hasHeader()) position - 1 else position
            val experienceType = ExperienceType.entries[pos]
            // The when is used as an expression over the enum, so it must cover every
            // ExperienceType. A new entry will not compile until it is given a resource here.
            val resId = when (experienceType) {
                ExperienceType.BEGINNER -> R.string.i3
                ExperienceType.AMATEUR -> R.string.g3
                ExperienceType.INTERMEDIATE -> R.string.k3
                ExperienceType.ADVANCED -> R.string.e3
                ExperienceType.PRO -> R.string.m3
            }
            holder.bindTextRes(resId)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.R1, parent, false)
            layoutItem(view = view, parent = parent)
            HeaderPickerViewHolder(
                itemView = view
            )
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.S1, parent, false)
            layoutItem(view = view, parent = parent)
            StringPickerViewHolder(
                itemView = view
            )
        }
    }

    /**
     * Moves the picker to the row for experienceType, using its ordinal as the entries index.
     * Unlike the other select methods, notify has no default value here.
     */
    fun selectExperience(experienceType: ExperienceType?, notify: Boolean) {
        if (experienceType == null && hasHeader()) {
            setSelectedPosition(0)
        } else {
            // A null experienceType without a header returns early, so the selection stays as it
            // is and the listener is not called even when notify is true.
            if (experienceType == null) return
            // Example: with a header, the entry with ordinal 0 goes to position 1.
            setSelectedPosition(if (hasHeader()) experienceType.ordinal + 1 else experienceType.ordinal)
        }

        // With notify, the listener also hears about this programmatic selection through
        // onSelectionChanged.
        if (notify) onSelectionChanged()
    }
}

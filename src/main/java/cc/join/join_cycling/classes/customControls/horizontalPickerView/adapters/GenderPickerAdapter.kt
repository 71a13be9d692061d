/*
 * Adapts the Gender enum to a horizontal picker, with one row per entry in declaration order, each
 * bound to a localized label through a string resource. The base adapter tracks currentPosition.
 * When it reports a change, onSelectionChanged maps that position back into Gender.entries and
 * forwards the value to the optional listener. setSelectedGender goes the other way, selecting a
 * gender by its ordinal, so row positions and ordinals must stay aligned.
 */
package cc.join.join_cycling.classes.customControls.horizontalPickerView.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cc.join.Gender
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.horizontalPickerView.HorizontalPickerAdapter
import cc.join.join_cycling.classes.customControls.horizontalPickerView.HorizontalPickerView
import cc.join.join_cycling.classes.views.viewHolders.pickerViewHolders.StringPickerViewHolder

class GenderPickerAdapter(
    recyclerView: HorizontalPickerView,
    private val listener: OnGenderSelectedListener?
) : HorizontalPickerAdapter(recyclerView) {
    override fun getItemCount(): Int {
        return Gender.entries.size
    }

    override fun onSelectionChanged() {
        listener?.onGenderSelected(pickerView, Gender.entries[currentPosition])
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is StringPickerViewHolder) {
            return
        }

        val gender = Gender.entries[position]
        // The when is an expression and must be exhaustive, so adding a Gender entry stops
        // compilation here until it gets a label.
        val titleRes = when (gender) {
            Gender.UNSPECIFIED -> R.string.gender_not_specified
            Gender.MALE -> R.string.gender_male
            Gender.FEMALE -> R.string.gender_female
        }

        holder.bindTextRes(titleRes)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_picker_string, parent, false)

        layoutItem(view, parent)

        return StringPickerViewHolder(view)
    }

    fun setSelectedGender(gender: Gender?, notify: Boolean = false) {
        // A null gender selects position 0, the first entry in Gender.entries. The listener fires
        // only when notify is true.
        setSelectedPosition(gender?.ordinal ?: 0)

        if (notify) {
            onSelectionChanged()
        }
    }
}

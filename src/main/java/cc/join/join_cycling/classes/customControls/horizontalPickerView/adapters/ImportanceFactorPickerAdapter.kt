/*
 * Presents QuickRide.ImportanceFactor values in a horizontal picker, one row per enum entry in
 * declaration order, each showing the entry's title. Position and ordinal are treated as the same
 * number: onSelectionChanged reads entries[currentPosition] for the listener, and
 * setSelectedFactor selects by ordinal.
 */
package cc.join.join_cycling.classes.customControls.horizontalPickerView.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.horizontalPickerView.HorizontalPickerAdapter
import cc.join.join_cycling.classes.customControls.horizontalPickerView.HorizontalPickerView
import cc.join.join_cycling.classes.models.smartTraining.QuickRide
import cc.join.join_cycling.classes.views.viewHolders.pickerViewHolders.StringPickerViewHolder

class ImportanceFactorPickerAdapter(
    recyclerView: HorizontalPickerView,
    private val listener: OnImportanceFactorSelectedListener?
): HorizontalPickerAdapter(recyclerView) {
    override fun getItemCount(): Int {
        return QuickRide.ImportanceFactor.entries.size
    }

    override fun onSelectionChanged() {
        listener?.onSelected(pickerView, QuickRide.ImportanceFactor.entries[currentPosition])
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Other holder types are ignored, since onCreateViewHolder only ever creates
        // StringPickerViewHolder.
        if (holder !is StringPickerViewHolder) {
            return
        }

        val importanceFactor = QuickRide.ImportanceFactor.entries[position]

        holder.bindText(importanceFactor.title)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_picker_string, parent, false)

        layoutItem(view, parent)

        return StringPickerViewHolder(view)
    }

    fun setSelectedFactor(factor: QuickRide.ImportanceFactor?, notify: Boolean) {
        // A null factor falls back to position 0, the first entry. notify has no default here, so
        // every caller chooses whether the listener fires.
        setSelectedPosition(factor?.ordinal ?: 0)

        if (notify) {
            onSelectionChanged()
        }
    }
}

/*
 * Shows each WorkoutScoreType as a horizontal picker row. Each row has the type's key, an icon
 * name read from string resources, and a highlight flag supplied by the host through
 * WorkoutScorePickerAdapterInterface. Positions equal enum ordinals: onSelectionChanged reports
 * entries[currentPosition], and setSelectedScoreType selects by ordinal, with null falling back to
 * the first entry.
 */
package cc.join.join_cycling.classes.customControls.horizontalPickerView.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.horizontalPickerView.HorizontalPickerAdapter
import cc.join.join_cycling.classes.customControls.horizontalPickerView.HorizontalPickerView
import cc.join.join_cycling.classes.enums.WorkoutScoreType
import cc.join.join_cycling.classes.views.viewHolders.pickerViewHolders.WorkoutScorePickerViewHolder

class WorkoutScorePickerAdapter(
    private val recyclerView: HorizontalPickerView,
    private val workoutScorePickerAdapterInterface: WorkoutScorePickerAdapterInterface,
    private val listener: OnWorkoutScoreTypeSelectedListener?
) : HorizontalPickerAdapter(recyclerView) {
    override fun getItemCount(): Int {
        return WorkoutScoreType.entries.size
    }

    override fun onSelectionChanged() {
        listener?.onSelected(pickerView, WorkoutScoreType.entries[currentPosition])
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is WorkoutScorePickerViewHolder) {
            return
        }

        val scoreType = WorkoutScoreType.entries[position]

        val selectedName = scoreType.key
        // The icon resource id is resolved as a string, not a drawable, and the holder receives
        // that string as the icon name.
        val selectedIconName = recyclerView.resources.getString(scoreType.iconRes)

        // isHighlighted is asked on every bind, so a change in highlighting shows only once the
        // row is rebound.
        holder.bind(
            selectedName,
            selectedIconName,
            workoutScorePickerAdapterInterface.isHighlighted(scoreType)
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_picker_workout_score, parent, false)

        layoutItem(view, parent)

        return WorkoutScorePickerViewHolder(view)
    }

    fun setSelectedScoreType(type: WorkoutScoreType?, notify: Boolean) {
        setSelectedPosition(type?.ordinal ?: 0)

        // The listener fires only when notify is true.
        if (notify) {
            onSelectionChanged()
        }
    }
}

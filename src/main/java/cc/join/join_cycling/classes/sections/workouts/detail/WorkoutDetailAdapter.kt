/*
 * Feeds a RecyclerView with one header row followed by workout block rows. Every count, view type
 * and row value comes from a WorkoutDetailAdapterInterface, and the adapter holds no data itself.
 * Header controls get listener fields that are built once, passed to every header bind, and
 * forward to the same interface. With a null interface the list has a single row of the data type,
 * and that row binds nothing.
 */
package cc.join.join_cycling.classes.sections.workouts.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.views.viewHolders.WorkoutBlockViewHolder
import cc.join.join_cycling.classes.views.viewHolders.WorkoutDetailHeaderViewHolder

class WorkoutDetailAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    companion object {
        const val VIEW_TYPE_DATA = 0
        const val VIEW_TYPE_SECTION_HEADER = 1
    }

    /**
     * May be null. Every call through it is guarded and falls back to zero, the data type, or a
     * skipped bind.
     */
    private val workoutDetailAdapterInterface: WorkoutDetailAdapterInterface?
    private val exportOnClickListener = View.OnClickListener { workoutDetailAdapterInterface?.onClickExportAction() }
    private val editOnClickListener = View.OnClickListener { workoutDetailAdapterInterface?.openEditUserDataScreen() }
    /**
     * Casts the clicked view to SwitchCompat, so this listener must only be attached to a switch,
     * or the click throws.
     */
    private val extendedOnClickListener = View.OnClickListener { workoutDetailAdapterInterface?.onClickExpandAction((it as SwitchCompat).isChecked) }
    private val explanationOnClickListener = View.OnClickListener { workoutDetailAdapterInterface?.onClickExplanationAction() }
    private val onValuesFormatCheckedChangeListener = RadioGroup.OnCheckedChangeListener { _, checkedId ->  workoutDetailAdapterInterface?.onClickValuesFormatSelectorAction(checkedId) }

    constructor(workoutDetailAdapterInterface: WorkoutDetailAdapterInterface?) : super() {
        this.workoutDetailAdapterInterface = workoutDetailAdapterInterface
    }

    /**
     * Any view type other than the header, including unknown values, gets a block holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == VIEW_TYPE_SECTION_HEADER) {
            return WorkoutDetailHeaderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.cell_workout_header, parent, false))
        } else {
            return WorkoutBlockViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.cell_workout_block, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        if (viewType == VIEW_TYPE_SECTION_HEADER) {
            val sectionHeaderViewHolder = holder as? WorkoutDetailHeaderViewHolder?
            val sectionHeaderInfo = workoutDetailAdapterInterface?.getWorkoutHeaderInfo()
            if (sectionHeaderInfo != null) {
                sectionHeaderViewHolder?.bind(sectionHeaderInfo, editOnClickListener, extendedOnClickListener, explanationOnClickListener, exportOnClickListener, onValuesFormatCheckedChangeListener)
            }
        } else {
            // Compares the position with the raw block count. With 3 blocks the item count is 4,
            // so positions up to 3 pass. The position is handed on unchanged, and the interface
            // maps it to a block.
            if (position > workoutDetailAdapterInterface?.getWorkoutBlocksCount() ?: 0) {
                return
            } else {
                val workoutBlockViewHolder = holder as? WorkoutBlockViewHolder?
                val powerCellInfo = workoutDetailAdapterInterface?.getWorkoutBlockInfoAtPosition(position)
                if (powerCellInfo != null) {
                    workoutBlockViewHolder?.bind(powerCellInfo)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // The extra one is the header row.
        return (workoutDetailAdapterInterface?.getWorkoutBlocksCount() ?: 0) + 1
    }

    override fun getItemViewType(position: Int): Int {
        return workoutDetailAdapterInterface?.getItemViewType(position) ?: VIEW_TYPE_DATA
    }
}

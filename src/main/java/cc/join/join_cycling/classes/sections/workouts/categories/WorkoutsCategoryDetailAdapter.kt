/*
 * Lists a category's workouts in a RecyclerView, with each cell a WorkoutViewHolder inflated from
 * cell_workout. The count, cell data and clicks all come from the optional interface, and with no
 * interface the list shows zero items.
 */
package cc.join.join_cycling.classes.sections.workouts.categories

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cc.join.join_cycling.R
import cc.join.join_cycling.classes.views.viewHolders.WorkoutViewHolder

class WorkoutsCategoryDetailAdapter(private val categoriesListAdapterInterface: WorkoutsCategoryDetailAdapterInterface?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cell_workout, parent, false)
        val viewHolder = WorkoutViewHolder(view)

        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val maxCount = this.categoriesListAdapterInterface?.categoryWorkoutsCount ?: 0

        // A position at or beyond the current count is left unbound, so getWorkoutInfoAtPosition
        // is only asked for indices below categoryWorkoutsCount.
        if (position >= maxCount) {
            return
        }

        val workoutHolder = holder as? WorkoutViewHolder

        this.categoriesListAdapterInterface?.getWorkoutInfoAtPosition(position)?.let {
            workoutHolder?.bind(it)
        }

        // The listener captures the position at bind time, so a click reports that index even if
        // items later shift without a rebind.
        workoutHolder?.itemView?.setOnClickListener {
            categoriesListAdapterInterface?.onClickItem(position)
        }
    }

    override fun getItemCount(): Int {
        return this.categoriesListAdapterInterface?.categoryWorkoutsCount ?: 0
    }
}

/*
 * Fills a RecyclerView with one header row plus one row per workout, asking the listener for the
 * count, row types, cell data and click handling. View type 1 creates and binds the header holder,
 * and every other type gets a workout holder. Positions go to the listener unchanged, so the
 * listener must account for the header's slot.
 */
package cc.join.join_cycling.classes.sections.workouts.categories.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cc.join.join_cycling.R
import cc.join.join_cycling.classes.views.viewHolders.WorkoutViewHolder
import cc.join.join_cycling.classes.views.viewHolders.WorkoutsCategoryDetailHeaderViewHolder

class WorkoutsCategoryDetailAdapter(private val listener: WorkoutsCategoryDetailAdapterInterface?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        // With no listener the count is 1. With 5 workouts there are 6 rows.
        return (listener?.getWorkoutCount() ?: 0) + 1
    }

    override fun getItemViewType(position: Int): Int {
        // Without a listener every row reports type 2, which falls into the workout branch.
        return listener?.getItemViewType(position) ?: 2
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)

        if (viewType == 1) {
            // The safe cast leaves a mismatched holder unbound instead of throwing.
            val headerHolder = holder as? WorkoutsCategoryDetailHeaderViewHolder
            listener?.headerInfo?.let {
                headerHolder?.bind(it)
            }
        } else {
            val workoutHolder = holder as? WorkoutViewHolder
            listener?.getWorkoutInfo(position)?.let {
                workoutHolder?.bind(it)
            }
            // Añadir manejador de clic para los workouts
            workoutHolder?.itemView?.setOnClickListener {
                // The position captured at bind time is passed to onItemClick as is.
                onItemClicked(position, it)
            }

        }
    }

    private fun onItemClicked(position: Int, view: View) {
        listener?.onItemClick(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 1) {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.item_workouts_category_detail_header, parent, false
            )
            WorkoutsCategoryDetailHeaderViewHolder(view)
        } else {
            // Usar WorkoutViewHolder con el layout de workout
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.item_workout, parent, false
            )
            WorkoutViewHolder(view)
        }
    }

    /**
     * Only workout holders are recycled; header holders are left untouched.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        (holder as? WorkoutViewHolder)?.recycle()
    }
}

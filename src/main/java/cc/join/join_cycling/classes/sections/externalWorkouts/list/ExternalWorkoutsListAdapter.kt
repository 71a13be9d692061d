/*
 * Feeds a RecyclerView with one section-header row followed by one row per external workout. The
 * row count, row types, cell data and tap handling all come from an optional
 * ExternalWorkoutsListAdapterInterface, asked at the moment of each call, so the adapter holds no
 * list of its own. The header sits at adapter position 0, so a row at position p is data index p -
 * 1.
 */
package cc.join.join_cycling.classes.sections.externalWorkouts.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cc.join.join_cycling.classes.views.viewHolders.ExternalWorkoutViewHolder
import cc.join.join_cycling.classes.views.viewHolders.ExternalWorkoutsHeaderViewHolder

/**
 * The interface may be null; every use goes through a safe call, and the count then falls back to
 * zero.
 */
class ExternalWorkoutsListAdapter(private val externalWorkoutsListAdapterInterface: ExternalWorkoutsListAdapterInterface?): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // region Adapter

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only VIEW_TYPE_SECTION_HEADER gets the header layout; any other type gets the workout
        // cell. Both are inflated without attaching, since the RecyclerView adds them itself.
        return if (viewType == VIEW_TYPE_SECTION_HEADER) {
            val view: View = LayoutInflater.from(parent.context).inflate(cc.join.join_cycling.R.layout.cell_external_workouts_header, parent, false)
            ExternalWorkoutsHeaderViewHolder(view)
        } else {
            val view: View = LayoutInflater.from(parent.context).inflate(cc.join.join_cycling.R.layout.cell_external_workout, parent, false)
            ExternalWorkoutViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var externalWorkoutViewHolder: ExternalWorkoutViewHolder? = null
        val externalWorkoutsHeaderViewHolder: ExternalWorkoutsHeaderViewHolder?

        if (holder is ExternalWorkoutsHeaderViewHolder) {
            externalWorkoutsHeaderViewHolder = holder
            // Header rows are left as inflated, with no data bound.
            return
        } else {
            externalWorkoutsHeaderViewHolder = null
        }

        externalWorkoutViewHolder = if (holder is ExternalWorkoutViewHolder) {
            holder
        } else {
            null
        }

        val externalWorkoutsCount = externalWorkoutsListAdapterInterface?.getExternalWorkoutsCount() ?: 0

        // The first row is the section header, so data rows are shifted by one
        if (position - 1 >= externalWorkoutsCount) {
            // With 3 workouts, rows 1 to 3 map to indexes 0 to 2; a position of 4 or more returns
            // here without binding.
            return
        }

        val externalWorkoutCellInfo: ExternalWorkoutViewHolder.CellInfo?

        if (externalWorkoutsListAdapterInterface != null) {
            externalWorkoutCellInfo = externalWorkoutsListAdapterInterface.getExternalWorkoutInfoAtPosition(position - 1)

            if (externalWorkoutCellInfo != null) {

                // The first lambda handles a tap on the row and reports the data index; the second
                // handles the external-source control and passes the adapter position unshifted.
                externalWorkoutViewHolder?.bind(externalWorkoutCellInfo, { v: View ->
                    externalWorkoutsListAdapterInterface?.onClickItem(position - 1)
                }, { v: View ->
                    externalWorkoutsListAdapterInterface?.onClickExternalSource(position)
                })

            }

        }

    }

    override fun getItemCount(): Int {
        // One extra row for the header: 3 workouts give 4 items, and no interface gives 1.
        return 1 + (externalWorkoutsListAdapterInterface?.getExternalWorkoutsCount() ?: 0)
    }

    override fun getItemViewType(position: Int): Int {
        // Position 0 has to be typed VIEW_TYPE_SECTION_HEADER to match the shift by one in
        // onBindViewHolder. Without an interface, every row is VIEW_TYPE_DATA.
        return externalWorkoutsListAdapterInterface?.getItemViewType(position) ?: VIEW_TYPE_DATA
    }

    // endregion


    // region Companion Object

    companion object {
        const val VIEW_TYPE_SECTION_HEADER = 0
        const val VIEW_TYPE_DATA = 1
    }
    // endregion

}

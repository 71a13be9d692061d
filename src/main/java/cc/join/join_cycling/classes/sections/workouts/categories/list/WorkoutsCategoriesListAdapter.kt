/*
 * Feeds a RecyclerView one header row followed by category rows. The view types, count, cell data,
 * header mode and click handling all come from WorkoutsCategoriesListAdapterInterface, and the
 * adapter holds no data of its own. Row positions are shifted by one to reach the interface's
 * category indices.
 */
package cc.join.join_cycling.classes.sections.workouts.categories.list

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cc.join.join_cycling.R
import cc.join.join_cycling.classes.views.viewHolders.CategoryHeaderViewHolder
import cc.join.join_cycling.classes.views.viewHolders.CategoryViewHolder

// Data Source must provide main header cell using CategoryHeaderViewHolder, and main category items using CategoryViewHolder
class WorkoutsCategoriesListAdapter(private val categoriesListAdapterInterface: WorkoutsCategoriesListAdapterInterface?)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        const val VIEW_TYPE_SECTION_HEADER = 0
        const val VIEW_TYPE_DATA = 1
    }

    /**
     * Only VIEW_TYPE_SECTION_HEADER gets the header layout; any other type value inflates a
     * category cell.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType.equals(VIEW_TYPE_SECTION_HEADER)) {
            val headerCell = LayoutInflater.from(parent.context).inflate(R.layout.cell_workouts_categories_list_header, parent, false)
            return CategoryHeaderViewHolder(headerCell)
        }
        else {
            val workoutCategoryCell = LayoutInflater.from(parent.context).inflate(R.layout.cell_workouts_category, parent, false)
            return CategoryViewHolder(workoutCategoryCell)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The header gets the select-workout layout only when the interface asks for it; otherwise
        // the inflated layout is left as it is.
        if (holder is CategoryHeaderViewHolder) {
            val shouldConfigureForSelectWorkoutLayout = 
                    (categoriesListAdapterInterface != null) && categoriesListAdapterInterface!!.shouldConfigureHeaderForSelectWorkout()
            if (shouldConfigureForSelectWorkoutLayout) {
                val categoryHeaderViewHolder = holder as? CategoryHeaderViewHolder
                categoryHeaderViewHolder?.configureForSelectWorkoutLayout()
            }
        }
        else {
            val numberOfItemsToDisplay = categoriesListAdapterInterface?.workoutCategoryCount ?: 0
            val index = position - 1 // Top cell is the header for main categories, and the top position is the main header cell
            // With 3 categories getItemCount is 4, so positions 1–3 map to indices 0–2; an index
            // past the count leaves the holder unbound.
            if (index >= numberOfItemsToDisplay) {
                return
            }

            val cell = holder as? CategoryViewHolder

            // Configure the cell
            categoriesListAdapterInterface?.getWorkoutCategoryInfoAtPosition(index)?.let { cellInfo ->
                cell?.bind(cellInfo)
            }

            // Add tapping events
            cell?.itemView?.setOnClickListener {
                // The index is captured at bind time, so a click reports the row the holder was
                // last bound to.
                categoriesListAdapterInterface?.onClickItem(index)
            }
        }
    }

    override fun getItemCount(): Int {
        // The extra row is the header, counted even when there are no categories or no interface.
        return 1 + (categoriesListAdapterInterface?.workoutCategoryCount ?: 0)
    }

    override fun getItemViewType(position: Int): Int {
        // Without an interface, every position, including 0, is reported as a data row.
        return categoriesListAdapterInterface?.getItemViewType(position) ?: VIEW_TYPE_DATA
    }
}

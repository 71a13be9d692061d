/*
 * Wraps one subcategory row view for a RecyclerView and defines CellInfo, the data each such row
 * carries.
 */
package cc.join.join_cycling.classes.sections.smartTraining.goals.categories.subcategories.viewholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GoalsCategorySubcategoryViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * onClickAction takes no arguments, so anything the tap needs must be captured in the lambda.
     */
    data class CellInfo (
            val title: String,
            val description: String,
            val onClickAction: () -> Unit
    )
}

/*
 * Defines a goal category cell's data as a data class; because onClickAction is a lambda, equal
 * infos also need the same function instance.
 */
package cc.join.join_cycling.classes.views.viewHolders

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GoalsCategoryViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

    data class CellInfo(
        private val name: String,
        private val description: String,
        private val imageUrl: String?,
        private val onClickAction: () -> Unit
    )
}

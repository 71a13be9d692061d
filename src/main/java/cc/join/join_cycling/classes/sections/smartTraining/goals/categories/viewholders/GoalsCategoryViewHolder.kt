/*
 * Wraps one category row view for a RecyclerView, looking up its two text views once when the
 * holder is built, and defines CellInfo, the data each row carries.
 */
package cc.join.join_cycling.classes.sections.smartTraining.goals.categories.viewholders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.R

class GoalsCategoryViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * findViewById returns null if itemView has no view with this id.
     */
    private val nameView = itemView.findViewById<TextView>(R.id.n9)
    private val descriptionView = itemView.findViewById<TextView>(R.id.a3)

    data class CellInfo (
            val name: String,
            val description: String,
            val onClickAction: () -> Unit
    )
}

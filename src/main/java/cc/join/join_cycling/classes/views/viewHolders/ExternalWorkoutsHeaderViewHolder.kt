/*
 * Sets up the external workouts header row: when the holder is created, it looks up the title and
 * description views and gives them the black and book fonts. It has no bind method, so nothing
 * here changes per position.
 */
package cc.join.join_cycling.classes.views.viewHolders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R

class ExternalWorkoutsHeaderViewHolder(
        itemView: View
): RecyclerView.ViewHolder(itemView){

    private val titleTextView: TextView = itemView.findViewById(R.id.external_workouts_title_text_view)
    private val descriptionTextView: TextView = itemView.findViewById(R.id.external_workouts_description_text_view)

    init {

        // Setup header title font
        titleTextView.typeface = JOINApplication.gothamBlackTypeface

        // Setup header description
        descriptionTextView.typeface = JOINApplication.gothamBookTypeface
    }
}

/*
 * Header cell whose only work is applying the black and book typefaces to its title and subtitle
 * when created; nothing here changes their text, and there is no bind step.
 */
package cc.join.join_cycling.classes.views.viewHolders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R

class ExternalActivitiesHeaderViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

    private val titleText: TextView = itemView.findViewById(R.id.l5)
    private val subtitleText: TextView = itemView.findViewById(R.id.k5)

    init {
        titleText.typeface = JOINApplication.gothamBlackTypeface
        subtitleText.typeface = JOINApplication.gothamBookTypeface
    }
}

/*
 * Caches the views of a workout row: an icon, a title, two value labels, a badge and a status
 * indicator inside a content container. It assigns their typefaces once, when the holder is
 * created. The class declares no bind method of its own.
 */
package cc.join.join_cycling.classes.views.viewHolders

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R

class WorkoutViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Both fields default to a dash and are private with no accessors, so code outside the class
     * cannot read or change them.
     */
    class CellInfo {
        private var primary: String = "-"
        private var secondary: String = "-"
    }

    private val icon: ImageView = itemView.findViewById(R.id.m6)
    private val label: TextView = itemView.findViewById(R.id.n9)
    private val primaryValue: TextView = itemView.findViewById(R.id.B3)
    private val secondaryValue: TextView = itemView.findViewById(R.id.C3)
    private val badgeImage: ImageView = itemView.findViewById(R.id.J7)
    private val badgeText: TextView = itemView.findViewById(R.id.K7)
    private val statusImage: ImageView = itemView.findViewById(R.id.Re)
    private val statusText: TextView = itemView.findViewById(R.id.Se)
    private val contentContainer: RelativeLayout = itemView.findViewById(R.id.w7)

    /**
     * Typefaces are set here rather than per item because they never change, so a recycled holder
     * keeps them.
     */
    init {
        label.typeface = JOINApplication.gothamBlackTypeface
        primaryValue.typeface = JOINApplication.gothamBoldTypeface
        secondaryValue.typeface = JOINApplication.gothamBookTypeface
        badgeText.typeface = JOINApplication.gothamBookTypeface
        statusText.typeface = JOINApplication.gothamBookTypeface
    }

}

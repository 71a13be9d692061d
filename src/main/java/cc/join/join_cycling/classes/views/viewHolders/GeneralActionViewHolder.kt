/*
 * Holds an action row's container, icon and label, only giving the label the book typeface at
 * creation; no method here binds data or click handling.
 */
package cc.join.join_cycling.classes.views.viewHolders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R

class GeneralActionViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

    companion object {}

    private val actionView = itemView.findViewById<View>(R.id.Rf)

    private val iconView = itemView.findViewById<ImageView>(R.id.k7)
    private val labelView = itemView.findViewById<TextView>(R.id.If)

    init {
        labelView.typeface = JOINApplication.gothamBookTypeface
    }

}

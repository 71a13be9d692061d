/*
 * Shows a picker entry with a title in a medium typeface and an optional subtitle in a lighter
 * one.
 */
package cc.join.join_cycling.classes.views.viewHolders.pickerViewHolders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R

class TwoStringsPickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val primary: TextView = itemView.findViewById(R.id.If)
    private val secondary: TextView = itemView.findViewById(R.id.Ze)

    init {
        primary.typeface = JOINApplication.gothamMediumTypeface
        secondary.typeface = JOINApplication.gothamBookTypeface
    }

    /**
     * The subtitle collapses when it is null, so a recycled holder never keeps an earlier item's
     * subtitle. An empty string still counts as present and leaves an empty visible line.
     */
    fun bindTexts(title: String?, subtitle: String?) {
        primary.text = title
        if (subtitle != null) {
            secondary.text = subtitle
            secondary.visibility = View.VISIBLE
        } else {
            secondary.visibility = View.GONE
        }
    }
}

/*
 * Shows a section title in a picker list, using the medium typeface from JOINApplication set once
 * at creation.
 */
package cc.join.join_cycling.classes.views.viewHolders.pickerViewHolders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R

class HeaderPickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val title: TextView = itemView.findViewById(R.id.I6)

    init {
        title.typeface = JOINApplication.gothamMediumTypeface
    }

    /**
     * A null text leaves the title empty, because a TextView shows null as an empty string.
     */
    fun bindTitle(text: String?) {
        title.text = text
    }
}

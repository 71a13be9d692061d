/*
 * Shows a single line of text in a picker list. bindTextRes takes a string resource id, while
 * bindText takes a ready-made string.
 */
package cc.join.join_cycling.classes.views.viewHolders.pickerViewHolders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R

class StringPickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val title: TextView = itemView.findViewById(R.id.Vg)

    init {
        title.typeface = JOINApplication.gothamMediumTypeface
    }

    /**
     * The resource id is resolved against the view's context when it is set.
     */
    fun bindTextRes(textRes: Int) {
        title.setText(textRes)
    }

    fun bindText(string: String) {
        title.text = string
    }
}

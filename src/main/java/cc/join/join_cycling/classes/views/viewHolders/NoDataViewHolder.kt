/*
 * Shows the title and message of an empty-state row. The title uses the bold font and the message
 * uses the book font, both set once at creation.
 */
package cc.join.join_cycling.classes.views.viewHolders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R

internal class NoDataViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val titleView: TextView = itemView.findViewById(R.id.j4)
    private val messageView: TextView = itemView.findViewById(R.id.h4)

    init {
        titleView.typeface = JOINApplication.gothamBoldTypeface
        messageView.typeface = JOINApplication.gothamBookTypeface
    }

    /**
     * Both strings are non-null and replace the earlier text on every bind.
     */
    fun bind(title: String, message: String) {
        titleView.text = title
        messageView.text = message
    }

}

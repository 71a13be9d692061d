/*
 * Holds an ExternalActivityView row. init finds the view once when the holder is created, and the
 * holder declares a nested CellInfo type with no members.
 */
package cc.join.join_cycling.classes.views.viewHolders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.views.externalActivityView.ExternalActivityView

class ExternalActivityViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    class CellInfo {
    }

    private val activityView: ExternalActivityView

    init {
        activityView = itemView.findViewById(R.id.H5)
    }
}

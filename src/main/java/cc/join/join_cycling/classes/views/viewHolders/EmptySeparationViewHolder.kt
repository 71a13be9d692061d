/*
 * Holds a spacer row: it looks up one child view at construction and has no bind method.
 */
package cc.join.join_cycling.classes.views.viewHolders

import android.view.View
import androidx.recyclerview.widget.RecyclerView

import cc.join.join_cycling.R

class EmptySeparationViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val separatorView = this.itemView.findViewById<View>(R.id.Rf)

    companion object

}

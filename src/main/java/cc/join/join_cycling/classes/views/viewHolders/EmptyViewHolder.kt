/*
 * Holds a row view as it is, with no lookups or binding.
 */
package cc.join.join_cycling.classes.views.viewHolders

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {}

/*
 * Renders the more menu in a RecyclerView and takes row count, title, color, footer text and
 * clicks from a MoreMenuAdapterInterface, so the adapter keeps no data itself. Every row uses one
 * view type from R.layout.g0.
 */
package cc.join.join_cycling.classes.sections.settings.moreMenu

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.views.viewHolders.MoreSettingsViewHolder

class MoreMenuAdapter(
    private val menuInterface: MoreMenuAdapterInterface
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = menuInterface.getItemCount()

    /**
     * Content is bound only to a MoreSettingsViewHolder, but a click listener that forwards the
     * bound position is always set.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val titleRes = menuInterface.getTitleRes(position)
        if ((viewHolder is MoreSettingsViewHolder)) {
            viewHolder.bind(
                titleRes,
                menuInterface.getColorRes(position),
                menuInterface.getFooterText(position)
            )
        }
        viewHolder.itemView.setOnClickListener {
            menuInterface.onItemClick(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return MoreSettingsViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.g0, parent, false))
    }

}

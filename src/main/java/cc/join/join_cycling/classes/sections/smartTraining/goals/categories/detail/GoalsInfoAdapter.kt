/*
 * A RecyclerView adapter that holds no data of its own and asks GoalsInfoAdapterInterface for the
 * item count and content. Position 0 has view type 0 and uses the header layout R.layout.Y. Every
 * other position has type 1 and uses R.layout.X. Binding casts the holder to the expected type and
 * skips binding when either the cast or the data is null.
 */
package cc.join.join_cycling.classes.sections.smartTraining.goals.categories.detail

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cc.join.join_cycling.R
import cc.join.join_cycling.classes.views.viewHolders.GoalsInfoHeaderViewHolder
import cc.join.join_cycling.classes.views.viewHolders.GoalsInfoViewHolder

class GoalsInfoAdapter(goalsInfoAdapterInterface: GoalsInfoAdapterInterface) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val adapterInterface: GoalsInfoAdapterInterface = goalsInfoAdapterInterface

    override fun getItemCount(): Int {
        return adapterInterface.getItemCount()
    }

    override fun getItemViewType(position: Int): Int {
        //Header view type
        return if (position == 0) 0 else 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Guards against positions beyond the count the interface currently reports.
        if (position >= itemCount) return

        if (position == 0) {
            // Safe cast: if the holder type does not match, nothing is bound.
            val headerViewHolder = holder as? GoalsInfoHeaderViewHolder
            val cellInfo = adapterInterface.getHeaderInfo()
            cellInfo?.let {
                headerViewHolder?.bind(cellInfo)
            }
        } else {
            val goalsViewHolder = holder as? GoalsInfoViewHolder
            // Passes the adapter position unchanged. The interface subtracts the header slot
            // itself.
            val cellInfo = adapterInterface.getCellInfo(position)
            cellInfo?.let {
                goalsViewHolder?.bind(cellInfo)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == 0) {
            holder = GoalsInfoHeaderViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.Y, parent,
                        false
                    )
            )
        } else {
            holder = GoalsInfoViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.X, parent, false)
            )
        }
        return holder
    }
}

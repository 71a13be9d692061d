/*
 * Cell with a two-tab selector whose tab titles come from the two string resources in CellInfo.
 * Its selected tab and listener are taken from the bound info, and getTabSelectionView exposes the
 * selector to the owner.
 */
package cc.join.join_cycling.classes.views.viewHolders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.tabSelectionView.OnTabSelectionListener
import cc.join.join_cycling.classes.customControls.tabSelectionView.TabSelectionView

class GoalsSectionsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    data class CellInfo(
        val categoriesTitleResId: Int,
        val eventsTitleResId: Int,
        val selectedTabPosition: Int,
        val onTabSelectionListener: OnTabSelectionListener
    )

    private var tabSelectionView: TabSelectionView? = itemView.findViewById(R.id.pf)

    init {
        /**
         * Selects the first tab before any bind; bind then overrides this with the cell's
         * selectedTabPosition.
         */
        tabSelectionView?.selectTab(0)
    }

    fun bind(info: CellInfo?) {
        // With a null info the tabs keep whatever titles, listener and selection they already had.
        info?.let {
            tabSelectionView?.setTabs(
                listOf(
                    itemView.resources.getString(info.categoriesTitleResId),
                    itemView.resources.getString(info.eventsTitleResId)
                ),
                info.onTabSelectionListener
            )
            tabSelectionView!!.selectTab(info.selectedTabPosition)
        }
    }

    fun getTabSelectionView(): TabSelectionView? = tabSelectionView
}

/*
 * Describes the view operations the groups overview presenter calls on its screen: state messages,
 * loading, refresh end and item holder lookup, plus navigation.
 */
package cc.join.join_cycling.classes.sections.groups.overview

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import cc.join.features.base.NavigationInterface

interface GroupsOverviewInterface : NavigationInterface {
    fun getFragment(): Fragment?
    fun showState(visible: Boolean, title: String?, subtitle: String?, showRetry: Boolean?)
    fun showLoading(loading: Boolean)
    fun stopRefreshing()
    fun findViewHolder(position: Int): RecyclerView.ViewHolder?
}

/*
 * Lists the calls a presenter makes on its view: bar, tab row and dim visibility, tab selection,
 * and adding, showing or hiding child fragments in a section's container. ExploreContainerFragment
 * implements it and returns itself from asFragment.
 */
package cc.join.join_cycling.classes.sections.explore

import cc.join.features.base.BaseFragment
import cc.join.features.base.NavigationInterface
import cc.join.join_cycling.classes.listeners.ScrollInterface

interface ExploreContainerInterface : NavigationInterface {
    fun setTopBarVisible(visible: Boolean)
    fun setPeopleVisible(visible: Boolean)
    fun setCyclingVisible(visible: Boolean)
    fun showChildFragment(fragment: BaseFragment?, visible: Boolean)
    fun attachFragment(fragment: BaseFragment?, section: ExploreContainerPresenter.ExploreMainSection)
    fun selectCyclingTab(index: Int)
    fun selectPeopleTab(index: Int)
    fun setSecondaryBarVisible(visible: Boolean)
    fun setDimVisible(visible: Boolean)
    fun asFragment(): ExploreContainerFragment
    fun getScrollInterface(): ScrollInterface
}

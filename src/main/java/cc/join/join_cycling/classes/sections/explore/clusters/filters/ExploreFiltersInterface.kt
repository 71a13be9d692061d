/*
 * Lets the presenter toggle the apply and clear buttons and redraw the filter controls.
 */
package cc.join.join_cycling.classes.sections.explore.clusters.filters

import cc.join.features.base.NavigationInterface

interface ExploreFiltersInterface : NavigationInterface {
    fun setApplyEnabled(enabled: Boolean)
    fun refresh()
    fun setClearEnabled(enabled: Boolean)
}

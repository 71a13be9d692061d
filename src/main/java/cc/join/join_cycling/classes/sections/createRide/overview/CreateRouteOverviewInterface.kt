/*
 * Lets the presenter show errors and toggle loading, alongside the inherited navigation calls.
 */
package cc.join.join_cycling.classes.sections.createRide.overview

import cc.join.features.base.NavigationInterface

interface CreateRouteOverviewInterface : NavigationInterface {
    fun showError(message: String?)
    fun setLoading(loading: Boolean)
}

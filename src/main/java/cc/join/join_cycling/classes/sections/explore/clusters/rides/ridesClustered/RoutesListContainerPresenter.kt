/*
 * Base for presenters of a routes list container: subclasses supply the title and the list
 * fragment, while back navigation pops the container's stack. Saving and restoring state do
 * nothing unless a subclass overrides them.
 */
package cc.join.join_cycling.classes.sections.explore.clusters.rides.ridesClustered

import android.os.Bundle

import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.sections.routes.routesList.RoutesListFragment

abstract class RoutesListContainerPresenter(container: RoutesListContainerInterface?) : RestorableInterface {

    protected val container = container

    abstract fun getTitle(): String

    abstract fun createRoutesListFragment(): RoutesListFragment?

    fun navigateBack() {
        // With a null container, this does nothing.
        this.container?.popBackStack()
    }

    override fun restoreState(savedInstanceState: Bundle) {

    }

    override fun saveState(outState: Bundle) {

    }
}

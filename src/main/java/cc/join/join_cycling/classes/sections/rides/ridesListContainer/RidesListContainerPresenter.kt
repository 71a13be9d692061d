/*
 * Base for presenters that give a rides list container its title and list fragment. It keeps the
 * container interface only so that navigateBack can pop the back stack. Subclasses supply the
 * title, the list fragment and the saved state.
 */
package cc.join.join_cycling.classes.sections.rides.ridesListContainer

import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.sections.rides.ridesList.RidesListFragment

abstract class RidesListContainerPresenter: RestorableInterface {

    private val containerInterface: RidesListContainerInterface?
    abstract val title: String?

    constructor(mInterface: RidesListContainerInterface?) {
        this.containerInterface = mInterface
    }

    fun navigateBack() {
        // With a null interface, back navigation does nothing.
        this.containerInterface?.popBackStack()
    }

    abstract fun createListFragment(): RidesListFragment?
}

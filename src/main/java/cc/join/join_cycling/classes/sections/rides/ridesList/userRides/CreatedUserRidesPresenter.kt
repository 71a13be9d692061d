/*
 * Loads, page by page, the rides one user has created, as a list presenter run by
 * RidesListPresenter. The user id comes from the constructor or a restored bundle, is saved
 * alongside the base state, and gates every fetch.
 */
package cc.join.join_cycling.classes.sections.rides.ridesList.userRides

import android.os.Bundle

import cc.join.features.base.NavigationInterface
import cc.join.features.base.OnResponseReceivedListener
import cc.join.join_cycling.classes.listeners.ScrollInterface
import cc.join.join_cycling.classes.managers.dataProviders.RidesDataProvider
import cc.join.join_cycling.classes.sections.rides.ridesList.RidesListInterface
import cc.join.join_cycling.classes.sections.rides.ridesList.RidesListPresenter

/**
 * This class is used to show a list of rides a given user has created.
 */
open class CreatedUserRidesPresenter(
    view: RidesListInterface?,
    navigation: NavigationInterface? = null,
    private var userId: Int? = null,
    scrollInterface: ScrollInterface? = null
): RidesListPresenter(view, navigation, scrollInterface) {

    override fun restoreState(savedInstanceState: Bundle) {
        super.restoreState(savedInstanceState)

        // A bundle without this key yields null, which replaces any constructor id and turns later
        // fetches into no-ops.
        userId = savedInstanceState.get(USER_ID_KEY) as? Int
    }

    override fun saveState(bundle: Bundle) {
        userId?.let { bundle?.putInt(USER_ID_KEY, it) }

        super.saveState(bundle)
    }

    /**
     * Requests the inherited page; with a null userId nothing is requested and the listener is
     * never called.
     */
    override fun fetchRides(onResponseReceivedListener: OnResponseReceivedListener) {
        userId?.let {
            RidesDataProvider().loadCreatedRides(
                userId = it,
                page = page,
                onResponseReceived = onResponseReceivedListener
            )
        }
    }

    companion object {
        private const val USER_ID_KEY = "userIdKey"
    }
}

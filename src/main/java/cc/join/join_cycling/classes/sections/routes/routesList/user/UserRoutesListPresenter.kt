/*
 * Fetches one user's routes, 20 per page, through RoutesDataProvider, and fetches nothing when no
 * userId was given.
 */
package cc.join.join_cycling.classes.sections.routes.routesList.user

import cc.join.features.base.NavigationInterface
import cc.join.features.base.OnResponseReceivedListener
import cc.join.join_cycling.classes.managers.dataProviders.RoutesDataProvider
import cc.join.join_cycling.classes.sections.routes.routesList.RoutesListInterface
import cc.join.join_cycling.classes.sections.routes.routesList.RoutesListPresenter

class UserRoutesListPresenter(view: RoutesListInterface?, navigation: NavigationInterface?, userId: Int? = null) :
    RoutesListPresenter(view, navigation, userId) {

    override fun retrieveRoutes(onResponseReceivedListener: OnResponseReceivedListener) {
        // With a null userId the listener is never called, so callers get no response at all.
        userId?.let {
            RoutesDataProvider().getUserRoutes(it, page, 20, onResponseReceivedListener)
        }
    }

}

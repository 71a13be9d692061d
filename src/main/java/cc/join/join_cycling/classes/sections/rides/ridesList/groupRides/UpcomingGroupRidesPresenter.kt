/*
 * Loads the upcoming rides of one group for a rides list, one page at a time, and keeps the group
 * id across state save and restore. The constructor stores groupId, and saveState puts it under
 * "groupIdKey" ahead of the base state. restoreState reads it back after the base state.
 * fetchRides uses a new GroupsDataProvider to request the current page of future rides for that
 * group.
 */
package cc.join.join_cycling.classes.sections.rides.ridesList.groupRides

import android.os.Bundle

import cc.join.features.base.NavigationInterface
import cc.join.features.base.OnResponseReceivedListener
import cc.join.join_cycling.classes.listeners.ScrollInterface
import cc.join.join_cycling.classes.managers.dataProviders.GroupsDataProvider
import cc.join.join_cycling.classes.sections.rides.ridesList.RidesListInterface
import cc.join.join_cycling.classes.sections.rides.ridesList.RidesListPresenter

class UpcomingGroupRidesPresenter : RidesListPresenter {

    private var groupId: Int? = null

    companion object {}

    constructor(view: RidesListInterface, containerInterface: NavigationInterface, groupId: Int? = null, scrollInterface: ScrollInterface? = null) : super(view, containerInterface, scrollInterface) {
        this.groupId = groupId
    }

    override fun restoreState(savedInstanceState: Bundle) {
        super.restoreState(savedInstanceState)
        // If the key is absent or not an Int, groupId becomes null, replacing the constructor
        // value so that no rides are fetched.
        this.groupId = savedInstanceState.get("groupIdKey") as? Int
    }

    override fun saveState(bundle: Bundle) {
        this.groupId?.let {
            bundle?.putInt("groupIdKey", it)
        }
        super.saveState(bundle)
    }

    override fun fetchRides(onResponseReceivedListener: OnResponseReceivedListener) {
        // A null groupId skips the request entirely and leaves the listener uncalled.
        this.groupId?.let {
            val dataProvider = GroupsDataProvider()
            dataProvider.getFutureRides(it, this.page, listener = onResponseReceivedListener)
        }
    }
}

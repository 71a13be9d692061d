package cc.join.join_cycling.classes.sections.rides.ridesListContainer.groupRides

import android.os.Bundle

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.managers.session.DefaultSessionManager
import cc.join.join_cycling.classes.sections.rides.ridesList.RidesListFragment
import cc.join.join_cycling.classes.sections.rides.ridesList.RidesListType
import cc.join.join_cycling.classes.sections.rides.ridesListContainer.RidesListContainerInterface
import cc.join.join_cycling.classes.sections.rides.ridesListContainer.RidesListContainerPresenter

class GroupRidesContainerPresenter: RidesListContainerPresenter {

    private var listType: RidesListType? = null
    private val containerInterface: RidesListContainerInterface
    private var groupId: Int? = null

    companion object {}

    override val title: String?
        get() = when (this.listType) {
            RidesListType.UPCOMING -> JOINApplication.appContext.getString(R.string.f5)
            RidesListType.CREATED -> JOINApplication.appContext.getString(R.string.e5)
            else -> ""
        }

    /**
     * listType and groupId default to null, so no list fragment is produced until both are set here
     * or by restoreState.
     */
    constructor(containerInterface: RidesListContainerInterface, listType: RidesListType? = null, groupId: Int? = null) : super(containerInterface) {
        this.containerInterface = containerInterface
        this.listType = listType
        this.groupId = groupId
    }

    override fun createListFragment(): RidesListFragment? {
        // Returns null unless both groupId and listType are set. The container then attaches
        // nothing.
        return if (this.groupId != null && this.listType != null) {
            RidesListFragment.create(this.groupId, this.listType!!, containerInterface)
        } else {
            null
        }
    }

    override fun restoreState(savedInstanceState: Bundle) {
        // listType is saved as its ordinal, so reordering RidesListType changes what restores. A
        // missing key keeps the current value.
        if (savedInstanceState.containsKey("rideListType")) {
            this.listType = RidesListType.entries[savedInstanceState.getInt("rideListType")]
        }
        // A missing key keeps the current value.
        if (savedInstanceState.containsKey("groupId")) {
            this.groupId = savedInstanceState.getInt("groupId")
        }
    }

    override fun saveState(bundle: Bundle) {
        // Each key is written only when its value is set, so restoreState keeps current values for
        // absent ones.
        this.listType?.let {
            bundle?.putInt("rideListType", it.ordinal)
        }
        this.groupId?.let {
            bundle?.putInt("groupId", it)
        }
    }
}

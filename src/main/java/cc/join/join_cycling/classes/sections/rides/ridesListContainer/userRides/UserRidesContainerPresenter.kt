/*
 * Presents a container for one of a user's ride lists, created, history or upcoming, picking the
 * title by list type and building the list fragment from user id and type. Both values come from
 * the constructor or a restored bundle, and saveState writes each only when set.
 */
package cc.join.join_cycling.classes.sections.rides.ridesListContainer.userRides

import android.os.Bundle

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.managers.session.DefaultSessionManager
import cc.join.join_cycling.classes.sections.rides.ridesList.RidesListFragment
import cc.join.join_cycling.classes.sections.rides.ridesList.RidesListType
import cc.join.join_cycling.classes.sections.rides.ridesListContainer.RidesListContainerInterface
import cc.join.join_cycling.classes.sections.rides.ridesListContainer.RidesListContainerPresenter

class UserRidesContainerPresenter(
    private val containerInterface: RidesListContainerInterface?,
    private var listType: RidesListType? = null,
    private var userId: Int? = null
): RidesListContainerPresenter(containerInterface) {

    override fun createListFragment(): RidesListFragment? {
        // Both values must be present; otherwise no fragment is created.
        return if (userId != null && listType != null) {
            RidesListFragment.newInstance(
                userId = userId!!,
                listType = listType!!,
                navigation = containerInterface
            )
        } else {
            null
        }
    }

    override val title: String
        get() {
        // A null list type returns an empty title without touching resources.
        val resId = when(listType) {
            RidesListType.CREATED -> R.string.J7
            RidesListType.HISTORY -> R.string.L7
            RidesListType.UPCOMING -> R.string.K7
            else -> return ""
        }

        val context = JOINApplication.appContext

        return context.getString(resId)
    }

    override fun restoreState(savedInstanceState: Bundle) {
        // The type is stored as its ordinal, so reordering RidesListType entries changes what old
        // bundles restore; a missing key restores the first entry, and an out-of-range value
        // throws.
        listType = RidesListType.entries.toTypedArray().get(
            savedInstanceState.getInt(RIDES_LIST_TYPE_KEY, 0)
        )
        // A missing id falls back to the current session user, so userId is never null after
        // restore.
        userId = savedInstanceState.getInt(USER_ID_KEY, DefaultSessionManager.currentUserId)
    }

    override fun saveState(bundle: Bundle) {
        listType?.let {
            bundle?.putInt(
                RIDES_LIST_TYPE_KEY,
                it.ordinal
            )
        }

        userId?.let { bundle?.putInt(USER_ID_KEY, it) }
    }

    companion object {
        private const val USER_ID_KEY = "userId"
        private const val RIDES_LIST_TYPE_KEY = "rideListType"
    }
}

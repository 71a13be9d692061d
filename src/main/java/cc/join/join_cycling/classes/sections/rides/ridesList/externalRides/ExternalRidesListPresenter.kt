/*
 * Feeds a fixed array of ride IDs to RidesDataProvider one slice per page, 20 IDs each, using the
 * page counter kept by RidesListPresenter. Each answer reports the full ID count as the total
 * alongside the fetched rides. The IDs are kept in the Bundle next to the parent's state.
 */
package cc.join.join_cycling.classes.sections.rides.ridesList.externalRides

import android.os.Bundle

import cc.join.features.base.NavigationInterface
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.classes.listeners.ScrollInterface
import cc.join.join_cycling.classes.managers.dataProviders.RidesDataProvider
import cc.join.join_cycling.classes.models.rides.Ride
import cc.join.join_cycling.classes.sections.rides.ridesList.RidesListInterface
import cc.join.join_cycling.classes.sections.rides.ridesList.RidesListPresenter

import kotlin.math.min

/**
 * Generic list of rides adapting a list of ride IDs coming as parameter.
 * Pages through those external IDs, 20 per page.
 */
class ExternalRidesListPresenter constructor(
    view: RidesListInterface?,
    navigationInterface: NavigationInterface?,
    private var rideIds: Array<Int>? = null,
    scrollInterface: ScrollInterface? = null
) : RidesListPresenter(view, navigationInterface, scrollInterface) {

    override fun restoreState(savedInstanceState: Bundle) {
        super.restoreState(savedInstanceState)
        // Overwrites the constructor IDs, and becomes null if the key is absent.
        rideIds = savedInstanceState.getIntArray(RIDE_IDS_KEY)?.toTypedArray()
    }

    override fun saveState(bundle: Bundle) {
        rideIds?.let { bundle.putIntArray(RIDE_IDS_KEY, it.toIntArray()) }
        super.saveState(bundle)
    }

    override fun fetchRides(listener: OnResponseReceivedListener) {
        rideIds?.let {
            // Page p spans indices (p-1)*20 up to p*20 exclusive. With 45 IDs, page 3 gives start
            // 40 and end 45, so 5 IDs.
            val startIndex = min((page - 1) * 20, it.size - 1)
            val endIndex = min(page * 20, it.size)
            val partialArray =
                it.dropLast(it.size - endIndex).drop(startIndex).toTypedArray()
            RidesDataProvider().fetchRides(partialArray, object : OnResponseReceivedListener {
                override fun onResponseReceived(data: Any?, error: RestError?) {
                    (data as? Array<Ride>)?.let {
                        // The total is the whole ID count rather than the page size, so parent
                        // paging stops once every ID is fetched.
                        listener.onResponseReceived(Pair(rideIds!!.size, data), null)
                    } ?: listener.onResponseReceived(null, error)
                }
            })
        }
    }

    companion object {
        private const val RIDE_IDS_KEY = "rideIdsKey"
    }
}

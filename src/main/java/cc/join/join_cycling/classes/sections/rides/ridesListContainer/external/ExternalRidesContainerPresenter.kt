/*
 * Presents a container for a fixed set of rides given by id, building one list fragment backed by
 * ExternalRidesListPresenter and a title that shows how many rides there are. The id array is the
 * only state it keeps and survives recreation as a JSON string written by saveState and parsed
 * back by restoreState.
 */
package cc.join.join_cycling.classes.sections.rides.ridesListContainer.external

import android.os.Bundle

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.sections.rides.ridesList.RidesListFragment
import cc.join.join_cycling.classes.sections.rides.ridesList.externalRides.ExternalRidesListPresenter
import cc.join.join_cycling.classes.sections.rides.ridesListContainer.RidesListContainerInterface
import cc.join.join_cycling.classes.sections.rides.ridesListContainer.RidesListContainerPresenter

import org.json.JSONException

/**
 * This class is used to manage presentation of the external rides container.
 */
class ExternalRidesContainerPresenter(
    private val containerInterface: RidesListContainerInterface?,
    private var rideIds: Array<Int>? = null
): RidesListContainerPresenter(containerInterface) {

    override fun createListFragment(): RidesListFragment? {
        // No fragment is built until ride ids are known; the container interface and ids are
        // passed through to the list presenter.
        rideIds?.let { rideIds ->
            return RidesListFragment.newInstance { fragment ->
                ExternalRidesListPresenter(
                    fragment,
                    containerInterface,
                    rideIds
                )
            }
        }
        return null
    }

    override val title: String
        get() {
        val template = JOINApplication.appContext.getString(R.string.M7)
        // Null ids count as zero so the title still formats; with three ids the template receives
        // 3.
        val ridesCount = rideIds?.size ?: 0

        return String.format(template, ridesCount)
    }

    override fun restoreState(savedInstanceState: Bundle) {
        var rideIds: Array<Int>? = null
        val ridesArrayString = savedInstanceState.getString(RIDES_ARRAY_KEY, "")
        val gson = GsonHelper.buildDeserializerGson()
        try {
            rideIds = gson.fromJson(ridesArrayString, Array<Int>::class.java)
        } catch(ignored: JSONException) {
        }

        // The parsed result replaces the current ids even when parsing yields nothing; the base
        // restoreState is not called here.
        this.rideIds = rideIds
    }

    override fun saveState(bundle: Bundle) {
        var ridesArrayString: String? = null
        val gson = GsonHelper.buildSerializerGson()
        try {
            ridesArrayString = gson.toJson(rideIds)
        } catch (ignored: Exception) {}

        // Only the JSON id array is written; the base saveState is not called.
        bundle?.putString(RIDES_ARRAY_KEY, ridesArrayString)
    }

    companion object {
        private const val RIDES_ARRAY_KEY = "ridesArrayKey"
    }
}

/*
 * A function object that sends a device location to the user data provider, so it can be passed
 * wherever a (Location?) -> Unit callback is expected. A null location is ignored.
 */
package cc.join.join_cycling.classes.sections.bottomBar

import android.location.Location

import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.classes.managers.dataProviders.DefaultUserDataProvider

object UpdateLocationAction : (Location?) -> Unit {

    override fun invoke(location: Location?) {
        updateLocation(location)
    }

    @JvmStatic
    private fun updateLocation(location: Location?) {
        if (location != null) {
            // A new provider is created on each call, and its empty listener discards the reply
            // and any error.
            DefaultUserDataProvider().updateLocation(location.getLatitude(), location.getLongitude(),
                    object : OnResponseReceivedListener {

                        override fun onResponseReceived(response: Any?, error: RestError?) {

                        }
                    })
        }
    }
}

/*
 * Holds a static map request URL prefix built from the app's string resources.
 */
package cc.join.join_cycling.definitions

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R

class WSDefines {

    companion object {
        /**
         * The URL ends with the key value, so further query parameters go after it.
         */
        val staticMapUrl = "https://maps.googleapis.com/maps/api/staticmap?&key=" +
                JOINApplication.instance.getString(R.string.maps_api_key)
    }
}

// Stand-in for the Google Maps SDK's Polyline (see GoogleMap.kt): what PolylineOptions set, kept and
// changed on the map that draws it.
package com.google.android.gms.maps.model

import com.google.android.gms.maps.GoogleMap

class Polyline internal constructor(private val map: GoogleMap, options: PolylineOptions) {
    /** A copy, as the SDK hands out: changing the list changes no line. */
    var points: MutableList<LatLng> = options.points.toMutableList()
        get() = field.toMutableList()
        set(value) { field = value.toMutableList(); map.changed() }
    var color = options.color
        set(value) { field = value; map.changed() }
    var width = options.width
    var isClickable = options.isClickable
    var isVisible = options.isVisible
        set(value) { field = value; map.changed() }
    var tag: Any? = null

    fun remove() = map.remove(this)
}

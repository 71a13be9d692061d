// Stand-in for the Google Maps SDK's Marker (see GoogleMap.kt): what MarkerOptions set, kept and changed
// on the map that shows it; no info windows.
package com.google.android.gms.maps.model

import com.google.android.gms.maps.GoogleMap

class Marker internal constructor(private val map: GoogleMap, options: MarkerOptions) {
    var position: LatLng = options.position
        set(value) { field = value; map.changed() }
    internal var icon: BitmapDescriptor? = options.icon
    internal var anchorU = options.anchorU
    internal var anchorV = options.anchorV
    var isDraggable = options.isDraggable
    var isVisible = options.isVisible
        set(value) { field = value; map.changed() }
    var zIndex = options.zIndex
    var title: String? = options.title
    var snippet: String? = options.snippet
    var tag: Any? = null

    fun setIcon(icon: BitmapDescriptor?) {
        this.icon = icon
        map.changed()
    }

    fun setAnchor(u: Float, v: Float) {
        anchorU = u
        anchorV = v
        map.changed()
    }

    fun remove() = map.remove(this)

    fun isInfoWindowShown() = false

    fun showInfoWindow() {}
}

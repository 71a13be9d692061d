// Stand-in for the Google Maps SDK's CameraUpdateFactory and CameraUpdate (see GoogleMap.kt): each update
// works out the camera from the one before, the map view's size and the map's padding. No
// initialization is needed; newLatLngBounds throws, as the SDK does, while the map view has no size.
package com.google.android.gms.maps

import android.graphics.Rect
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import kotlin.math.log2
import kotlin.math.max
import kotlin.math.min

class CameraUpdate internal constructor(
    internal val move: (camera: CameraPosition, width: Int, height: Int, padding: Rect, density: Float) -> CameraPosition,
)

object CameraUpdateFactory {
    @JvmStatic
    fun newLatLngZoom(latLng: LatLng, zoom: Float) = CameraUpdate { camera, _, _, _, _ ->
        CameraPosition(latLng, zoom, camera.tilt, camera.bearing)
    }

    @JvmStatic
    fun newCameraPosition(position: CameraPosition) = CameraUpdate { _, _, _, _, _ -> position }

    /** The camera that shows [bounds] whole, [padding] pixels inside the view's edges (and the map's padding). */
    @JvmStatic
    fun newLatLngBounds(bounds: LatLngBounds, padding: Int) = CameraUpdate { _, width, height, mapPadding, density ->
        check(width > 0 && height > 0) { "Map size can't be 0. Most likely, layout has not yet occured for the map view." }
        val west = Projection.x(bounds.southwest)
        val east = Projection.x(bounds.northeast).let { if (it < west) it + 1 else it }
        val north = Projection.y(bounds.northeast)
        val south = Projection.y(bounds.southwest)
        val room = max(width - mapPadding.left - mapPadding.right - 2 * padding, 1) to
            max(height - mapPadding.top - mapPadding.bottom - 2 * padding, 1)
        val fits = min(room.first / max(east - west, 1e-9), room.second / max(south - north, 1e-9))
        CameraPosition(Projection.latLng((west + east) / 2, (north + south) / 2), log2(fits / Projection.worldSize(0f, density)).toFloat(), 0f, 0f)
    }
}

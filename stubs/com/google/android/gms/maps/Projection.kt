// Stand-in for the Google Maps SDK's Projection (see GoogleMap.kt): Web Mercator at the camera's zoom
// (a 256 dp world at zoom 0) over the map view's size, the camera's target at the centre of the area
// inside the map's padding. A snapshot: the camera moving later changes no projection already taken.
package com.google.android.gms.maps

import android.graphics.Point
import android.graphics.Rect
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.VisibleRegion
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sinh

class Projection internal constructor(
    camera: CameraPosition,
    private val width: Int,
    private val height: Int,
    padding: Rect,
    internal val density: Float,
) {
    internal companion object {
        /** The world's size in pixels at [zoom]. */
        fun worldSize(zoom: Float, density: Float) = 256.0 * density * 2.0.pow(zoom.toDouble())
        /** Mercator x and y of a point, 0 to 1 across the world (y from the north). */
        fun x(point: LatLng) = (point.longitude + 180) / 360
        fun y(point: LatLng): Double {
            val sin = sin(Math.toRadians(point.latitude.coerceIn(-85.0511, 85.0511)))
            return 0.5 - ln((1 + sin) / (1 - sin)) / (4 * PI)
        }
        fun latLng(x: Double, y: Double) = LatLng(Math.toDegrees(atan(sinh((0.5 - y.coerceIn(0.0, 1.0)) * 2 * PI))), x * 360 - 180)
    }

    private val world = worldSize(camera.zoom, density)
    private val targetX = x(camera.target)
    private val targetY = y(camera.target)
    private val centerX = padding.left + (width - padding.left - padding.right) / 2.0
    private val centerY = padding.top + (height - padding.top - padding.bottom) / 2.0

    fun fromScreenLocation(point: Point): LatLng =
        latLng(targetX + (point.x - centerX) / world, targetY + (point.y - centerY) / world)

    fun toScreenLocation(point: LatLng): Point {
        var dx = x(point) - targetX
        if (dx > 0.5) dx -= 1 else if (dx < -0.5) dx += 1 // the nearer way round the world
        return Point((centerX + dx * world).roundToInt(), (centerY + (y(point) - targetY) * world).roundToInt())
    }

    /** The view's corners; a view wider than the world sees every longitude. */
    val visibleRegion: VisibleRegion
        get() {
            val farLeft = fromScreenLocation(Point(0, 0))
            val farRight = fromScreenLocation(Point(width, 0))
            val nearLeft = fromScreenLocation(Point(0, height))
            val nearRight = fromScreenLocation(Point(width, height))
            val bounds = if (width >= world) LatLngBounds(LatLng(nearLeft.latitude, -180.0), LatLng(farRight.latitude, 179.999999))
                else LatLngBounds(LatLng(nearLeft.latitude, nearLeft.longitude), LatLng(farRight.latitude, farRight.longitude))
            return VisibleRegion(nearLeft, nearRight, farLeft, farRight, bounds)
        }
}

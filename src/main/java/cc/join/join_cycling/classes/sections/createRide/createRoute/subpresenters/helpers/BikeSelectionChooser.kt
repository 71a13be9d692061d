/*
 * Draws one route segment on the map through CreateRouteInterface: a clickable polyline, plus a
 * marker at each end when the segment is not a closed loop. Drawing happens only in init and only
 * when a segment is given, and clear removes what was drawn. The segment is fixed at construction,
 * so isClosedLoop and getSegment always refer to it.
 */
package cc.join.join_cycling.classes.sections.createRide.createRoute.subpresenters.helpers

import androidx.core.content.ContextCompat
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.models.google.RouteSegment
import cc.join.join_cycling.classes.sections.createRide.createRide.CreateRouteInterface
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions

class BikeSelectionChooser(private val mInterface: CreateRouteInterface, private val segment: RouteSegment? = null) {

    private var startMarker: Marker? = null
    private var endMarker: Marker? = null
    private var routeLine: Polyline? = null

    init {
        segment?.let { drawSegment(segment) }
    }

    /**
     * True when the first and last points are equal, so a one-point segment counts as closed. A
     * null or empty point list gives false.
     */
    fun isClosedLoop(): Boolean {
        segment?.points?.run {
            if (size > 0) return first() == last()
        }

        return false
    }

    private fun drawSegment(segment: RouteSegment) {
        // Removes anything drawn earlier so a redraw does not leave stale lines or markers.
        routeLine?.remove()
        startMarker?.remove()
        endMarker?.remove()

        val endMarkerResource = R.drawable.F

        var polyline = PolylineOptions()
                .addAll(segment.points)
                .width(JOINApplication.appContext.resources.getDimensionPixelSize(R.dimen.c).toFloat())
                .color(ContextCompat.getColor(JOINApplication.appContext, R.color.g))
                .clickable(true)

        routeLine = mInterface.addPolyline(polyline)

        // A closed loop gets no markers because its ends coincide. The empty check keeps first()
        // and last() from throwing.
        if (isClosedLoop() || segment.points.isNullOrEmpty()) return

        // Both ends use the same icon, centred on the point.
        var marker = MarkerOptions()
                .position(segment.points.first())
                .icon(BitmapDescriptorFactory.fromResource(endMarkerResource))
                .anchor(0.5f, 0.5f)
                .draggable(false)
        startMarker = mInterface.addMarker(marker)

        marker = MarkerOptions()
                .position(segment.points.last())
                .icon(BitmapDescriptorFactory.fromResource(endMarkerResource))
                .anchor(0.5f, 0.5f)
                .draggable(false)
        endMarker = mInterface.addMarker(marker)
    }

    fun getSegment() = segment

    fun clear() {
        routeLine?.remove()
        startMarker?.remove()
        endMarker?.remove()
    }

}

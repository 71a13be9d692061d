/*
 * Draws either a route or a single meeting point onto the GoogleMap it is given, then moves the
 * camera to frame it. Each updateRoute call wipes the map and picks a case from the inputs that
 * are present. It then hands off to drawRoute or showSinglePoint, or resets the camera when there
 * is nothing to show. The only state the class keeps is the last meeting-point marker. Any pending
 * on-load callback lives on the map, and updateRoute clears it so that a deferred camera fit from
 * an earlier call cannot run after a newer one.
 */
package cc.join.join_cycling.classes.customControls.routeInMap

import androidx.core.content.ContextCompat

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.extensions.applyDefaultSettings
import cc.join.join_cycling.classes.extensions.resetCamera
import cc.join.join_cycling.classes.utils.DimensionsUtils

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions

class RouteInMapHelper(private val map: GoogleMap) {
    companion object {}

    /**
     * Meeting-point marker from the latest call that drew one; calls that draw no pin do not reset
     * it.
     */
    private var marker: Marker? = null

    fun updateRoute(
        center: LatLng?,
        points: List<LatLng>?,
        satellite: Boolean = false,
        animate: Boolean = false,
    ) {
        // Clearing removes every polyline and marker from the previous call, and dropping the load
        // callback cancels a fitBoundsLater that is still waiting from an earlier failed camera
        // move.
        map.clear()
        map.setOnMapLoadedCallback(null)
        map.mapType =
            if (satellite) GoogleMap.MAP_TYPE_SATELLITE else GoogleMap.MAP_TYPE_NORMAL
        map.applyDefaultSettings()

        // Points take precedence over center. With a non-empty route, center only decides whether
        // the start gets a meeting-point pin, and a lone center is shown only when points are null
        // or empty. If both are null or empty, the camera falls back to resetCamera.
        when {
            center == null && (points == null || points.isEmpty()) -> {
                map.resetCamera()
            }

            points != null && points.isNotEmpty() -> {
                drawRoute(points, center, animate)
            }

            center != null -> {
                showSinglePoint(center, animate)
            }
        }
    }

    private fun drawRoute(
        points: List<LatLng>,
        center: LatLng?,
        animate: Boolean,
    ) {
        val strokeWidth = JOINApplication.appContext.resources
            .getDimensionPixelSize(R.dimen.route_line_width).toFloat()

        val polyline = PolylineOptions()
            .color(
                ContextCompat.getColor(
                    JOINApplication.appContext,
                    R.color.route_line,
                ),
            ).addAll(points)
            .width(strokeWidth)
        map.addPolyline(polyline)

        // The pin goes on points.first(), not on center's own coordinates; here center only acts
        // as a switch.
        if (center != null) {
            // Draw meeting point pin
            val startMarker = MarkerOptions()
                .position(
                    points.first(),
                ).icon(
                    BitmapDescriptorFactory.fromResource(R.drawable.ic_meeting_point),
                ).anchor(0.5f, 0.5f)
                .zIndex(0.3f)
            // zIndex 0.3 keeps this pin above the endpoint markers at 0.2 where they overlap, and
            // the tag map marks it as the meeting point; the end marker gets no tag.
            marker = map.addMarker(startMarker)
            marker!!.tag = mapOf("isMeetingPoint" to true)
            // A closed loop or a one-point route has equal first and last points, so no end marker
            // is added under the pin; for example, [A, B, A] gets only the pin.
            if (points.first() != points.last()) {
                val endMarker = MarkerOptions()
                    .position(
                        points.last(),
                    ).icon(
                        BitmapDescriptorFactory.fromResource(R.drawable.ic_route_endpoint),
                    ).anchor(0.5f, 0.5f)
                    .zIndex(0.2f)
                map.addMarker(endMarker)
            }
        } else if (points.first() != points.last()) {
            val startMarker = MarkerOptions()
                .position(
                    points.first(),
                ).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_route_endpoint))
                .anchor(0.5f, 0.5f)
                .zIndex(0.2f)
            val endMarker = MarkerOptions()
                .position(
                    points.last(),
                ).icon(
                    BitmapDescriptorFactory.fromResource(R.drawable.ic_route_endpoint),
                ).anchor(0.5f, 0.5f)
                .zIndex(0.2f)
            map.addMarker(startMarker)
            map.addMarker(endMarker)
        }

        // points is non-empty here, so build() always has at least one point to bound; the padding
        // is 30dp converted to pixels.
        val builder = LatLngBounds.builder()
        points.forEach { builder.include(it) }
        val bounds = builder.build()
        val padding = DimensionsUtils.dpToPx(30f)

        // newLatLngBounds needs the map view to have a size, and using it to move the camera
        // before layout throws IllegalStateException.
        try {
            if (animate) {
                map.animateCamera(
                    CameraUpdateFactory.newLatLngBounds(
                        bounds,
                        padding,
                    ),
                )
            } else {
                map.moveCamera(
                    CameraUpdateFactory.newLatLngBounds(
                        bounds,
                        padding,
                    ),
                )
            }
        } catch (e: IllegalStateException) {
            // The fallback shows the default camera now and repeats the fit once the map has
            // loaded. The lambda captures the builder, which is built again at that point.
            map.resetCamera()
            map.setOnMapLoadedCallback { fitBoundsLater(builder, padding) }
        }
    }

    /**
     * Runs from the on-load callback and always moves without animation, whatever animate was.
     */
    private fun fitBoundsLater(
        boundsBuilder: LatLngBounds.Builder,
        padding: Int,
    ) {
        map.moveCamera(
            CameraUpdateFactory.newLatLngBounds(
                boundsBuilder.build(),
                padding,
            ),
        )
    }

    private fun showSinglePoint(point: LatLng, animate: Boolean) {
        val marker =
            MarkerOptions()
                .position(
                    point,
                ).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_meeting_point))
                .anchor(0.5f, 0.5f)
                .zIndex(0.3f)
        this.marker = map.addMarker(marker)
        this.marker!!.tag = mapOf("isMeetingPoint" to true)

        // Fixed zoom 12, facing north with no tilt, centered on the point.
        val cameraPosition = CameraPosition.builder()
            .target(point)
            .bearing(0f)
            .tilt(0f)
            .zoom(12f)
            .build()

        try {
            if (animate) {
                map.animateCamera(
                    CameraUpdateFactory.newCameraPosition(
                        cameraPosition,
                    ),
                )
            } else {
                map.moveCamera(
                    CameraUpdateFactory.newCameraPosition(
                        cameraPosition,
                    ),
                )
            }
        } catch (e: IllegalStateException) {
            // Unlike drawRoute, no retry is scheduled here, so the camera stays at the reset
            // position.
            map.resetCamera()
        }
    }
}

/*
 * Edits a ride's meeting point on a map, either freely or against an existing route segment. When
 * a route is given, drawSegment draws its polyline and, for a non-circular route (first point not
 * equal to last), start and end markers. On a circular route the meeting point snaps to the
 * nearest route vertex. Otherwise it must be one of the two endpoints, and choosing the far one
 * sends fifteen route requests whose merged, reversed result becomes the alternative segment. Each
 * accepted point is pushed onto pointHistory, which undo pops, and all map and toolbar changes go
 * through CreateRouteInterface.
 */
package cc.join.join_cycling.classes.sections.createRide.createRide.subpresenters

import android.graphics.drawable.BitmapDrawable

import androidx.core.content.ContextCompat

import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.extensions.distanceTo
import cc.join.join_cycling.classes.managers.dataProviders.GoogleDataProvider
import cc.join.join_cycling.classes.models.google.RouteSegment
import cc.join.join_cycling.classes.sections.createRide.createRide.CreateRouteInterface
import cc.join.join_cycling.classes.utils.FormatUtils
import cc.join.join_cycling.classes.utils.UnitType

import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions

/**
 * initialSegment fixes circularity for the editor's whole life, because isCircular reads only it.
 * initialPoint is where undo returns the marker once the history is empty.
 */
class MeetingPointEditor(
    mInterface: CreateRouteInterface,
    private val initialSegment: RouteSegment? = null,
    private val initialPoint: LatLng? = null
) {

    // region attributes
    private val routeInterface = mInterface
    /**
     * Feeds the route header's distance and elevation. It is null until a point or endpoint is
     * chosen, and afterwards always holds either initialSegment or mergedSegment.
     */
    var currentSegment: RouteSegment? = null
        private set
    /**
     * Built by onChunkLoaded and null until a fetch finishes without an error. Once set it is
     * reused instead of fetched again.
     */
    private var mergedSegment: RouteSegment? = null
    /**
     * Endpoint markers exist only on non-circular routes. meetingMarker often refers to the same
     * object as startMarker, so removing one removes the other from the map.
     */
    private var startMarker: Marker? = null
    private var endMarker: Marker? = null
    private var meetingMarker: Marker? = null
    private var routePolyline: Polyline? = null
    /**
     * Chunk results are stored by request index, so responses arriving in any order still merge
     * from the original end back toward the start.
     */
    private var segments: Array<RouteSegment> = arrayOf()
    /**
     * Counts outstanding chunk requests. selectMarker starts a fetch only while this is zero, so
     * repeated taps cannot launch a second fetch.
     */
    private var pendingChunks = 0
    /**
     * Reset for each fetch. It lets only the first failing chunk show a dialog and suppresses the
     * merge.
     */
    private var hasError = false
    /**
     * Undo stack of accepted points. The initial point is never pushed here.
     */
    private val pointHistory = mutableListOf<LatLng>()
    // endregion

    init {
        // With both a segment and a point, a circular route snaps the point to its nearest vertex.
        // A linear route instead takes its start marker as the meeting point, whatever
        // initialPoint is.
        if (initialSegment != null) {
            drawSegment(initialSegment)
            if (initialPoint != null) {
                if (isCircular()) {
                    placeMarker(findNearestPoint(initialPoint, initialSegment.points))
                } else {
                    meetingMarker = startMarker
                    meetingMarker?.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_meeting_point))
                }
                currentSegment = initialSegment
                // Save and undo are enabled because an existing meeting point can be saved as is,
                // even though the history is still empty.
                routeInterface.setSaveAndUndoEnabled(true)
            }
        } else if (initialPoint != null) {
            placeMarker(initialPoint)
            routeInterface.setSaveAndUndoEnabled(true)
        }
    }

    /**
     * Only meetingMarker is nulled here, since drawSegment reassigns the other references when it
     * redraws.
     */
    fun clearMarkers() {
        routePolyline?.remove()
        startMarker?.remove()
        endMarker?.remove()
        meetingMarker?.remove()
        meetingMarker = null
    }

    fun hasPoints() = pointHistory.isNotEmpty()

    val meetingPoint: LatLng?
        get() = meetingMarker?.position

    fun disableMarkerDrag() {
        meetingMarker?.isDraggable = false
    }

    /**
     * An empty or missing initial segment counts as linear, and the reversed merged segment never
     * changes the answer.
     */
    fun isCircular(): Boolean {
        val init = initialSegment?.points
        if (init == null || init.isEmpty()) {
            return false
        }
        return init.first() == init.last()
    }

    /**
     * Also true while both are null, before any endpoint is chosen and before a merge finishes.
     */
    fun isCurrentMerged() = currentSegment == mergedSegment

    /**
     * After redrawing, the restored point is treated as an endpoint tap if it falls inside an
     * endpoint icon, as a route snap on a circular route, and as a free point otherwise.
     */
    fun restoreMeetingPoint(restoredMeetingPoint: LatLng) {
        clearMarkers()
        (currentSegment ?: initialSegment)?.let { drawSegment(it) }
        val meetingPointMarker = findMarkerAt(restoredMeetingPoint)
        if (meetingPointMarker != null) {
            selectMarker(meetingPointMarker)
        } else {
            if (isCircular() && routePolyline != null) {
                snapToPolyline(routePolyline!!, restoredMeetingPoint)
            } else {
                addPoint(restoredMeetingPoint)
            }
        }
    }

    fun showMeetingPoint() {
        if (meetingMarker == null && initialPoint != null) {
            placeMarker(initialPoint)
        }
        // placeMarker always creates the marker undraggable, so dragging is enabled only here and
        // disabled again by disableMarkerDrag.
        meetingMarker?.isDraggable = true
    }

    fun undo() {
        val origSegment = initialSegment
        if (pointHistory.isEmpty()) {
            return
        }
        pointHistory.removeAt(pointHistory.lastIndex)
        if (origSegment != null) {
            // A circular route only moves the marker, because its polyline is the same for every
            // point.
            if (isCircular()) {
                if (pointHistory.isNotEmpty()) {
                    meetingMarker?.position = pointHistory.last()
                } else {
                    when {
                        initialPoint != null -> {
                            meetingMarker?.position = initialPoint
                        }
                        else -> {
                            meetingMarker?.remove()
                            meetingMarker = null
                        }
                    }
                }
            } else {
                if (pointHistory.isNotEmpty()) {
                    // The last remaining history entry decides between the original and the
                    // merged segment, so an undo restores the direction that entry selected.
                    val lastPoint = pointHistory.last()
                    // A top entry equal to the original first point, or to the merged last point,
                    // restores the original. Any other entry restores mergedSegment, or the
                    // original if no merge exists.
                    currentSegment = if (lastPoint == origSegment.points.first() || mergedSegment?.points?.last() == lastPoint) {
                        origSegment
                    } else {
                        mergedSegment ?: origSegment
                    }
                    // drawSegment removes the old start marker that meetingMarker referred to, so
                    // meetingMarker is rebound to the new start marker after every redraw.
                    drawSegment(currentSegment!!)
                    meetingMarker = startMarker
                    meetingMarker?.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_meeting_point))
                } else if (initialPoint != null) {
                    currentSegment = origSegment
                    drawSegment(currentSegment!!)
                    meetingMarker = startMarker
                    meetingMarker?.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_meeting_point))
                } else {
                    currentSegment = origSegment
                    drawSegment(currentSegment!!)
                    // With no history and no initial point, the route stays drawn without a
                    // meeting point.
                    meetingMarker = null
                }
                routeInterface.setRouteHeader(true, getDistanceText(), getElevationText())
            }
        } else {
            if (pointHistory.isNotEmpty()) {
                meetingMarker?.position = pointHistory.last()
            } else {
                when {
                    initialPoint != null -> {
                        meetingMarker?.position = initialPoint
                    }
                    else -> {
                        meetingMarker?.remove()
                        meetingMarker = null
                    }
                }
            }
        }
        routeInterface.setUndoVisible(pointHistory.isNotEmpty())
        // Save stays enabled while an initial point exists, even after the history empties,
        // matching the state init sets up.
        routeInterface.setSaveAndUndoEnabled(hasPoints() || initialPoint != null)
    }

    /**
     * The coordinate is used as given, without snapping. It serves when no route applies, or when
     * a restored point on a linear route misses both endpoints.
     */
    fun addPoint(coordinate: LatLng) {
        if (meetingMarker == null) {
            placeMarker(coordinate)
        } else {
            meetingMarker?.position = coordinate
        }
        pointHistory.add(coordinate)
        routeInterface.setUndoVisible(true)
    }

    /**
     * Returns at once without an initial segment. A marker at the original first point or at the
     * merged last point selects the original route, whichever segment drew it; any other marker
     * selects the reversed route.
     */
    fun selectMarker(marker: Marker) {
        val origSegment = initialSegment ?: return
        if (marker.position == origSegment.points.first() || (mergedSegment?.points?.last() == marker.position)) {
            // The redraw is skipped when currentSegment is null, because init has already left
            // initialSegment on the map in that case.
            if (currentSegment != null && currentSegment != origSegment) {
                drawSegment(origSegment)
            }
            pointHistory.add(marker.position)
            currentSegment = origSegment
            meetingMarker = startMarker
            meetingMarker?.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_meeting_point))
            routeInterface.setUndoVisible(true)
            routeInterface.setRouteHeader(true, getDistanceText(), getElevationText())
        } else {
            if (mergedSegment == null) {
                // Without a merged route the tap only starts the fetch and pushes no history;
                // onChunkLoaded pushes the entry once every chunk has answered.
                if (pendingChunks == 0) fetchSegmentChunks()
            } else {
                if (currentSegment != null && currentSegment != mergedSegment) {
                    drawSegment(mergedSegment!!)
                }
                pointHistory.add(marker.position)
                currentSegment = mergedSegment
                meetingMarker = startMarker
                meetingMarker?.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_meeting_point))
                routeInterface.setUndoVisible(true)
                routeInterface.setRouteHeader(true, getDistanceText(), getElevationText())
            }
        }
    }

    /**
     * Moves the marker to the nearest polyline vertex, not to the closest spot between vertices.
     * Linear routes and a null position are ignored.
     */
    fun snapToPolyline(polyline: Polyline, position: LatLng?) {
        if (position != null && isCircular()) {
            val polylinePoints = polyline.points
            val nearestPoint = findNearestPoint(position, polylinePoints)
            if (meetingMarker == null) {
                placeMarker(nearestPoint)
            } else {
                meetingMarker?.position = nearestPoint
            }
            currentSegment = initialSegment
            pointHistory.add(nearestPoint)
            routeInterface.setUndoVisible(true)
        }
    }

    // region Private functions
    private fun placeMarker(position: LatLng) {
        // The icon is centred on the coordinate, and the marker is kept as meetingMarker for later
        // moves and undo.
        val markerOptions = MarkerOptions()
            .position(position)
            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_meeting_point))
            .anchor(0.5f, 0.5f)
            .draggable(false)
        meetingMarker = routeInterface.addMarker(markerOptions)
    }

    // Requests the route in 15 chunks walking backwards from the end, so the merged segment starts at the original end
    private fun fetchSegmentChunks() {
        // Nothing is requested, and loading is never shown, when there is no initial segment or it
        // has no points.
        initialSegment?.let { origSegment ->
            if (origSegment.points.isNotEmpty()) {
                routeInterface.setLoading(true)
                val chunks = 15
                // Chunks move from the end toward the start, each sharing one boundary point with
                // the next. For 100 points the step is ceil(114 / 15) = 8, so chunk 0 runs from
                // index 99 to 91 and chunk 12 from 3 to 0. Chunks 13 and 14 both go from 0 to 0.
                // With 30 or fewer points, chunk 0 spans the whole route.
                val overlap = if (origSegment.points.size <= 30) {
                    origSegment.points.size
                } else {
                    Math.ceil(((origSegment.points.size + chunks - 1).toDouble() / chunks.toDouble())).toInt()
                }
                val origPoints = origSegment.points
                // All fetch state is reset before any request goes out, because the callbacks read
                // it.
                segments = Array(chunks) { RouteSegment() }
                pendingChunks = chunks
                hasError = false
                var end = origPoints.size - 1
                for (i in 0 until chunks) {
                    val start = Math.max(end - overlap, 0)
                    // Every request runs from origPoints[end] to origPoints[start], so each chunk
                    // is routed backwards. Its result is stored under its own index i.
                    GoogleDataProvider().getRouteWithElevation(
                            origPoints[end], origPoints[start],
                            object : OnResponseReceivedListener {
                                override fun onResponseReceived(data: Any?, error: RestError?) {
                                    val segment = data as? RouteSegment
                                    if (segment != null) {
                                        segments[i] = segment
                                        onChunkLoaded()
                                    } else {
                                        // Failures still call onChunkLoaded, so the pending count
                                        // reaches zero and loading stops.
                                        if (error != null && !hasError) {
                                            hasError = true
                                            routeInterface.showErrorDialog(error.description)
                                        }
                                        onChunkLoaded()
                                    }
                                }
                            })
                    end = start
                }
            }
        }
    }
    // endregion

    // region Helper functions
    private fun findNearestPoint(position: LatLng, points: List<LatLng>): LatLng {
        // Uses strict less-than, so the first of several equally near points wins. The list must
        // be non-empty, because points[0] is read first.
        var nearestPoint = points[0]
        var nearestDist = Float.MAX_VALUE
        for (point in points) {
            val dist = position.distanceTo(point)
            if (dist < nearestDist) {
                nearestPoint = point
                nearestDist = dist
            }
        }
        return nearestPoint
    }

    /**
     * Before any segment is chosen this returns a dash; otherwise the distance is converted for
     * UnitType.DISTANCE and shown with two decimals and the unit symbol.
     */
    private fun getDistanceText(): String {
        return if (currentSegment != null) {
            val distance = UnitType.DISTANCE
            FormatUtils.formatNumber(FormatUtils.convertToUnit(currentSegment?.distance ?: 0.0, distance), 2) + " " + FormatUtils.getUnitSymbol(
                distance
            )
        } else {
            "-"
        }
    }

    /**
     * Same as getDistanceText but for UnitType.ELEVATION, with no decimals.
     */
    private fun getElevationText() : String {
        return if (currentSegment != null) {
            val elevation = UnitType.ELEVATION
            FormatUtils.formatNumber(FormatUtils.convertToUnit(currentSegment?.elevation ?: 0.0, elevation), 0) + " " + FormatUtils.getUnitSymbol(
                elevation
            )
        } else {
            "-"
        }
    }

    // Returns the start or end marker if the point lies within the marker icon's bounds on the map
    private fun findMarkerAt(position: LatLng): Marker? {
        // A null scale returns null. Icon pixels times degrees per pixel give a box, with first
        // scaling the height into latitude and second the width into longitude. The start marker
        // is tested first, so it wins where the two boxes overlap.
        val degreesPerPixel = routeInterface.getDegreesPerPixel()
        degreesPerPixel?.let {
            val drawable = ContextCompat.getDrawable(JOINApplication.appContext, R.drawable.ic_route_endpoint) as BitmapDrawable
            val height = drawable.bitmap.height * degreesPerPixel.first
            val width = drawable.bitmap.width * degreesPerPixel.second
            startMarker?.let { start ->
                if (Math.abs(position.latitude - start.position.latitude) < height / 2 &&
                        Math.abs(position.longitude - start.position.longitude) < width / 2) {
                    return start
                }
            }
            endMarker?.let { end ->
                if (Math.abs(position.latitude - end.position.latitude) < height / 2 &&
                        Math.abs(position.longitude - end.position.longitude) < width / 2){
                    return end
                }
            }
        }
        return null
    }

    private fun onChunkLoaded() {
        // Runs once per response, successful or not; only the last one merges.
        pendingChunks--
        if (pendingChunks == 0) {
            routeInterface.setLoading(false)
            if (!hasError) {
                // Each later chunk's first point is dropped as the join point, so chunks of 9, 9
                // and 9 points give 9 + 8 + 8 = 25 points.
                val allPoints = segments[0].points.toMutableList()

                for (i in 1 until segments.size) {
                    val segPoints = segments[i].points
                    for (j in 1 until segPoints.size) {
                        allPoints.add(segPoints[j])
                    }
                }
                mergedSegment = RouteSegment().also {
                    // Distance and elevation are plain sums over all chunks.
                    it.distance = segments.fold(0.0) { result, e -> result + e.distance }
                    var elevation = 0.0
                    for (index in segments.indices) {
                        elevation += segments[index].elevation
                    }
                    it.elevation = elevation
                    it.points = allPoints
                }
                currentSegment = mergedSegment
                drawSegment(currentSegment!!)
                // The merged route's first point becomes the history entry, which undo later maps
                // back to mergedSegment.
                pointHistory.add(allPoints.first())
                meetingMarker = startMarker
                meetingMarker?.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_meeting_point))
                routeInterface.setSaveAndUndoEnabled(true)
                routeInterface.setUndoVisible(true)
                routeInterface.setRouteHeader(true, getDistanceText(), getElevationText())
            }
        }
    }

    /**
     * Clearing first keeps only one polyline and one pair of endpoint markers on the map.
     */
    private fun drawSegment(segment: RouteSegment) {
        routePolyline?.remove()
        startMarker?.remove()
        endMarker?.remove()
        val polylineOptions = PolylineOptions()
            .addAll(segment.points)
            .width(JOINApplication.appContext.resources.getDimensionPixelSize(R.dimen.route_line_width).toFloat())
            .color(ContextCompat.getColor(JOINApplication.appContext, R.color.route_line))
            .clickable(true)
        routePolyline = routeInterface.addPolyline(polylineOptions)
        // Endpoint markers are drawn only on non-circular routes.
        if (!isCircular() && segment.points.isNotEmpty()) {
            val startMarkerOptions = MarkerOptions()
                .position(segment.points.first())
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_route_endpoint))
                .anchor(0.5f, 0.5f)
                .draggable(false)
            startMarker = routeInterface.addMarker(startMarkerOptions)

            val endMarkerOptions = MarkerOptions()
                .position(segment.points.last())
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_route_endpoint))
                .anchor(0.5f, 0.5f)
                .draggable(false)
            endMarker = routeInterface.addMarker(endMarkerOptions)
        }
    }
    // endregion

    // region Companion object
    companion object
    // endregion
}

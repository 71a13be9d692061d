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
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.maps.android.SphericalUtil

import kotlin.math.abs
import kotlin.math.ceil

/**
 * Sub-presenter principal para el flujo de creación de rutas.
 * Gestiona el estado del mapa (segmentos, marcadores y polilíneas).
 */
class RouteEditor(private val view: CreateRouteInterface?) 
{
    /**
     * Records one reversible step. A non-null location marks a marker change and a non-null
     * segment marks a polyline change, and undo picks the branch from whichever is set. For
     * CHANGE, the location or segment holds the previous value, not the new one.
     */
    private data class RouteChange(val type: RouteChangeType, val location: LatLng?, val segment: RouteSegment?, val position: Int)

    private enum class RouteChangeType
    {
        ADD,REMOVE,CHANGE
    }

    /**
     * markers and polylines are parallel. Polyline k runs from marker k to marker k+1, so an open
     * route has one more marker than polylines.
     */
    private val markers: MutableList<Marker> = mutableListOf()
    private val polylines: MutableList<Polyline> = mutableListOf()
    /**
     * Each entry is one undo step. undo applies its changes in array order, so the order in which
     * callers build the array matters.
     */
    private val history: MutableList<Array<RouteChange>> = mutableListOf()
    /**
     * The live list, not a copy, so changes by the caller affect the editor.
     */
    var segments: MutableList<RouteSegment> = mutableListOf()
        private set
    private var firstPoint: LatLng? = null
    /**
     * Counts elevation requests still in flight from createSegment. The map is drawn once, when
     * this drops back to zero.
     */
    private var pendingRequests = 0

    /**
     * Construye los objetos RouteSegment a partir de arreglos brutos de coordenadas y elevaciones.
     * @param coordinates Array de coordenadas.
     * @param pointElevations Array opcional de elevaciones. Se asume que es null si no está presente.
     */
    constructor(routeInterface: CreateRouteInterface, coordinates: Array<LatLng>?, pointElevations: Array<Double>? = null) : this(routeInterface) 
    {
        // Shown while the segments load. rebuildFromSegments, or the empty-input path, hides it
        // again.
        routeInterface.setLoading(true)
        buildSegments(coordinates, pointElevations)
    }

    /**
     * Fusiona el marcador arrastrado con el marcador en [index], recalculando la ruta si hace falta.
     * @param marker El marcador que se está moviendo.
     * @param index Índice del marcador sobre el que se soltó.
     */
    private fun moveMarker(marker: Marker, index: Int)
    {
        val i = markers.indexOf(marker) // index of the dragged marker

        if (abs(index - i) == 1 || (isLoop() && abs(index-i) == markers.size - 1))
        {
            if (isLoop() || i != 0)
            {
                if (isLoop() || i != markers.size-1)
                {
                    // Join the segments on both sides of the dragged marker; skipped on small loops to prevent overlap
                    if (!isLoop() || markers.size > 3)
                    {
                        val startIndex = if (isLoop() && i == 0) markers.size-1 else i - 1
                        val endIndex = if (isLoop() && i == markers.size-1) 0 else i + 1

                        val fromMarker = markers[startIndex].position
                        val toMarker = markers[endIndex].position

                        fetchRouteSegment(fromMarker, toMarker) { seg ->
                            if (seg == null) marker.position = polylines[i].points.first() // Reset the marker to the original position
                            else
                            {
                                val pl = replacePolyline(seg, startIndex)
                                // Moving the marker back to its original spot before removeMarker
                                // matters: removeMarker stores marker.position, so undo re-adds
                                // the marker where it was, not at the drop point.
                                marker.position = polylines[i].points.first()

                                val m = removeMarker(i)
                                val ps = removePolyline(i)

                                history.add(arrayOf(ps, m, pl))
                                view?.setUndoVisible(true)
                                view?.setRouteHeader(true, getDistanceText(), getElevationText())
                            }
                        }
                    }
                }
                else
                {
                    // Resetting first makes the REMOVE record hold the marker's original location
                    // for undo. The incoming polyline i-1 is removed because the last marker has
                    // no outgoing one.
                    marker.position = polylines.last().points.last()

                    val changes = arrayOf(removeMarker(i), removePolyline(i-1))
                    history.add(changes)
                    view?.setUndoVisible(true)
                    view?.setRouteHeader(true, getDistanceText(), getElevationText())
                }
            }
            else
            {
                // Resetting first makes the REMOVE record hold the original location. The first
                // marker only owns outgoing polyline 0, so no route request is needed.
                marker.position = polylines.first().points.first()

                val changes = arrayOf(removeMarker(i), removePolyline(i))
                history.add(changes)
                view?.setUndoVisible(true)
                view?.setRouteHeader(true, getDistanceText(), getElevationText())
            }
        }
        else
        {
            // Last marker dropped on the first one
            if (!isLoop() && markers.size > 3 && i == markers.size -1 && index == 0)
            {
                // Routes the second-to-last marker straight to the first and drops the last
                // marker. Markers and polylines then match in count, so isLoop() becomes true.
                val fromMarker = markers[markers.size - 2].position
                val toMarker = markers[0].position

                fetchRouteSegment(fromMarker, toMarker) { seg ->
                    if (seg == null) marker.position = polylines.last().points.last()
                    else
                    {
                        marker.position = polylines.last().points.last()
                        val pm = removeMarker(i)
                        val ps = replacePolyline(seg, i-1)
                        history.add(arrayOf(ps, pm))
                        view?.setUndoVisible(true)
                        view?.setRouteHeader(true, getDistanceText(), getElevationText())
                    }
                }
            }

            // First marker dropped on the last one
            else if (!isLoop() && markers.size > 3 && i == 0 && index == markers.size - 1)
            {
                val fromMarker = markers[markers.size - 1].position
                val toMarker = markers[1].position

                fetchRouteSegment(fromMarker, toMarker) { seg ->
                    if (seg == null) marker.position = polylines[i].points.first() 
                    else
                    {
                        val pl = replacePolyline(seg, i)
                        marker.position = markers[index].position

                        val point = polylines[i].points.first()
                        val p = RouteChange(RouteChangeType.CHANGE, point, null, i)
                        val ps = removeMarker(index)
                        history.add(arrayOf(pl, p, ps))
                        view?.setUndoVisible(true)
                        view?.setRouteHeader(true, getDistanceText(), getElevationText())
                    }
                }
            }

            // Not mergeable: snap the marker back to the start of its polyline
            else if (i < polylines.size)
            {
                // The last marker of an open route has no outgoing polyline, so it is not snapped
                // back here.
                val path = polylines[i].points
                if (path.isNotEmpty()) 
                {
                    marker.position = polylines[i].points.first()
                    applyEditableStyle()
                }
            }
        }
    }

    private fun buildSegments(coordinates: Array<LatLng>?, pointElevations: Array<Double>?) 
    {
        if (coordinates == null || coordinates.isEmpty()) 
        {
            view?.setLoading(false)
            return
        }

        // Extract waypoints
        val maxWaypointsPerPolyline = 12
        // Points per chunk. Up to 12 points become one segment; above that it is ceil((n + 5) /
        // 6). For example, 30 points give ceil(35 / 6) = 6 points per chunk.
        val maxPolylines =
            if (coordinates.size <= maxWaypointsPerPolyline) coordinates.size
            else ceil((coordinates.size + 5) / 6.0).toInt()

        var currentPath = mutableListOf<LatLng>()
        segments = mutableListOf<RouteSegment>()

        for (i in coordinates.indices) {
            val point = coordinates[i]
            currentPath.add(point)

            val shouldBreak = currentPath.size == maxPolylines
            if (shouldBreak) {
                val segment: RouteSegment
                val lastIndex = i

                if ((pointElevations?.size ?: 0) == coordinates.size) {
                    // This range covers exactly the points of the chunk ending at i. Elevations
                    // are used only when there is one per coordinate.
                    val elevations = if (pointElevations != null) pointElevations.toList().subList(
                        i - (maxPolylines - 1),
                        lastIndex + 1
                    ) else null
                    segment = createSegment(currentPath, elevations)
                } else {
                    segment = createSegment(currentPath, null)
                }

                segments.add(segment)

                // Prepare for next segment
                currentPath = mutableListOf<LatLng>()
                // The breaking point also starts the next chunk, so neighbouring segments share an
                // endpoint. After the first chunk, each one adds only maxPolylines - 1 new points.
                currentPath.add(point)
            }
        }

        // Leftover path
        if (currentPath.size > 1) {
            val segment: RouteSegment

            if ((pointElevations?.size ?: 0) == coordinates.size) {
                // currentPath already includes the shared first point, so this index lines the
                // elevations up with it.
                val fromIndex = coordinates.size - currentPath.size
                segment = createSegment(currentPath, pointElevations?.toList()?.subList(fromIndex, coordinates.size))
            } else {
                segment = createSegment(currentPath, null)
            }

            segments.add(segment)
        }


        // If route is likely a closed loop, append first point at end
        val firstPoint = coordinates.first()
        val lastPoint = coordinates.last()
        val closedLoopDistance = 250.0
        // If the ends are close, the first point is appended to the last segment.
        // rebuildFromSegments then sees first == last and adds no end marker, which makes the
        // route a loop.
        if (firstPoint.distanceTo(lastPoint) <= closedLoopDistance) {
            segments.last().points.add(firstPoint)
        }

        // Nothing to wait for yet
        if (pendingRequests == 0)
        {
            // If any segment is still waiting for elevation, the last response calls
            // rebuildFromSegments instead.
            rebuildFromSegments()
        }
    }

    /**
     * Elimina un marcador en la posición indicada, sin eliminar la polilínea asociada.
     * @param index Índice del marcador a eliminar.
     * @return Cambio que representa este cambio.
     */
    private fun removeMarker(index: Int): RouteChange
    {
        // Delete the marker from the map
        val marker = markers[index]
        marker.remove()
        markers.remove(marker)
        return RouteChange(RouteChangeType.REMOVE, marker.position, null, index)
    }

    private fun addMarker(location: LatLng, position: Int):RouteChange
    {
        val markerOptions = MarkerOptions().position(location).icon(BitmapDescriptorFactory.fromResource(R.drawable.router)).anchor(0.5f, 0.5f).draggable(true)
        val m = view?.addMarker(markerOptions)
        // The list only grows when the view returns a marker, but the ADD record is returned
        // either way.
        if (m != null) markers.add(position, m)
        return RouteChange(RouteChangeType.ADD, location, null, position)
    }

    private fun moveMarkerTo(location: LatLng, position: Int):RouteChange
    {
        val oldLoc = markers[position].position
        markers[position].position = location
        return RouteChange(RouteChangeType.CHANGE, oldLoc, null, position)
    }

    private fun addPolyline(segment: RouteSegment, position: Int): RouteChange
    {
        val lineWidth: Float = JOINApplication.appContext.resources.getDimensionPixelSize(R.dimen.route_line_width).toFloat()

        val polylineOptions = PolylineOptions()
            .addAll(segment.points)
            .width(lineWidth)
            .color(ContextCompat.getColor(JOINApplication.appContext, R.color.route_line))
            .clickable(true)
        val p = view?.addPolyline(polylineOptions)
        if (p != null)
        {
            // segments is kept in step with polylines and only grows when the polyline was
            // actually drawn.
            polylines.add(position, p)
            segments.add(position, segment)
        }
        return RouteChange(RouteChangeType.ADD, null, segment, position)
    }

    private fun replacePolyline(segment: RouteSegment, index: Int): RouteChange
    {
        val oldSegment = segments[index]
        polylines[index].points = segment.points
        segments[index] = segment
        // The returned record holds the old segment, so undo's replacePolyline restores it.
        return RouteChange(RouteChangeType.CHANGE, null, oldSegment, index)
    }

    private fun createSegment(path: MutableList<LatLng>, elevations: List<Double?>?): RouteSegment
    {
        val polyline = RouteSegment()
        polyline.points = path
        val meters = SphericalUtil.computeLength(path).toDouble()
        polyline.distance = meters

        if (elevations != null && !elevations.contains(null) && elevations.isNotEmpty())
        {
            polyline.elevation = GoogleDataProvider().calculateElevationGain(elevations.filterNotNull())
        }
        else
        {
            // Without usable elevations, the segment is returned at once and its elevation is
            // filled in later. Each request is counted in pendingRequests.
            pendingRequests++
            val provider = GoogleDataProvider()
            provider.getElevation(path) { response, _ ->
                val element = response as? Double ?: 0.0 // Errors are ignored, a missing elevation counts as 0
                polyline.elevation = element
                pendingRequests--
                if (pendingRequests == 0) rebuildFromSegments()
            }
        }
        return polyline
    }

    private fun removePolyline(index: Int): RouteChange
    {
        val seg = segments[index]
        segments.removeAt(index)
        polylines[index].remove()
        polylines.removeAt(index)
        return RouteChange(RouteChangeType.REMOVE, null, seg, index)
    }

    /**
     * Dibuja en el mapa los marcadores y polilíneas de todos los segmentos cargados.
     */
    private fun rebuildFromSegments() 
    {
        if (segments.size == 0) 
        {
            view?.setLoading(false)
            return
        }

        // Segments are added again as their polylines are drawn
        val s = segments

        // addPolyline re-adds each segment as it draws it, so the list is emptied first to avoid
        // doubling it.
        segments = mutableListOf()
        for (seg in s) 
        {
            addMarker(seg.points.first(), markers.size)
            addPolyline(seg, polylines.size)
        }

        // Route not closed: add a marker at its end
        if (segments.first().points.first() != segments.last().points.last()) 
        {
            addMarker(segments.last().points.last(), markers.size)
        }

        view?.setLoading(false)
        view?.setSaveAndUndoEnabled(true)
    }

    /**
     * Devuelve el índice del punto más cercano a [point] dentro de la lista [points].
     * @param point El punto a revisar.
     * @param points Lista de coordenadas a revisar.
     * @return El índice del punto más cercano a [point].
     */
    private fun nearestPointIndex(point: LatLng, points: List<LatLng>): Int
    {
        var minDistance = Float.MAX_VALUE
        // Returns Int.MAX_VALUE when points is empty. On equal distances the earliest index wins,
        // because the comparison is strict.
        var nearestIndex = Int.MAX_VALUE

        for (i in points.indices)
        {
            val distance = point.distanceTo(points[i])
            if (distance < minDistance) {
                minDistance = distance
                nearestIndex = i
            }
        }

        return nearestIndex
    }

    /**
     * Busca otro marcador que se superpone con [marker].
     * @param marker El marcador a chequear.
     * @return El primer marcador superpuesto, o nulo si no existe ninguno.
     */
    private fun findOverlappingMarker(marker: Marker): Marker?
    {
        // The hit box is dt.first × icon height in latitude by dt.second × icon width in
        // longitude, centred on the marker. For example, dt.first = 0.0001 and a 40 px icon give a
        // 0.004 box, so the match is within 0.002.
        val dt = view?.getDegreesPerPixel() ?: return null
        // Find which marker was tapped, ignoring markers that are far away
        val tappedLocation = marker

        val d = ((ContextCompat.getDrawable(JOINApplication.appContext, R.drawable.router)) as BitmapDrawable)

        val deltaLatitude = dt.first * d.bitmap.height
        val deltaLongitude =  dt.second * d.bitmap.width

        // Find a marker at this location
        for (m in markers)
        {
            // Skips the dragged marker itself; otherwise it would always match its own position.
            if (m == tappedLocation) continue

            val deltaLat = abs(tappedLocation.position.latitude - m.position.latitude)
            val deltaLng = abs(tappedLocation.position.longitude - m.position.longitude)

            val matchesLat = deltaLat < deltaLatitude / 2.0
            val matchesLng = deltaLng < deltaLongitude / 2.0

            if (matchesLat && matchesLng)
            {
                return m
            }
        }

        return null
    }

    fun findMarkerAt(coordinate: LatLng): Marker?
    {
        // Without a view there is nothing to measure against, so no marker is matched. Otherwise
        // the first marker in list order inside the icon box wins.
        val dt = view?.getDegreesPerPixel() ?: return null
        // Find which marker was tapped, ignoring markers that are far away
        val drawable = (ContextCompat.getDrawable(JOINApplication.appContext, R.drawable.router)) as BitmapDrawable

        // Find a marker at this location
        for (m in markers)
        {
            val deltaLatitude = dt.first * drawable.bitmap.height
            val deltaLongitude =  dt.second * drawable.bitmap.width

            val deltaLat = abs(coordinate.latitude - m.position.latitude)
            val deltaLng = abs(coordinate.longitude - m.position.longitude)

            val matchesLat = deltaLat < deltaLatitude / 2.0
            val matchesLng = deltaLng < deltaLongitude / 2.0

            if (matchesLat && matchesLng)
            {
                return m
            }
        }

        return null
    }

    val bounds: LatLngBounds?
        get()
    {
        // LatLngBounds.Builder.build() throws when no point was included, so an empty route
        // returns null instead.
        if (segments.size == 0)
        {
            return null
        }

        // Frame all the LatLngs in the map
        var boundsBuilder = LatLngBounds.builder()
        for (seg in segments)
        {
            for (point in seg.points)
            {
                boundsBuilder = boundsBuilder.include(point)
            }
        }

        return boundsBuilder.build()
    }

    fun disableEditing()
    {
        // First, disable editing on the markers
        for (m in markers)
            m.isDraggable = false

        // Set map to static
        for (p in polylines)
            p.isClickable = false
    }

    /**
     * closeRoute adds a polyline from the last marker back to the first without adding a marker,
     * so equal counts mean the route is closed.
     */
    fun isLoop(): Boolean = polylines.isNotEmpty() && markers.size == polylines.size

    fun canUndo(): Boolean = history.size > 0

    fun restoreSegments(restoredSegments: Array<RouteSegment>)
    {
        clear()

        val pa = mutableListOf<RouteChange>()

        for (s in restoredSegments)
        {
            // restoredSegments must not be empty, because first() below throws on an empty array.
            // clear() also drops earlier history, so this whole route becomes a single undo step.
            pa.add(addPolyline(s, polylines.size))
            pa.add(addMarker(s.points.first(), markers.size))
        }

        // Route not closed: add a marker at its end
        if (restoredSegments.first().points.first() != restoredSegments.last().points.last())
        {
            val m = addMarker(restoredSegments.last().points.last(), markers.size)
            pa.add(m)
        }

        // Undo handles the changes in reverse order of adding
        pa.reverse()
        // After the reverse, undo removes from the highest index down, so each recorded index is
        // still valid when it is used.
        history.add(pa.toTypedArray())
    }

    fun applyEditableStyle()
    {
        for (m in markers)
        {
            m.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.router))
            m.setAnchor(0.5f, 0.5f)
            m.isVisible = true
            m.isDraggable = true
        }

        for (p in polylines)
        {
            p.color = ContextCompat.getColor(JOINApplication.appContext, R.color.route_line)
            p.isClickable = true
        }
    }

    fun undo()
    {
        if (history.size <= 0) return

        val lastEvent = history.last()
        history.remove(lastEvent)

        // The index checks below skip changes whose marker or polyline no longer exists at that
        // position.
        for (event in lastEvent)
        {
            val loc = event.location
            val seg = event.segment
            val pos = event.position

            when (event.type)
            {
                RouteChangeType.ADD -> // Inverse of ADD is REMOVE
                {
                    // Remove the added marker or polyline if it still exists
                    if (loc != null && (pos < markers.size))
                    {
                        removeMarker(pos)
                    }
                    else if (seg != null && (pos < segments.size && pos < polylines.size))
                    {
                        removePolyline(pos)
                    }
                }

                RouteChangeType.REMOVE -> // Inverse of REMOVE is ADD
                {
                    if (loc != null)
                    {
                        addMarker(loc, pos)
                    }
                    else if (seg != null)
                    {
                        addPolyline(seg, pos)
                    }
                }

                RouteChangeType.CHANGE -> // Inverse of CHANGE restores the stored previous value
                {
                    if (loc != null && pos < markers.size)
                    {
                        moveMarkerTo(loc, pos)
                    }
                    else if (seg != null && pos < segments.size && pos < polylines.size)
                    {
                        replacePolyline(seg, pos)
                    }
                }
            }
        }

        view?.setUndoVisible(history.size > 0)

        val canSearch = segments.size > 0
        view?.setRouteHeader(canSearch, getDistanceText(), getElevationText())
        view?.setSaveAndUndoEnabled(canSearch)
    }

    /**
     * Marca un marcador específico como seleccionado.
     * @param marker El marcador seleccionado.
     */
    fun selectMarker(marker: Marker)
    {
        val index = markers.indexOf(marker)

        marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.router_selected))
        // The selected icon is anchored at its bottom centre; applyEditableStyle puts it back to
        // the centre.
        marker.setAnchor(0.5f, 1f)

        // Highlight the polylines next to this marker
        // If this is a loop, the previous segment is the one preceding this in the array, or the last segment
        if (isLoop())
        {
            // In a loop, polyline k also exists for the last marker and leads back to marker 0, so
            // the incoming polyline wraps to the end.
            val beforeIndex = if (index > 0) index - 1 else markers.size - 1

            val beforeSegment = polylines[beforeIndex]
            beforeSegment.color = ContextCompat.getColor(JOINApplication.appContext, R.color.route_line_selected)

            val afterSegment = polylines[index]
            afterSegment.color = ContextCompat.getColor(JOINApplication.appContext, R.color.route_line_selected)
        }
        else
        {
            if (index > 0 && polylines.size > 0)
            {
                val beforeSegment = polylines[index - 1]
                beforeSegment.color = ContextCompat.getColor(JOINApplication.appContext, R.color.route_line_selected)
            }

            if (index < markers.size-1 && index < polylines.size)
            {
                val afterSegment = polylines[index]
                afterSegment.color = ContextCompat.getColor(JOINApplication.appContext, R.color.route_line_selected)
            }
        }
    }

    fun endMarkerDrag(marker: Marker)
    {
        val i = markers.indexOf(marker)
        // Single endpoint edge case
        if (i == 0 && markers.size == 1)
        {
            // The record holds firstPoint, the first tapped location, so undo returns the marker
            // there whatever drags came before.
            val moveEvent = RouteChange(RouteChangeType.CHANGE, firstPoint, null, i)
            history.add(arrayOf(moveEvent))

            applyEditableStyle()
            view?.setUndoVisible(true)
        }
        // Dropped onto another marker
        else if (findOverlappingMarker(marker) != null)
        {
            moveMarker(marker, markers.indexOf(findOverlappingMarker(marker)))
        }

        // First marker of an open route
        else if (!isLoop() && i == 0 && polylines.size > 0 && segments.size > 0)
        {
            val fromMarker = marker.position
            val toMarker = markers[i + 1].position

            fetchRouteSegment(fromMarker, toMarker) { seg ->
                if (seg == null) marker.position = polylines.first().points.first()
                else
                {
                    marker.position = seg.points.first()
                    // The old start point is read before replacePolyline overwrites polyline 0;
                    // swapping these lines would record the new position.
                    val moveEvent = RouteChange(RouteChangeType.CHANGE, polylines.first().points.first(), null, i)
                    val ps = replacePolyline(seg, i)
                    history.add(arrayOf(moveEvent, ps))
                    view?.setUndoVisible(true)
                    view?.setRouteHeader(true, getDistanceText(), getElevationText())
                }
            }
        }

        // Last marker of an open route
        else if (!isLoop() && i == markers.size -1 && i == polylines.size && i == segments.size)
        {
            val fromMarker = markers[i - 1].position
            val toMarker = marker.position

            fetchRouteSegment(fromMarker, toMarker) { seg ->
                if (seg == null) marker.position = polylines.last().points.last()
                else
                {
                    marker.position = seg.points.last()
                    // The old end point is read before replacePolyline overwrites the last
                    // polyline.
                    val moveEvent = RouteChange(RouteChangeType.CHANGE, polylines.last().points.last(), null, i)
                    val ps = replacePolyline(seg, i-1)
                    history.add(arrayOf(moveEvent, ps))
                    view?.setUndoVisible(true)
                    view?.setRouteHeader(true, getDistanceText(), getElevationText())
                }
            }
        }

        // If otherwise, get the polylines before and after this marker and update them
        else
        {
            // If this is the first or last marker, get the adjacent polyline in a loop.
            val startIndex = if (isLoop() && i == 0) markers.size - 1 else i - 1
            // In a loop, the last marker's outgoing polyline leads to marker 0.
            val endIndex = if (isLoop() && i == markers.size - 1) 0 else i + 1

            val fromMarker = markers[startIndex].position
            val toMarker = marker.position

            fetchRouteSegment(fromMarker, toMarker) { seg ->
                if (seg == null) marker.position = polylines[i].points.first() // Reset the marker to the original position
                else
                {
                    val s = markers[endIndex].position

                    // The second route starts at the drop location, not at the end of the first
                    // returned route. Both requests must succeed, or the marker reverts and
                    // nothing is recorded.
                    fetchRouteSegment(marker.position, s) { s2 ->
                        if (s2 == null) marker.position = polylines[i].points.first()
                        else
                        {
                            marker.position = s2.points[0]
                            // Read before polyline i is replaced, so undo gets the marker's
                            // pre-drag location.
                            val moveEvent = RouteChange(RouteChangeType.CHANGE, polylines[i].points.first(), null, i)
                            val ps1 = replacePolyline(seg, startIndex)
                            val ps2 = replacePolyline(s2, i)
                            history.add(arrayOf(moveEvent, ps1, ps2))
                            view?.setUndoVisible(true)
                            view?.setRouteHeader(true, getDistanceText(), getElevationText())
                        }
                    }
                }
            }
        }
    }

    fun addPoint(coordinate: LatLng)
    {
        // Do nothing if this is a loop already
        if (isLoop())
        {
            view?.showErrorDialog(JOINApplication.appContext.getString(R.string.route_already_closed))
            return
        }
        // If this is the first waypoint, add it
        else if (markers.isEmpty())
        {
            // The first tap only places a marker; polylines start with the second tap.
            val addEvent = addMarker(coordinate, markers.size)
            history.add(arrayOf(addEvent))

            firstPoint = coordinate
            val zoom = 12f

            view?.moveCamera(coordinate, zoom, true)
            view?.setUndoVisible(true)
        }
        // Otherwise, route from the last marker to the tapped point
        else
        {
            val from = markers.last().position
            val to = coordinate

            fetchRouteSegment(from, to) { segment ->
                if (segment == null)
                {
                    return@fetchRouteSegment
                }

                // Add the polyline to the map
                markers.last().position = segment.points[0] // Snapped from query
                // The previous last marker is snapped onto the route's start, and the new marker
                // is placed at the route's end rather than the raw tap.
                val to2 = segment.points.last()
                val a = addMarker(to2, markers.size)
                val p = addPolyline(segment, segments.size)
                history.add(arrayOf(a, p))
                view?.setUndoVisible(true)

                // Enable edit and undo functionality
                view?.setRouteHeader(true, getDistanceText(), getElevationText())
                view?.setSaveAndUndoEnabled(true)
            }
        }
    }

    fun closeRoute(marker: Marker)
    {
        // Closing only happens when the first marker is tapped on an open route with at least
        // three markers.
        val clickedMarker = markers.indexOf(marker) == 0

        // Do nothing if this is already a loop or has no markers
        // Create a new polyline from the last marker to this one if possible
        if (clickedMarker && !isLoop() && markers.size >= 3)
        {
            val from = markers.last().position
            val to = marker.position

            fetchRouteSegment(from, to) { segment ->
                if (segment == null)
                {
                    return@fetchRouteSegment
                }

                // Add the polyline to the map
                val a = addPolyline(segment, segments.size)
                history.add(arrayOf(a))
                view?.setUndoVisible(true)

                // Enable edit and undo functionality
                view?.setRouteHeader(true, getDistanceText(), getElevationText())
                view?.setSaveAndUndoEnabled(true)
            }
        }
    }

    fun splitPolyline(polyline: Polyline, coordinate: LatLng)
    {
        view?.setLoading(true)

        val points = polyline.points
        val pointIndex = nearestPointIndex(coordinate,points)
        // The nearest point belongs to both halves. For example, 10 points split at index 4 give
        // points 0-4 and 4-9.
        val path1 = polyline.points.subList(0, pointIndex+1)
        val path2 = polyline.points.subList(pointIndex, polyline.points.size)

        GoogleDataProvider().getElevation(path1) { elevation1, _ ->
            if (elevation1 as? Double == null)
            {
                view?.setLoading(false)
                return@getElevation
            }

            GoogleDataProvider().getElevation(path2) { elevation2, _ ->
                if (elevation2 as? Double == null)
                {
                    view?.setLoading(false)
                    return@getElevation
                }

                // Build the new polylines with proper expected values (distances in metres)
                val poly1 = RouteSegment(
                    path1,
                    SphericalUtil.computeLength(path1),
                    elevation1 as Double
                )
                val poly2 = RouteSegment(
                    path2,
                    SphericalUtil.computeLength(path2),
                    elevation2 as Double
                )

                // Add a marker at the tap location, fork one of the polylines
                val oldIndex = polylines.indexOf(polyline)
                val loc = polyline.points[pointIndex]
                // The new marker starts the second half, so it and poly2 go right after the old
                // polyline's index, and later indices shift by one.
                val iOffset = oldIndex + 1
                val a = addMarker(loc, iOffset)
                val ps1 = replacePolyline(poly1, oldIndex)
                val ps2 = addPolyline(poly2, iOffset)
                history.add(arrayOf(a, ps1, ps2))

                view?.setLoading(false)
                view?.setUndoVisible(true)
                view?.setRouteHeader(true, getDistanceText(), getElevationText())
            }
        }
    }

    fun buildCombinedSegment(): RouteSegment
    {
        if (segments.size <= 0)
        {
            return RouteSegment()
        }

        val points = mutableListOf<LatLng>()
        points.addAll(segments[0].points)

        for (i in 1 until segments.size)
        {
            val seg = segments[i]
            // The first point of each later segment is skipped as the duplicate of the previous
            // segment's end. For example, [A,B,C] + [C,D] gives [A,B,C,D].
            points.addAll(seg.points.subList(1, seg.points.size))
        }

        return RouteSegment(points, totalDistance(), totalElevation())
    }

    /**
     * Pide la ruta entre dos puntos.
     * @param from Coordenada del punto de partida de la ruta.
     * @param to Coordenada del punto de destino de la ruta.
     * @param onResponse Bloque que recibe el objeto de segmento de ruta resultante, o nulo si falla.
     */
    private fun fetchRouteSegment(from: LatLng, to: LatLng, onResponse: (RouteSegment?) -> Unit)
    {
        view?.setLoading(true)

        val provider = GoogleDataProvider()
        provider.getRouteWithElevation(
            from,
            to,
            object : OnResponseReceivedListener {
                override fun onResponseReceived(response: Any?, error: RestError?) {
                    // Any non-RouteSegment response counts as a failure: the error text is shown
                    // and the callback gets null.
                    val response2 = response as? RouteSegment
                    if (response2 != null) {
                        onResponse(response2)
                    } else {
                        view?.showErrorDialog(error?.description)
                        onResponse(null)
                    }
                    // Runs after the callback, so markers and polylines added there also get the
                    // editable style, and any selection highlight is cleared.
                    view?.setLoading(false)
                    applyEditableStyle()
                }
            },
        )
    }

    fun clear()
    {
        for (m in markers)
        {
            m.remove()
        }
        for (p in polylines)
        {
            p.remove()
        }
        markers.clear()
        polylines.clear()
        segments.clear()
        history.clear()
    }

    fun getDistanceText(): String
    {
        val td = totalDistance()
        // Distance is shown with two decimals and elevation with none.
        val dd = FormatUtils.formatNumber(FormatUtils.convertValue(td, UnitType.DISTANCE), 2)
        return dd + " " + FormatUtils.unitLabel(UnitType.DISTANCE)
    }

    fun getElevationText(): String
    {
        val te = totalElevation()
        val de = FormatUtils.formatNumber(FormatUtils.convertValue(te, UnitType.ELEVATION), 0)
        return de + " " + FormatUtils.unitLabel(UnitType.ELEVATION)
    }

    /**
     * Calcula la distancia total de todos los segmentos de la ruta.
     * @return La distancia total en kilómetros.
     */
    private fun totalDistance(): Double = segments.sumOf { it.distance }

    /**
     * Calcula la elevación total de todos los segmentos de la ruta.
     */
    private fun totalElevation(): Double = segments.sumOf { it.elevation }

    companion object
}

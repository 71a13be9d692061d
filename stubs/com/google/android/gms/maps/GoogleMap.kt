// Stand-in for the Google Maps SDK's GoogleMap (the SDK draws through Google Play services, a host this
// runtime lacks). The map keeps what it is handed (markers, polylines, tile overlays, camera, padding,
// zoom preferences, UI settings, listeners), answers what is read back, and hands a tap on its view
// (SupportMapFragment's placeholder) to the marker, polyline or map listeners as the real map does; a
// long press on a draggable marker drags it. Tiles are neither fetched nor drawn.
package com.google.android.gms.maps

import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.view.View
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.TileOverlayOptions
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min

class GoogleMap internal constructor() {
    companion object {
        const val MAP_TYPE_NORMAL = 1
        const val MAP_TYPE_SATELLITE = 2
        private const val MIN_ZOOM = 2f
        private const val MAX_ZOOM = 21f
    }

    fun interface OnMapClickListener { fun onMapClick(point: LatLng) }
    fun interface OnMarkerClickListener { fun onMarkerClick(marker: Marker): Boolean }
    interface OnMarkerDragListener {
        fun onMarkerDragStart(marker: Marker)
        fun onMarkerDrag(marker: Marker)
        fun onMarkerDragEnd(marker: Marker)
    }
    fun interface OnPolylineClickListener { fun onPolylineClick(polyline: Polyline) }
    fun interface OnCameraIdleListener { fun onCameraIdle() }
    fun interface OnMapLoadedCallback { fun onMapLoaded() }
    fun interface OnInfoWindowClickListener { fun onInfoWindowClick(marker: Marker) }
    fun interface OnInfoWindowLongClickListener { fun onInfoWindowLongClick(marker: Marker) }
    interface InfoWindowAdapter {
        fun getInfoWindow(marker: Marker): View?
        fun getInfoContents(marker: Marker): View?
    }

    /** The placeholder view the map shows in; its size and density make the projection. */
    internal var view: View? = null
    internal val markers = mutableListOf<Marker>()
    internal val polylines = mutableListOf<Polyline>()
    private val tileOverlays = mutableListOf<TileOverlayOptions>()
    private val padding = Rect()
    private val handler = Handler(Looper.getMainLooper())
    private var camera = CameraPosition(LatLng(0.0, 0.0), MIN_ZOOM, 0f, 0f)
    private var minZoomPreference = MIN_ZOOM
    private var maxZoomPreference = MAX_ZOOM
    private var loaded = false
    private var idlePosted = false

    private var mapClickListener: OnMapClickListener? = null
    private var markerClickListener: OnMarkerClickListener? = null
    private var markerDragListener: OnMarkerDragListener? = null
    private var polylineClickListener: OnPolylineClickListener? = null
    private var cameraIdleListener: OnCameraIdleListener? = null
    private var mapLoadedCallback: OnMapLoadedCallback? = null

    val uiSettings = UiSettings()
    var mapType = MAP_TYPE_NORMAL
        set(value) { field = value; changed() }
    var isBuildingsEnabled = true
    var isMyLocationEnabled = false
    val cameraPosition: CameraPosition get() = camera
    val minZoomLevel: Float get() = MIN_ZOOM
    val projection: Projection
        get() = Projection(camera, view?.width ?: 0, view?.height ?: 0, Rect(padding), view?.resources?.displayMetrics?.density ?: 1f)

    fun addMarker(options: MarkerOptions): Marker = Marker(this, options).also { markers += it; changed() }

    fun addPolyline(options: PolylineOptions): Polyline = Polyline(this, options).also { polylines += it; changed() }

    fun addTileOverlay(options: TileOverlayOptions) {
        tileOverlays += options
    }

    fun clear() {
        markers.clear()
        polylines.clear()
        tileOverlays.clear()
        changed()
    }

    /** Applies [update] at once; the camera-idle listener hears of it while the map is in sight, else once it is again. */
    fun moveCamera(update: CameraUpdate) {
        val moved = update.move(camera, view?.width ?: 0, view?.height ?: 0, padding, projection.density)
        camera = clamped(moved)
        changed()
        if (view?.isAttachedToWindow == true) postCameraIdle()
    }

    fun animateCamera(update: CameraUpdate) = moveCamera(update)

    fun stopAnimation() {}

    fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        padding.set(left, top, right, bottom)
        changed()
    }

    fun setMinZoomPreference(zoom: Float) {
        minZoomPreference = zoom
        camera = clamped(camera)
    }

    fun setMaxZoomPreference(zoom: Float) {
        maxZoomPreference = zoom
        camera = clamped(camera)
    }

    fun setOnMapClickListener(listener: OnMapClickListener?) { mapClickListener = listener }
    fun setOnMarkerClickListener(listener: OnMarkerClickListener?) { markerClickListener = listener }
    fun setOnMarkerDragListener(listener: OnMarkerDragListener?) { markerDragListener = listener }
    fun setOnPolylineClickListener(listener: OnPolylineClickListener?) { polylineClickListener = listener }
    fun setOnCameraIdleListener(listener: OnCameraIdleListener?) { cameraIdleListener = listener }
    fun setOnInfoWindowClickListener(listener: OnInfoWindowClickListener?) {}
    fun setOnInfoWindowLongClickListener(listener: OnInfoWindowLongClickListener?) {}
    fun setInfoWindowAdapter(adapter: InfoWindowAdapter?) {}

    /** Called once the map has been drawn at its size (at once, posted, if it already has). */
    fun setOnMapLoadedCallback(callback: OnMapLoadedCallback?) {
        mapLoadedCallback = callback
        if (loaded) handler.post { mapLoadedCallback?.let { mapLoadedCallback = null; it.onMapLoaded() } }
    }

    private fun clamped(position: CameraPosition): CameraPosition {
        val zoom = position.zoom.coerceIn(max(minZoomPreference, MIN_ZOOM), max(min(maxZoomPreference, MAX_ZOOM), MIN_ZOOM))
        return CameraPosition(position.target, zoom, position.tilt, position.bearing)
    }

    private fun postCameraIdle() {
        if (idlePosted) return
        idlePosted = true
        handler.post { idlePosted = false; cameraIdleListener?.onCameraIdle() }
    }

    internal fun changed() {
        view?.invalidate()
    }

    internal fun remove(marker: Marker) { markers.remove(marker); changed() }

    internal fun remove(polyline: Polyline) { polylines.remove(polyline); changed() }

    /** A view of the map has its size: the map counts as loaded and its camera as settled (a map out of sight settles here). */
    internal fun onSized() {
        if (!loaded) {
            loaded = true
            setOnMapLoadedCallback(mapLoadedCallback)
        }
        postCameraIdle()
    }

    /** Where [marker]'s icon lies on the view, in pixels. */
    internal fun markerRect(marker: Marker, projection: Projection): RectF {
        val at = projection.toScreenLocation(marker.position)
        val icon = view?.let { marker.icon?.drawable(it.context) }
        val width = icon?.intrinsicWidth?.takeIf { it > 0 }?.toFloat() ?: (24 * projection.density)
        val height = icon?.intrinsicHeight?.takeIf { it > 0 }?.toFloat() ?: (24 * projection.density)
        val left = at.x - marker.anchorU * width
        val top = at.y - marker.anchorV * height
        return RectF(left, top, left + width, top + height)
    }

    /** The topmost shown marker under the view's point (x, y): the highest, and of those the last added. */
    internal fun markerAt(x: Float, y: Float): Marker? {
        val projection = projection
        return markers.filter { it.isVisible && markerRect(it, projection).contains(x, y) }.sortedBy { it.zIndex }.lastOrNull()
    }

    /** A tap at the view's point: a marker's, else a clickable polyline's, else the map's. */
    internal fun tap(x: Float, y: Float) {
        val marker = markerAt(x, y)
        if (marker != null) {
            markerClickListener?.onMarkerClick(marker)
            return
        }
        val projection = projection
        val reach = 12 * projection.density
        val polyline = polylines.lastOrNull { line ->
            line.isVisible && line.isClickable && line.points.map { projection.toScreenLocation(it) }
                .zipWithNext().any { (a, b) -> distance(x, y, a, b) <= max(reach, line.width / 2) }
        }
        if (polyline != null) polylineClickListener?.onPolylineClick(polyline)
        else mapClickListener?.onMapClick(projection.fromScreenLocation(Point(x.toInt(), y.toInt())))
    }

    internal fun dragStart(marker: Marker) = markerDragListener?.onMarkerDragStart(marker)

    internal fun drag(marker: Marker, x: Float, y: Float) {
        marker.position = projection.fromScreenLocation(Point(x.toInt(), y.toInt()))
        markerDragListener?.onMarkerDrag(marker)
    }

    internal fun dragEnd(marker: Marker) = markerDragListener?.onMarkerDragEnd(marker)

    /** From (x, y) to the segment a-b, in pixels. */
    private fun distance(x: Float, y: Float, a: Point, b: Point): Float {
        val dx = (b.x - a.x).toFloat()
        val dy = (b.y - a.y).toFloat()
        val length = dx * dx + dy * dy
        val t = if (length == 0f) 0f else (((x - a.x) * dx + (y - a.y) * dy) / length).coerceIn(0f, 1f)
        return hypot(x - (a.x + t * dx), y - (a.y + t * dy))
    }
}

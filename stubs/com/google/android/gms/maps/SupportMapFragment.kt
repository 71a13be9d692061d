// Stand-in for the Google Maps SDK's SupportMapFragment (see GoogleMap.kt): its view is a plain
// placeholder that draws a flat ground colour, the polylines and the markers' icons where the camera puts
// them, and hands taps (and a long press on a draggable marker, then the drag) to its GoogleMap, which
// getMapAsync hands on once the view exists.
package com.google.android.gms.maps

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.model.Marker
import kotlin.math.hypot

/**
 * Unlike the SDK's fragment, which shows Google's map tiles, its view draws only a flat ground
 * colour with the visible polylines and markers, and it posts getMapAsync callbacks once the view
 * exists. A marker without an icon appears as a plain red dot, not the SDK's default pin.
 */
class SupportMapFragment : Fragment() {
    private val map = GoogleMap()
    private val waiting = mutableListOf<OnMapReadyCallback>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        MapView(inflater.context, map)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        waiting.forEach { ready(it) }
        waiting.clear()
    }

    /** Hands the map to [callback] on the main thread once the fragment's view exists. */
    fun getMapAsync(callback: OnMapReadyCallback) {
        if (view == null) waiting += callback else ready(callback)
    }

    private fun ready(callback: OnMapReadyCallback) {
        Handler(Looper.getMainLooper()).post { callback.onMapReady(map) }
    }

    @SuppressLint("ViewConstructor")
    private class MapView(context: Context, private val map: GoogleMap) : View(context) {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        private var pressed: Marker? = null
        private var dragging = false
        private var downX = 0f
        private var downY = 0f
        private val startDrag = Runnable {
            pressed?.takeIf { it.isDraggable }?.let { dragging = true; map.dragStart(it) }
        }

        init {
            map.view = this
        }

        override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
            if (w > 0 && h > 0) map.onSized()
        }

        override fun onDraw(canvas: Canvas) {
            canvas.drawColor(if (map.mapType == GoogleMap.MAP_TYPE_SATELLITE) 0xFF52604A.toInt() else 0xFFE9E5DC.toInt())
            val projection = map.projection
            paint.style = Paint.Style.STROKE
            paint.strokeCap = Paint.Cap.ROUND
            map.polylines.filter { it.isVisible }.forEach { line ->
                paint.color = line.color
                paint.strokeWidth = line.width
                line.points.map { projection.toScreenLocation(it) }.zipWithNext { a, b -> canvas.drawLine(a.x.toFloat(), a.y.toFloat(), b.x.toFloat(), b.y.toFloat(), paint) }
            }
            paint.style = Paint.Style.FILL
            paint.color = 0xFFD0342C.toInt()
            map.markers.filter { it.isVisible }.sortedBy { it.zIndex }.forEach { marker ->
                val at = map.markerRect(marker, projection)
                val icon = marker.icon?.drawable(context)
                if (icon == null) canvas.drawOval(at, paint)
                else icon.apply { setBounds(at.left.toInt(), at.top.toInt(), at.right.toInt(), at.bottom.toInt()) }.draw(canvas)
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent): Boolean {
            // Only taps and the long-press marker drag are handled here, so the SDK's pan, zoom,
            // tilt and rotate gestures do nothing.
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.x
                    downY = event.y
                    pressed = map.markerAt(event.x, event.y)
                    postDelayed(startDrag, ViewConfiguration.getLongPressTimeout().toLong())
                }
                MotionEvent.ACTION_MOVE -> if (dragging) pressed?.let { map.drag(it, event.x, event.y) }
                MotionEvent.ACTION_UP -> {
                    removeCallbacks(startDrag)
                    val marker = pressed
                    if (dragging && marker != null) map.dragEnd(marker)
                    else if (hypot(event.x - downX, event.y - downY) < ViewConfiguration.get(context).scaledTouchSlop) map.tap(event.x, event.y)
                    dragging = false
                    pressed = null
                }
                MotionEvent.ACTION_CANCEL -> {
                    removeCallbacks(startDrag)
                    dragging = false
                    pressed = null
                }
            }
            return true
        }
    }
}

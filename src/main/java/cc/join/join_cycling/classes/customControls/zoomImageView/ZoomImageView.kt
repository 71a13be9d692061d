/*
 * Image view that supports pinch zoom between 1x and 3x, drag panning and a double-tap toggle, all
 * by editing one Matrix that is drawn with ScaleType.MATRIX. Every touch event goes to the scale
 * and gesture detectors first and then to the drag handling in onTouch, and the matrix is
 * reassigned to imageMatrix afterwards. zoom and contentWidth/contentHeight are shared by all
 * these paths, and keepInBounds uses them to pull the image back inside the view. contentWidth
 * stays 0 until onMeasure has run fitToView, so bounds work only after the first measure.
 */
package cc.join.join_cycling.classes.customControls.zoomImageView

import android.content.Context
import android.graphics.Matrix
import android.graphics.PointF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import androidx.appcompat.widget.AppCompatImageView

class ZoomImageView : AppCompatImageView {

    companion object {}

    enum class TouchMode {
        NONE, DRAG, ZOOM
    }

    private val touchListener = OnTouchListener { v, event -> onTouch(v, event) }
    private lateinit var scaleDetector: ScaleGestureDetector
    private lateinit var transformMatrix: Matrix

    /**
     * Size of the image fitted at zoom 1, in view pixels; times zoom it gives the current
     * on-screen size.
     */
    private var contentWidth = 0.0f
    private var contentHeight = 0.0f

    private var viewWidth = 0
    private var viewHeight = 0

    private var touchMode = TouchMode.NONE
    private var lastPoint = PointF()
    private var downPoint = PointF()
    /**
     * Total scale relative to the fitted image, kept in 1..3 by clampZoom.
     */
    private var zoom = 1.0f

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }


    private val scaleListener = object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // scaleFactor is relative to the previous onScale call, and clampZoom reduces it so
            // zoom stays in range.
            val scaleFactor = detector.scaleFactor
            val scaleFinal = clampZoom(scaleFactor)
            scaleAroundPoint(scaleFinal, detector.focusX, detector.focusY)
            return true
        }

        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            touchMode = TouchMode.ZOOM
            return true
        }
    }

    private val clickListener = object : GestureDetector.SimpleOnGestureListener() {

        override fun onDoubleTap(e: MotionEvent): Boolean {
            // At zoom 1 this goes to 2x; otherwise 1/zoom returns to 1, so zoom 2.5 gives a factor
            // of 0.4.
            val scale = if (zoom == 1.0f) 2.0f else 1.0f / zoom
            val scaleFinal = clampZoom(scale)
            scaleAroundPoint(scaleFinal, (viewWidth / 2).toFloat(), (viewHeight / 2).toFloat())
            // Back at 1, the matrix is rebuilt from scratch because setScale in fitToView discards
            // any leftover pan.
            if (zoom == 1.0f) {
                fitToView()
            }
            return super.onDoubleTap(e)
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            this@ZoomImageView.performClick()
            return super.onSingleTapConfirmed(e)
        }
    }

    private lateinit var doubleClickDetector: GestureDetector

    /**
     * Updates zoom in place and returns the factor that is actually applied: at zoom 2.5 a factor
     * of 1.5 would give 3.75, which is capped at 3, so 3 / 2.5 = 1.2 is returned.
     */
    private fun clampZoom(scaleFactor: Float): Float {
        val effectiveScale = scaleFactor
        val previousZoom = zoom
        zoom *= effectiveScale
        if (zoom > 3.0f) {
            zoom = 3.0f
        } else if (zoom < 1.0f) {
            zoom = 1.0f
        } else {
            return scaleFactor
        }
        return zoom / previousZoom
    }


    private fun keepInBounds() {
        val m = FloatArray(9)
        transformMatrix.getValues(m)

        val transX = m[Matrix.MTRANS_X]
        val transY = m[Matrix.MTRANS_Y]

        val fixTransX = getBoundsCorrection(
            transX,
            viewWidth.toFloat(),
            contentWidth * zoom
        )
        val fixTransY = getBoundsCorrection(
            transY,
            viewHeight.toFloat(),
            contentHeight * zoom
        )

        if (fixTransX != 0.0f || fixTransY != 0.0f) {
            transformMatrix.postTranslate(fixTransX, fixTransY)
        }
    }

    /**
     * A drag along an axis where the image fits entirely is zeroed, so only overflowing axes pan.
     */
    private fun clampTranslation(translation: Float, viewSize: Float, contentSize: Float): Float {
        return if (contentSize <= viewSize) 0.0f else translation
    }

    /**
     * Returns the shift to add, not a new translation. A smaller image is kept in [0, view -
     * content], fully visible; a larger one is kept in [view - content, 0], with no gap at the
     * edges. With view 1000, content 1500 and translation 100, the maximum is 0, so -100 is
     * returned.
     */
    private fun getBoundsCorrection(trans: Float, viewSize: Float, contentSize: Float): Float {
        val minTrans: Float
        val maxTrans: Float
        if (contentSize <= viewSize) {
            minTrans = 0.0f
            maxTrans = viewSize - contentSize
        } else {
            minTrans = viewSize - contentSize
            maxTrans = 0.0f
        }

        if (trans < minTrans) return -trans + minTrans
        if (trans > maxTrans) return -trans + maxTrans
        return 0.0f
    }

    private fun onTouch(view: View, event: MotionEvent): Boolean {
        // Both detectors see every event; onScaleBegin switches the mode to ZOOM, so MOVE stops
        // panning until a new DOWN.
        scaleDetector.onTouchEvent(event)
        doubleClickDetector.onTouchEvent(event)
        val curPoint = PointF(event.x, event.y)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastPoint.set(curPoint)
                downPoint.set(lastPoint)
                touchMode = TouchMode.DRAG
            }

            MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_UP -> {
                touchMode = TouchMode.NONE
            }

            MotionEvent.ACTION_MOVE -> {
                if (touchMode == TouchMode.DRAG) {
                    var deltaX = curPoint.x - lastPoint.x
                    var deltaY = curPoint.y - lastPoint.y

                    deltaX = clampTranslation(
                        deltaX,
                        viewWidth.toFloat(),
                        contentWidth * zoom
                    )
                    deltaY = clampTranslation(
                        deltaY,
                        viewHeight.toFloat(),
                        contentHeight * zoom
                    )
                    transformMatrix.postTranslate(deltaX, deltaY)

                    keepInBounds()
                    lastPoint.set(curPoint.x, curPoint.y)
                }
            }
        }

        imageMatrix = transformMatrix
        // Consuming every event keeps the rest of the gesture coming to this listener.
        return true
    }

    /**
     * Scales the drawable to fit the view with its aspect ratio kept, then centres it. With a
     * 1000x800 view and a 2000x1000 image, the scale is min(0.5, 0.8) = 0.5, tx is 0, ty is 150,
     * and the content becomes 1000x500. Without a drawable of nonzero size, nothing changes.
     */
    private fun fitToView() {
        val drawable = drawable
        if (drawable == null || drawable.intrinsicWidth == 0 || drawable.intrinsicHeight == 0) {
            return
        }
        val imageWidth = drawable.intrinsicWidth
        val imageHeight = drawable.intrinsicHeight

        val scaleX = viewWidth.toFloat() / imageWidth.toFloat()
        val scaleY = viewHeight.toFloat() / imageHeight.toFloat()
        val scale = minOf(scaleX, scaleY)

        transformMatrix.setScale(scale, scale)

        val tx = (viewWidth.toFloat() - scale * imageWidth.toFloat()) * 0.5f
        val ty = (viewHeight.toFloat() - scale * imageHeight.toFloat()) * 0.5f
        transformMatrix.postTranslate(tx, ty)

        // Removing both centring margins leaves the scaled image size.
        contentWidth = viewWidth - 2 * tx
        contentHeight = viewHeight - 2 * ty
    }

    private fun init(context: Context) {
        // Single taps reach performClick through the gesture listener.
        super.setClickable(true)

        scaleDetector = ScaleGestureDetector(context, scaleListener)
        doubleClickDetector = GestureDetector(context, clickListener)

        transformMatrix = Matrix()
        imageMatrix = transformMatrix
        scaleType = ScaleType.MATRIX

        setOnTouchListener(touchListener)
    }

    private fun scaleAroundPoint(scale: Float, focusX: Float, focusY: Float) {
        // zoom was already updated by clampZoom, so this test uses the new size; if either axis
        // fits, scaling is centred on the view.
        if (contentWidth * zoom <= viewWidth || contentHeight * zoom <= viewHeight) {
            // Scale around view center
            transformMatrix.postScale(scale, scale,
                (viewWidth / 2).toFloat(), (viewHeight / 2).toFloat())
        } else {
            // Scale around pinch focus point
            transformMatrix.postScale(scale, scale, focusX, focusY)
        }

        // Scaling can push an edge inwards, so the translation is corrected afterwards.
        keepInBounds()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        viewWidth = MeasureSpec.getSize(widthMeasureSpec)
        viewHeight = MeasureSpec.getSize(heightMeasureSpec)

        // The image is refitted only at zoom 1, so a re-measure while zoomed keeps the user's
        // transform.
        if (zoom == 1.0f) {
            fitToView()
            keepInBounds()
            imageMatrix = transformMatrix
        }
    }
}

package cc.join.ui.theme.widgets

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.FrameLayout
import androidx.core.content.res.getColorOrThrow as b
import androidx.core.content.res.getFloatOrThrow as c
import cc.join.ui.theme.R
import cc.join.ui.theme.extensions.addRoundRectPath
import cc.join.ui.theme.extensions.drawRoundRect

/**
 *  SquircleCardView
 *  ----------------
 *  A custom view that renders a squircle-shaped card with rounded corners and a configurable drop shadow.
 *
 *  How it works:
 *  1. Call addRoundRectPath to create a clipping path based on the view's bounds and corner radius.
 *  2. Call drawRoundRect to draw the card with the drop shadow.
 *  3. Clip the canvas region to the pre-calculated path.
 *  4. Draw the view's content.
 */
class SquircleCardView : FrameLayout {
    /**
     * These defaults are raw pixels, while attribute values are read as dp and converted, e.g. 14
     * at density 2 gives 28px.
     */
    private var insetLeft = 28
    private var insetTop = 28
    private var shadowDy = 0f
    private var shadowRadius = 28f
    private var shadowColor = Color.argb(0.15f, 0f, 0f, 0f)

    private val bounds = Rect()
    private val clipPath = Path()
    private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * This is 30dp in pixels, e.g. 90px at density 3.
     */
    private val cornerRadius = 30 * context.resources.displayMetrics.density

    /**
     * Create a new SquircleCardView with the specified context and attributes.
     *
     * @param context the context to use for the view
     * @param attrs the attributes to use for the view (if any)
     * @param defStyleAttr the style attribute to use for the view (if any)
     */
    @JvmOverloads
    constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr) {
        // FrameLayout skips onDraw by default; without this the card and its shadow would never be
        // painted.
        setWillNotDraw(false)

        val styledAttributes = context.obtainStyledAttributes(
            attrs,
            R.styleable.A1
        )

        this.readAttributes(styledAttributes)

        // The TypedArray is released only after readAttributes has taken every value it needs.
        styledAttributes.recycle()
    }

    /**
     * Read the attributes from the given TypedArray; attributes that are missing keep their defaults.
     */
    private fun readAttributes(attrs: TypedArray) {
        (try { attrs.c(R.styleable.A1_C1) } catch (e: Exception) { null })?.let {
            this.insetLeft = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                it.toFloat(),
                context.resources.displayMetrics
            ).toInt()
        }
        (try { attrs.c(R.styleable.A1_D1) } catch (e: Exception) { null })?.let {
            this.insetTop = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                it.toFloat(),
                context.resources.displayMetrics
            ).toInt()
        }
        (try { attrs.c(R.styleable.A1_F1) } catch (e: Exception) { null })?.let {
            this.shadowRadius = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                it.toFloat(),
                context.resources.displayMetrics
            )
        }
        (try { attrs.c(R.styleable.A1_G1) } catch (e: Exception) { null })?.let {
            this.shadowDy = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                it.toFloat(),
                context.resources.displayMetrics
            )
        }
        (try { attrs.b(R.styleable.A1_E1) } catch (e: Exception) { null })?.let {
            this.shadowColor = it
        }

        // This runs after every attribute has been read, so the shadow takes the final values. An
        // attribute that is missing keeps its default here.
        shadowPaint.setShadowLayer(
            shadowRadius,
            0f,
            shadowDy,
            shadowColor
        )

        // The card fill is white unless B1 sets a color.
        shadowPaint.color =
            attrs.getColor(R.styleable.A1_B1, Color.WHITE)
    }

    override fun dispatchDraw(canvas: Canvas) {
        // The clip applies only to children. View.draw calls onDraw before dispatchDraw, so the
        // shadow drawn there extends past the path unclipped.
        canvas.clipPath(clipPath)

        super.dispatchDraw(canvas)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        canvas.drawRoundRect(
            bounds,
            cornerRadius,
            shadowPaint
        )
    }

    override fun onLayout(
        changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        super.onLayout(changed, left, top, right, bottom)

        if (changed) {
            bounds.left = insetLeft
            bounds.top = insetTop
            // Both sides are inset by the same amount, e.g. width 300 with inset 28 gives a card
            // from 28 to 272. This leaves space inside the view for the shadow.
            bounds.right = right - left - insetLeft
            bounds.bottom = bottom - top - insetTop

            // Without a reset, each layout change would add another outline to the path.
            clipPath.reset()
            clipPath.addRoundRectPath(
                bounds,
                cornerRadius
            )
        }
    }
}

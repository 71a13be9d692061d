/*
 * Lets the user pick a duration in minutes on a SeekBar whose thumb is a bitmap drawn from a
 * detached view. configure sets the scale and the starting value, and drags reach
 * onProgressChanged, which converts progress to minutes through progressToValue. It then moves the
 * time label over the thumb and passes user-made values to the AvailabilitySeekBarInterface
 * listener. Pressing and releasing swap the thumb between hint and value panels through
 * setTrackingState. animateToProgress moves to a target and then back to zero, changing the thumb
 * bitmap at each stage.
 */
package cc.join.join_cycling.classes.views.customSeekBar

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.sections.smartTraining.availability.AvailabilitySeekBarInterface
import java.util.concurrent.TimeUnit

class CustomSeekBar : LinearLayout, SeekBar.OnSeekBarChangeListener, View.OnTouchListener {
    private var timeLabel: TextView? = null
    private var seekBar: SeekBar? = null
    private var hintLayout: LinearLayout? = null
    private var valuePanel: RelativeLayout? = null
    private var tooltipText: TextView? = null
    private var valueText: TextView? = null
    private var endPanel: RelativeLayout? = null
    /**
     * Never attached to a window: it is only measured, laid out and drawn into the thumb bitmap,
     * so changes to the panels found in it show only after renderThumbView runs again.
     */
    private var measureView: View? = null
    private var animatedContainer: LinearLayout? = null
    /**
     * Picks the scale used by both conversions; configure sets it before it calls valueToProgress.
     */
    private var highResolution = true
    private var valueChangedListener: AvailabilitySeekBarInterface? = null

    constructor(context: Context?) : super(context) {
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    /**
     * Resets the thumb to the value panel and applies the scale; in low resolution 24 steps of 15
     * minutes reach at most 360 minutes.
     */
    fun configure(value: Int, highRes: Boolean) {
        hintLayout?.visibility = GONE
        valuePanel?.visibility = VISIBLE
        timeLabel?.visibility = INVISIBLE
        highResolution = highRes

        seekBar?.apply {
            // Max is set before progress, because SeekBar clamps progress to the current max and a
            // high-resolution value such as 1080 would otherwise be cut down.
            max = if (highRes) 24 * 60 else 24
            progress = valueToProgress(value)
            setThumb(updateThumbForValue(value))
        }
    }

    fun setOnValueChangedListener(listener: AvailabilitySeekBarInterface) {
        valueChangedListener = listener
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        var actualProgress = progress
        // Progress 0 and 1 both count as zero; in low resolution this turns progress 1 into 0
        // minutes instead of 15.
        if (progress <= 1) actualProgress = 0
        // The label moves on every change, including animated ones, while the listener hears only
        // changes made by the user.
        setThumbProgress(progressToValue(actualProgress))
        if (fromUser) {
            seekBar.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
        }
        if (valueChangedListener != null && fromUser) {
            valueChangedListener?.onProgressChanged(progressToValue(actualProgress))
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        setTrackingState(isReleased = false)
        if (valueChangedListener != null) {
            valueChangedListener?.onStartTrackingTouch()
        }
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        setTrackingState(isReleased = true)
        if (valueChangedListener != null) {
            valueChangedListener?.onStopTrackingTouch()
        }
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> setTrackingState(isReleased = false)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> setTrackingState(isReleased = true)
        }
        // Returning false leaves the touch unconsumed so other handling still runs.
        return false
    }

    // In high resolution each quarter of the bar covers a wider span of minutes (1h, 3h, 12h, 24h).
    private fun valueToProgress(value: Int): Int {
        // Each segment takes 360 progress units, e.g. 120 minutes gives 360 + 60 * 360 / 120 =
        // 540; values outside 0..1440 give 0.
        return if (highResolution) {
            when (value) {
                in 0..60   -> value * 6
                in 61..180 -> 360 + ((value - 60) * 360 / 120)
                in 181..720-> 720 + ((value - 180) * 360 / 540)
                in 721..1440-> 1080 + ((value - 720) * 360 / 720)
                else       -> 0
            }
        } else {
            // Integer division truncates, e.g. 50 minutes gives progress 3.
            value / 15
        }
    }

    // Inverse of valueToProgress; the upper ranges are rounded down to 5 and 10 minute steps.
    private fun progressToValue(progress: Int): Int {
        return if (highResolution) {
            // E.g. progress 900 gives 180 + 270 = 450 minutes, and 1200 gives 720 + 240 = 960;
            // progress above 1440 gives 0.
            when (progress) {
                in 0..360    -> (progress / 6)
                in 361..720  -> 60  + (((progress - 360f) / 3).toInt())
                in 721..1080 -> 180 + ((((progress - 720f) * 3 / 2).toInt()) / 5 * 5)
                in 1081..1440-> 720 + ((((progress - 1080f) * 2).toInt()) / 10 * 10)
                else         -> 0
            }
        } else {
            progress * 15
        }
    }

    /**
     * Splits minutes into hours and a two-digit minute part, e.g. 125 gives "2:05"; zero gives
     * "0:00" or "0" depending on addExtraZeros.
     */
    private fun formatTime(value: Int, addExtraZeros: Boolean): String {
        val hours = TimeUnit.MINUTES.toHours(value.toLong()).toInt()
        val minutes = value - TimeUnit.HOURS.toMinutes(hours.toLong()).toInt()
        var timeString = if (addExtraZeros) "0:00" else "0"
        if (hours != 0 || minutes != 0) {
            timeString = if (minutes < 10) {
                "$hours:0$minutes"
            } else {
                "$hours:$minutes"
            }
        }
        return timeString
    }

    /**
     * The label's left margin is the thumb's horizontal center, falling back to 0 when the SeekBar
     * or its thumb is missing.
     */
    private fun setThumbProgress(value: Int) {
        timeLabel?.text = formatTime(value, true)
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        val rect = seekBar?.thumb?.bounds
        params.setMargins(rect?.centerX() ?: 0, 0, 0, 0)
        timeLabel?.layoutParams = params
    }

    /**
     * The target is raw progress, not minutes; the move fires onProgressChanged with fromUser
     * false, so only the label follows it and the listener is not told.
     */
    fun animateToProgress(progress: Int) {
        valuePanel?.visibility = GONE
        endPanel?.visibility = VISIBLE
        val animator = ObjectAnimator.ofInt(seekBar, "progress", progress)
        animator.duration = 300
        animator.startDelay = 300
        animator.start()
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // At the end the thumb shows the tooltip, then the bar is sent back to zero.
                seekBar?.thumb = captureThumb(true)
                animateProgressToZero()
            }

            override fun onAnimationStart(animation: Animator) {
                seekBar?.thumb = captureThumb(false)
            }
        })
        seekBar?.clearAnimation()
    }

    private fun renderThumbView(): Drawable {
        // Unspecified specs let the view take its natural size, which sets the bitmap size.
        measureView?.measure(
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )

        val bmap = Bitmap.createBitmap(
            measureView?.measuredWidth ?: 0, measureView?.measuredHeight ?: 0, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bmap)

        // The layout bounds come from measureView's own measured size.
        measureView?.layout(
            0, 0,
            measureView?.measuredWidth ?: 0, measureView?.measuredHeight ?: 0
        )
        measureView?.draw(canvas)

        // Passing resources lets the drawable use the display density.
        val drawable = BitmapDrawable(
            resources, bmap
        )

        return drawable
    }

    private fun initViews() {
        LayoutInflater.from(
            context
        ).inflate(
            R.layout.custom_seek_bar,
            this
        )

        // Inflate the floating view but don't specify parent
        val inflater = LayoutInflater.from(context)
        measureView = inflater.inflate(R.layout.custom_seek_bar_thumb, null, false)

        // These panels come from the detached thumb view, not from the inflated seek bar layout.
        animatedContainer = measureView?.findViewById(R.id.thumb_container)
        hintLayout = measureView?.findViewById(R.id.hint_layout)
        valuePanel = measureView?.findViewById(R.id.value_panel)
        valueText = measureView?.findViewById(R.id.value_text)
        endPanel = measureView?.findViewById(R.id.end_panel)
        tooltipText = measureView?.findViewById(R.id.tooltip_text)

        // Only the label and the SeekBar live in this view's own hierarchy.
        timeLabel = findViewById(R.id.time_label)
        seekBar = findViewById(R.id.seek_bar)
        seekBar?.setOnSeekBarChangeListener(this)
        valuePanel?.setOnTouchListener(this)

        val transition = LayoutTransition()
        // Children removed from the thumb container fade out over 5000 ms.
        transition.setDuration(LayoutTransition.DISAPPEARING, 5000)
        animatedContainer?.layoutTransition = transition
    }

    /**
     * Zero shows as "0", and the background switches to the active drawable only for positive
     * values.
     */
    private fun updateThumbForValue(value: Int): Drawable {
        valueText?.text = formatTime(value, false)
        valuePanel?.background = ContextCompat.getDrawable(
            context,
            if (value > 0) R.drawable.value_panel_background_active else R.drawable.value_panel_background_empty
        )
        return renderThumbView()
    }

    /**
     * While pressed the hint and time label show and the value panel hides; release reverses this
     * and redraws the thumb for the current value.
     */
    private fun setTrackingState(isReleased: Boolean) {
        hintLayout?.visibility = if (isReleased) GONE else VISIBLE
        valuePanel?.visibility = if (isReleased) VISIBLE else GONE
        timeLabel?.visibility = if (isReleased) INVISIBLE else VISIBLE

        // Applies the same rule as onProgressChanged, where progress 1 or less counts as 0.
        val progress = if (seekBar?.progress ?: 0 > 1) seekBar?.progress ?: 0 else 0
        seekBar?.thumb = updateThumbForValue(progressToValue(progress))
    }

    private fun captureThumb(isTooltip: Boolean): Drawable {
        // INVISIBLE keeps the tooltip's space in layout, so both thumb bitmaps have the same size.
        tooltipText?.visibility = if (isTooltip) View.VISIBLE else View.INVISIBLE
        return renderThumbView()
    }

    /**
     * Uses the same 300 ms delay and duration as the first stage; on end it restores the value
     * panel and rebuilds the thumb from the final progress.
     */
    private fun animateProgressToZero() {
        val animator = ObjectAnimator.ofInt(seekBar, "progress", 0)
        animator.duration = 300
        animator.startDelay = 300

        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                valuePanel?.visibility = VISIBLE
                endPanel?.visibility = GONE
                val progress = if (seekBar?.progress ?: 0 > 1) seekBar?.progress ?: 0 else 0
                seekBar?.thumb = updateThumbForValue(progressToValue(progress))
            }
        })

        animator.start()
    }

    companion object
}

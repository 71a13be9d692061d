/*
 * Shows a time picker in an alert dialog whose minute spinner moves in steps of minuteInterval,
 * and reports the chosen time through OnTimeSetListener. The constructor inflates the picker and
 * reaches the platform's internal minute NumberPicker by reflection. It then replaces that
 * spinner's range with step indexes, so from then on currentMinute holds an index rather than
 * minutes. onClick multiplies the index back into minutes before calling the listener, and
 * instance state saves and restores the raw index. If the reflection fails, minuteInterval falls
 * back to 1, so the same multiplication leaves plain minutes untouched.
 */
package cc.join.join_cycling.classes.customControls.timePickerDialog

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.NumberPicker
import android.widget.TimePicker
import android.widget.TimePicker.OnTimeChangedListener
import cc.join.join_cycling.R
import cc.join.logging.logger

class SpinnerTimePickerDialog : AlertDialog, DialogInterface.OnClickListener, OnTimeChangedListener  {

    private val timePicker: TimePicker

    private val timeSetListener: OnTimeSetListener
    /**
     * Step between selectable minutes, and also the factor that turns a spinner index back into
     * minutes in onClick; it becomes 1 if the spinner can't be reconfigured.
     */
    private var minuteInterval = 15

    constructor(context: Context, theme: Int = 0, timeSetListener: OnTimeSetListener,
                hourOfDay: Int, minute: Int, is24HourView: Boolean) : super(context, resolveTheme(context, theme)) {
        this.timeSetListener = timeSetListener


        val view = LayoutInflater.from(getContext()).inflate(R.layout.spinner_time_picker, null)

        timePicker = view as TimePicker

        timePicker.setIs24HourView(is24HourView)
        timePicker.currentHour = hourOfDay
        // Start minute snapped down to a step, so 37 becomes 30; this value stays shown if the
        // reflection below fails.
        timePicker.currentMinute = minute - minute % minuteInterval
        timePicker.setOnTimeChangedListener(this)


        // Restrict the internal minute spinner to steps of minuteInterval
        try {
            val idClass = Class.forName("com.android.internal.R\$id")
            val minuteNumberPickerId = idClass.getField("minute").getInt(null)
            val minuteNumberPicker = timePicker.findViewById<View>(minuteNumberPickerId) as NumberPicker
            minuteNumberPicker.minValue = 0
            // With a 15-minute step the index range is 0..3, one slot for each label built below
            // (00, 15, 30, 45).
            minuteNumberPicker.maxValue = 60 / minuteInterval - 1
            val displayedValues = ArrayList<String>()
            var i = 0
            while (i < 60) {
                displayedValues.add(String.format("%02d", i))
                i += minuteInterval
            }
            minuteNumberPicker.displayedValues = displayedValues.toTypedArray<String>()
            // The spinner now holds step indexes, so the start minute is set as one.
            timePicker.currentMinute = minute / minuteInterval
        } catch (e: Exception) {
            logger.logErrorWithThrowable("SpinnerTimePickerDialog", e, e.javaClass)
            // Without the custom spinner, currentMinute is a real minute, so a factor of 1 makes
            // the multiplication in onClick change nothing.
            minuteInterval = 1
        }

        setView(timePicker)
        setButton(BUTTON_POSITIVE, getContext().getString(android.R.string.ok), this)
        setButton(BUTTON_NEGATIVE, getContext().getString(android.R.string.cancel), this)
    }

    private val isInputValid: Boolean
        get() = timePicker!!.validateInput()

    override fun onStop() {
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (which) {
            BUTTON_POSITIVE -> {
                // The listener gets the spinner index times minuteInterval, so index 2 with
                // 15-minute steps gives 30; invalid input reports nothing.
                if (isInputValid) {
                    timePicker!!.clearFocus()
                    timeSetListener.onTimeSet(timePicker!!, timePicker!!.currentHour, timePicker!!.currentMinute * minuteInterval)
                    return
                }
            }
            BUTTON_NEGATIVE -> {
                cancel()
                return
            }
        }
    }

    override fun onTimeChanged(view: TimePicker, hourOfDay: Int, minute: Int) {

    }

    public override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        val hour = savedInstanceState.getInt("hour")
        val minute = savedInstanceState.getInt("minute")
        timePicker!!.setIs24HourView(savedInstanceState.getBoolean("is24hour"))
        timePicker!!.currentHour = hour
        timePicker!!.currentMinute = minute
    }

    /**
     * The minute saved here is the raw spinner value, an index when steps are active, and
     * onRestoreInstanceState writes it back without conversion.
     */
    public override fun onSaveInstanceState(): Bundle {
        val state = super.onSaveInstanceState()
        state.putInt("hour", timePicker!!.currentHour)
        state.putInt("minute", timePicker!!.currentMinute)
        state.putBoolean("is24hour", timePicker!!.is24HourView)
        return state
    }

    interface OnTimeSetListener {
        fun onTimeSet(view: TimePicker, hourOfDay: Int, minute: Int)
    }

    companion object {
        /**
         * Theme 0 means the caller gave none, so the timePickerDialogTheme attribute of the
         * context's theme is used; this lives in the companion because it runs before the
         * superclass constructor.
         */
        private fun resolveTheme(context: Context, theme: Int): Int {
            if (theme == 0) {
                val outValue = TypedValue()
                context.theme.resolveAttribute(android.R.attr.timePickerDialogTheme, outValue, true)
                return outValue.resourceId
            } else {
                return theme
            }
        }
    }
}

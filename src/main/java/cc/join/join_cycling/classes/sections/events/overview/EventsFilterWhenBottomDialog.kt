/*
 * Bottom sheet offering three time-range buttons whose click handlers come from the caller.
 * setFilterClickListeners builds the content and must run before show. The handlers themselves
 * decide whether to dismiss the sheet.
 */
package cc.join.join_cycling.classes.sections.events.overview

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class EventsFilterWhenBottomDialog(context: Activity) : BottomSheetDialog(context, R.style.c) {

    private val activity: Activity = context

    fun setFilterClickListeners(
        currentMonthClickListener: View.OnClickListener,
        nextThreeMonthsClickListener: View.OnClickListener,
        nextSixMonthsClickListener: View.OnClickListener
    ) {

        // Inflates a fresh layout and replaces the content on every call, so calling twice
        // discards the earlier buttons and their handlers.
        val view = activity.layoutInflater.inflate(R.layout.v, null)
        setContentView(view)

        // A button missing from the layout is skipped by the safe call rather than causing a
        // failure.
        view.findViewById<Button>(R.id.s2)?.apply {
            typeface = JOINApplication.gothamBookTypeface
            setOnClickListener(currentMonthClickListener)
        }

        view.findViewById<Button>(R.id.wf)?.apply {
            typeface = JOINApplication.gothamBookTypeface
            setOnClickListener(nextThreeMonthsClickListener)
        }

        view.findViewById<Button>(R.id.le)?.apply {
            typeface = JOINApplication.gothamBookTypeface
            setOnClickListener(nextSixMonthsClickListener)
        }

        // When the sheet is shown, its internal frame is looked up and forced to the collapsed
        // state; if the frame is not found, the default state stays.
        setOnShowListener { dialog ->
            val bottomSheetDialog = dialog as? BottomSheetDialog
            val bottomSheetInternal =
                bottomSheetDialog?.findViewById<FrameLayout>(R.id.b3)

            bottomSheetInternal?.let {
                BottomSheetBehavior.from(it).state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }

    }
}

/*
 * Shows a bottom sheet with two buttons and hands each tap to a listener the caller supplies.
 * showOptions inflates the content, applies the shared typeface and wires the buttons. It also
 * registers a show listener, so the sheet opens fully expanded rather than at its default height.
 */
package cc.join.join_cycling.classes.sections.smartTraining.availability

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class AvailabilityAdjustOptionsBottomDialog (context: Activity) : BottomSheetDialog(context, R.style.c) {

    private val activity: Activity = context

    /**
     * Call this before show(), because the expanding show listener is registered here. Nothing in
     * this class dismisses the dialog on a tap; only the supplied listeners react.
     */
    fun showOptions(completeWeekClickListener: View.OnClickListener,
                    thisDayClickListener: View.OnClickListener) {
        val modalView = activity.layoutInflater.inflate(R.layout.q, null)
        setContentView(modalView)

        // Every view lookup uses safe calls, so a view absent from the layout is skipped instead
        // of throwing.
        modalView.findViewById<TextView>(R.id.If)?.typeface = JOINApplication.gothamBookTypeface

        val completeWeekButton = modalView.findViewById<Button>(R.id.K1)
        completeWeekButton?.typeface = JOINApplication.gothamBookTypeface
        completeWeekButton?.setOnClickListener(completeWeekClickListener)

        val thisDayButton = modalView.findViewById<Button>(R.id.vf)
        thisDayButton?.typeface = JOINApplication.gothamBookTypeface
        thisDayButton?.setOnClickListener(thisDayClickListener)

        setOnShowListener { dialogInterface ->
            expandSheet(dialogInterface)
        }
    }

    private companion object {

        /**
         * Looks up the sheet's internal container in the shown dialog and forces it to the
         * expanded state. If the interface is not a BottomSheetDialog, or the container is not
         * found, nothing happens.
         */
        private fun expandSheet(dialogInterface: DialogInterface) {
            val dialog = dialogInterface as? BottomSheetDialog
            val bottomSheetInternal: FrameLayout? = dialog?.findViewById(R.id.b3)
            if (bottomSheetInternal != null) {
                val sheetBehavior = BottomSheetBehavior.from(bottomSheetInternal)
                sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
            }
        }
    }
}

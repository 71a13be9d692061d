/*
 * Offers cycling, running, swimming and strength choices in a bottom sheet, with one
 * caller-supplied click handler per button. Calling setup inflates the sport type layout, sets the
 * app typeface on the title and each button, and attaches the handlers, so it has to precede show.
 * Closing the sheet after a choice is left to the handlers.
 */
package cc.join.join_cycling.classes.sections.smartTraining.feedback.manualFeedback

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

class SportTypeOptionsBottomDialog(val context: Activity) : BottomSheetDialog(context, R.style.RoundedBottomSheetDialogTheme) {
    fun setup(onCyclingListener: View.OnClickListener, onRunningListener: View.OnClickListener,
              onSwimmingListener: View.OnClickListener, onStrengthListener: View.OnClickListener) {
        // Inflated without a parent view, so root layout attributes from the XML are not applied
        // at this step.
        val view = context.layoutInflater.inflate(R.layout.bottom_sheet_sport_type, null)
        setContentView(view)
        val titleTextView = view.findViewById<TextView>(R.id.title_text_view)
        titleTextView?.typeface = JOINApplication.gothamBookTypeface
        val cyclingButton = view.findViewById<Button>(R.id.cycling_button)
        cyclingButton?.typeface = JOINApplication.gothamBookTypeface
        // Safe calls let a layout that lacks one of these buttons still load, leaving that choice
        // unwired.
        cyclingButton?.setOnClickListener(onCyclingListener)
        val runningButton = view.findViewById<Button>(R.id.running_button)
        runningButton?.typeface = JOINApplication.gothamBookTypeface
        runningButton?.setOnClickListener(onRunningListener)
        val swimmingButton = view.findViewById<Button>(R.id.swimming_button)
        swimmingButton?.typeface = JOINApplication.gothamBookTypeface
        swimmingButton?.setOnClickListener(onSwimmingListener)
        val strengthButton = view.findViewById<Button>(R.id.strength_button)
        strengthButton?.typeface = JOINApplication.gothamBookTypeface
        strengthButton?.setOnClickListener(onStrengthListener)
        // Once shown, the sheet is set to collapsed; a dialog that is not a BottomSheetDialog, or
        // that has no design_bottom_sheet view, is left as it is.
        setOnShowListener { dialog: DialogInterface ->
            val d = dialog as? BottomSheetDialog ?: return@setOnShowListener
            val bottomSheetInternal = d.findViewById<FrameLayout>(R.id.design_bottom_sheet) ?: return@setOnShowListener
            BottomSheetBehavior.from(bottomSheetInternal).state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

}

/*
 * Builds a rounded bottom sheet with an add-to-training button and a dismiss button, each running
 * a listener the caller passes to setup. setup must run once before show: it inflates and sets the
 * layout, applies the app's Gotham Book typeface to both buttons, and registers a show listener
 * that collapses the sheet.
 */
package cc.join.join_cycling.classes.sections.smartTraining.feedback

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class ExternalWorkoutFeedbackBottomDialog(private val context: Activity) : BottomSheetDialog(context, R.style.RoundedBottomSheetDialogTheme) {

    val currentContext: Activity
        get() = context

    fun setup(onAddToTrainingClickListener: View.OnClickListener, onDismissClickListener: View.OnClickListener) {
        val view = this.context.layoutInflater.inflate(R.layout.bottom_sheet_external_workout_feedback_options, null)
        setContentView(view)

        val addToTrainingButton = view.findViewById<Button>(R.id.add_to_training_button)
        // The ?. calls leave a button alone if its id is missing from the layout; setup never
        // closes the dialog, so a listener that should close it has to call dismiss itself.
        addToTrainingButton?.typeface = JOINApplication.gothamBookTypeface
        addToTrainingButton?.setOnClickListener(onAddToTrainingClickListener)

        val dismissButton = view.findViewById<Button>(R.id.dismiss_button)
        dismissButton?.typeface = JOINApplication.gothamBookTypeface
        dismissButton?.setOnClickListener(onDismissClickListener)

        // Runs on every show, not only the first.
        setOnShowListener { dialog ->
            (dialog as? BottomSheetDialog)?.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)?.run {
                BottomSheetBehavior.from(this).state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }
    }
}

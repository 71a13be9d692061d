/*
 * Shows a bottom sheet with two buttons, add to training and dismiss, each bound to its own
 * listener from the caller and set in the app's shared typeface. Nothing is inflated at
 * construction: setupFeedbackButtons sets the content, looks up both buttons and registers a show
 * listener, so it must be called before show(). Calling it again replaces the content and that
 * listener. Once shown, the sheet starts collapsed.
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

class ExternalActivityFeedbackBottomDialog(context: Activity):
    BottomSheetDialog(context, R.style.BottomSheetDialogCustomTheme) {
    private val activity: Activity = context

    fun setupFeedbackButtons(onAddToTrainingClickListener: View.OnClickListener, onDismissClickListener: View.OnClickListener) {
        val container = activity.layoutInflater.inflate(R.layout.bottom_dialog_external_activity_feedback, null)

        setContentView(container)

        val addToTrainingButton: Button? = container.findViewById(R.id.addToTrainingButton)
        addToTrainingButton?.typeface = JOINApplication.gothamBookTypeface
        addToTrainingButton?.setOnClickListener(onAddToTrainingClickListener)

        val dismissButton: Button? = container.findViewById(R.id.dismissButton)
        dismissButton?.typeface = JOINApplication.gothamBookTypeface
        dismissButton?.setOnClickListener(onDismissClickListener)

        // Show the sheet collapsed once it appears
        setOnShowListener { dialogInterface ->
            val dialog = dialogInterface as? BottomSheetDialog
            // The as? cast gives null for anything but a BottomSheetDialog, and that skips the
            // collapse. design_bottom_sheet is the Material frame that wraps the content and
            // carries the BottomSheetBehavior whose state is set.
            val bottomSheet = dialog?.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            bottomSheet?.let {  BottomSheetBehavior.from(it).state = BottomSheetBehavior.STATE_COLLAPSED}
        }
    }

}

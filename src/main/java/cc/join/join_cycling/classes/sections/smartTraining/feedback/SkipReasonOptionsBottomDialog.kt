/*
 * Asks for a reason for skipping through a bottom sheet with three buttons: something else, sick
 * or injury, and no time. Each button is bound to its own listener from the caller, and the title
 * and buttons get the app's shared typeface. All of this is inflated in setupSkipReasonButtons, so
 * that method must run before show(). A repeat call replaces the content and the show listener.
 * When shown, the sheet starts collapsed.
 */
package cc.join.join_cycling.classes.sections.smartTraining.feedback

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class SkipReasonOptionsBottomDialog(context: Activity):
    BottomSheetDialog(context, R.style.BottomSheetDialogCustomTheme) {
    private val activity: Activity = context

    /**
     * Listeners are matched by position: the first goes to somethingElseButton, the second to
     * sickOrInjuryButton and the third to noTimeButton.
     */
    fun setupSkipReasonButtons(somethingElseClickListener: View.OnClickListener, onSickOrInjuryClickListener: View.OnClickListener, onNoTimeClickListener: View.OnClickListener) {
        val container = activity.layoutInflater.inflate(R.layout.bottom_dialog_skip_reason_options, null)

        setContentView(container)

        val titleView: TextView? = container.findViewById(R.id.feedbackTitleTextView)
        titleView?.typeface = JOINApplication.gothamBookTypeface

        val somethingElseButton: Button? = container.findViewById(R.id.somethingElseButton)
        somethingElseButton?.typeface = JOINApplication.gothamBookTypeface
        somethingElseButton?.setOnClickListener(somethingElseClickListener)

        val sickOrInjuryButton: Button? = container.findViewById(R.id.sickOrInjuryButton)
        sickOrInjuryButton?.typeface = JOINApplication.gothamBookTypeface
        sickOrInjuryButton?.setOnClickListener(onSickOrInjuryClickListener)

        val noTimeButton: Button? = container.findViewById(R.id.noTimeButton)
        noTimeButton?.typeface = JOINApplication.gothamBookTypeface
        noTimeButton?.setOnClickListener(onNoTimeClickListener)

        // Show the sheet collapsed once it appears
        setOnShowListener { dialogInterface ->
            val dialog = dialogInterface as? BottomSheetDialog
            val bottomSheet = dialog?.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            bottomSheet?.let { BottomSheetBehavior.from(it).state = BottomSheetBehavior.STATE_COLLAPSED }
        }
    }

}

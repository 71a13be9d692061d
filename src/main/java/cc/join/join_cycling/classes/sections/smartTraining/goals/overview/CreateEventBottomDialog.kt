/*
 * Shows a bottom sheet with two event-type buttons, each wired to a click listener supplied by the
 * caller. showEventTypeChoices inflates the content, applies the app typeface and registers a show
 * listener. That listener collapses the sheet whenever the dialog appears.
 */
package cc.join.join_cycling.classes.sections.smartTraining.goals.overview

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

class CreateEventBottomDialog(private val activity: Activity) : BottomSheetDialog(activity, R.style.c) {
    private fun collapseSheet(dialogInterface: DialogInterface) {
        // Returns without change if the dialog is not a BottomSheetDialog or the sheet frame is
        // not found.
        val bottomSheetDialog = (dialogInterface as? BottomSheetDialog) ?: return
        val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(R.id.t3) ?: return
        val behavior = BottomSheetBehavior.from(bottomSheet)
        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
    }

    fun showEventTypeChoices(oneDayClickListener: View.OnClickListener, multidayClickListener: View.OnClickListener) {
        val view = activity.layoutInflater.inflate(R.layout.t, null)
        setContentView(view)

        val titleView = view.findViewById<TextView>(R.id.ui)
        titleView?.typeface = JOINApplication.gothamBookTypeface

        val oneDayButton = view.findViewById<Button>(R.id.Db)
        oneDayButton?.typeface = JOINApplication.gothamBookTypeface
        oneDayButton?.setOnClickListener(oneDayClickListener)

        val multidayButton = view.findViewById<Button>(R.id.Aa)
        multidayButton?.typeface = JOINApplication.gothamBookTypeface
        multidayButton?.setOnClickListener(multidayClickListener)

        // Registered here, so this method must run before show() for the first display to start
        // collapsed.
        setOnShowListener { dialog: DialogInterface ->
            collapseSheet(dialog)
        }
    }
}

/*
 * Builds a bottom sheet holding one delete button, wired to a listener the caller supplies and set
 * in the app's shared typeface. The layout is inflated only inside setupDeleteContent, so that
 * method has to run before the dialog is shown. A repeat call replaces both the content and the
 * show listener. When shown, the sheet is forced into the collapsed state.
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

class DeleteOptionBottomDialog(context: Activity):
    BottomSheetDialog(context, R.style.BottomSheetDialogCustomTheme) {
    private val activity: Activity = context

    fun setupDeleteContent(onDeleteClickListener: View.OnClickListener) {
        val container = activity.layoutInflater.inflate(R.layout.bottom_dialog_delete_option, null)

        setContentView(container)

        // findViewById returns null when the layout lacks this id, so the typeface and listener
        // steps are then skipped rather than throwing.
        val deleteButton: Button? = container.findViewById(R.id.deleteButton)

        deleteButton?.typeface = JOINApplication.gothamBookTypeface

        deleteButton?.setOnClickListener(onDeleteClickListener)

        // Show the sheet collapsed once it appears
        setOnShowListener { dialogInterface ->
            val dialog = dialogInterface as? BottomSheetDialog
            val bottomSheet = dialog?.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            bottomSheet?.let { BottomSheetBehavior.from(it).state = BottomSheetBehavior.STATE_COLLAPSED }
        }
    }
}

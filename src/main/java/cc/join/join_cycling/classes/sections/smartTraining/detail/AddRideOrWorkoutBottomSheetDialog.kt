/*
 * Shows a bottom sheet with two buttons and forwards each press to the matching callback passed to
 * showOptions. showOptions inflates the sheet, wires both buttons and sets a show listener that
 * fully expands the sheet, so it must run before show().
 */
package cc.join.join_cycling.classes.sections.smartTraining.detail

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import cc.join.join_cycling.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class AddRideOrWorkoutBottomSheetDialog(context: Activity) : BottomSheetDialog(context, R.style.c) {

    private val activity: Activity = context

    fun showOptions(
        onChooseWorkoutClick: () -> Unit,
        onAddRideClick: () -> Unit
    ) {
        val sheetView = layoutInflater.inflate(R.layout.p, null)
        // Each call inflates a fresh view and replaces the content, so calling showOptions twice
        // drops the earlier buttons.
        setContentView(sheetView)

        sheetView.findViewById<Button>(R.id.f1).setOnClickListener { view: View? ->
            handleChooseWorkoutClick(onChooseWorkoutClick, view)
        }
        sheetView.findViewById<Button>(R.id.vb).setOnClickListener { view: View? ->
            handleAddRideClick(onAddRideClick, view)
        }

        setOnShowListener { dialog: DialogInterface -> expandBottomSheet(dialog) }
    }

    /**
     * The view argument is ignored, and the dialog is not dismissed here, so the callback must
     * dismiss it if needed.
     */
    private fun handleChooseWorkoutClick(onChooseWorkoutClick: () -> Unit, view: View?) {
        onChooseWorkoutClick()
    }

    private fun handleAddRideClick(onAddRideClick: () -> Unit, view: View?) {
        onAddRideClick()
    }

    private fun expandBottomSheet(dialogInterface: DialogInterface) {
        val bottomSheetDialog = dialogInterface as? BottomSheetDialog
        val bottomSheet = bottomSheetDialog?.findViewById<FrameLayout>(R.id.b3)
        if (bottomSheet != null) {
            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED)
        }
    }
}

/*
 * Builds a bottom sheet with one button per given replace option and reports the tapped option to
 * a listener. showOptions must run before show(): it inflates the sheet, adds the buttons and sets
 * a show listener that fully expands the sheet.
 */
package cc.join.join_cycling.classes.sections.smartTraining.detail

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import cc.join.join_cycling.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class ReplaceWorkoutOptionsBottomDialog(context: Context) :
    BottomSheetDialog(context, R.style.c) {

    fun showOptions(
        replaceWorkoutOptions: List<ReplaceWorkoutOption>,
        suggestedWorkoutLabelRes: Int,
        optionSelectedListener: (ReplaceWorkoutOption) -> Unit
    ) {
        val sheetView = layoutInflater.inflate(R.layout.B, null)
        setContentView(sheetView)
        val buttonGroup: ViewGroup = sheetView.findViewById<ViewGroup>(R.id.ga)
        // Buttons follow list order. An empty list gives a sheet with no buttons, and a repeated
        // option gives repeated buttons.
        for (option: ReplaceWorkoutOption in replaceWorkoutOptions) {
            // Inflated without attaching so the group's layout params apply, then added once by
            // addView. The layout root must be a Button or the cast throws.
            val button: Button = layoutInflater.inflate(R.layout.r, buttonGroup, false)
                    as Button
            val labelRes: Int = if (option
                === ReplaceWorkoutOption.REVERT_TO_SUGGESTED_WORKOUT
            ) suggestedWorkoutLabelRes else option.labelRes
            button.setText(buttonGroup.getContext().getString(labelRes))
            button.setOnClickListener { view: View? -> handleOptionClick(optionSelectedListener, option, view) }
            buttonGroup.addView(button)
        }
        setOnShowListener { dialog: DialogInterface -> expandBottomSheet(dialog) }
    }

    /**
     * Only forwards the option, so the dialog stays open unless the listener dismisses it.
     */
    private fun handleOptionClick(
        optionSelectedListener: (ReplaceWorkoutOption) -> Unit,
        option: ReplaceWorkoutOption,
        view: View?
    ) {
        optionSelectedListener(option)
    }

    private fun expandBottomSheet(dialogInterface: DialogInterface) {
        val bottomSheetDialog: BottomSheetDialog? = dialogInterface as? BottomSheetDialog
        val bottomSheet: FrameLayout? = bottomSheetDialog?.findViewById<FrameLayout?>(R.id.b3)
        if (bottomSheet != null) {
            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED)
        }
    }
}

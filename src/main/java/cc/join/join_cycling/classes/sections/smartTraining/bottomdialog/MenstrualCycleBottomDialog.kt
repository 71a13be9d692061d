/*
 * Declares a bottom sheet dialog styled with BottomSheetDialogTheme and keeps a reference to the
 * activity it was created with.
 */
package cc.join.join_cycling.classes.sections.smartTraining.bottomdialog

import android.app.Activity

import cc.join.join_cycling.R

import com.google.android.material.bottomsheet.BottomSheetDialog

class MenstrualCycleBottomDialog(context: Activity) : BottomSheetDialog(context, R.style.BottomSheetDialogTheme) {
    private val hostActivity: Activity = context
}

/*
 * Builds a bottom sheet with two export choices and sends each button's click to a listener the
 * caller passes in. The caller creates it with an activity, then calls setup to inflate the layout
 * and attach the listeners. setup must run before show, because it also registers the show
 * listener.
 */
package cc.join.join_cycling.classes.sections.workouts.detail

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class ExportModeBottomDialog(val activity: Activity): BottomSheetDialog(activity, R.style.RoundedBottomSheetDialogTheme) {

    fun setup(onExportModePowerClickListener: View.OnClickListener, onExportModeHeartRateClickListener: View.OnClickListener) {
        val view = activity.layoutInflater.inflate(R.layout.bottom_sheet_workout_export_mode, null)
        setContentView(view)

        val title = view.findViewById<TextView>(R.id.export_mode_title_text_view)
        // Safe calls mean that a view id missing from the layout skips its styling and wiring
        // instead of crashing.
        title?.typeface = JOINApplication.gothamBookTypeface

        val powerButton = view.findViewById<Button>(R.id.power_button)
        powerButton?.typeface = JOINApplication.gothamBookTypeface
        powerButton?.setOnClickListener(onExportModePowerClickListener)

        val heartRateButton = view.findViewById<Button>(R.id.heart_rate_button)
        heartRateButton?.typeface = JOINApplication.gothamBookTypeface
        heartRateButton?.setOnClickListener(onExportModeHeartRateClickListener)

        // Each time the dialog is shown, the internal sheet frame is set to the collapsed state,
        // so the sheet opens at its peek height. If the cast fails or the frame is not found,
        // nothing changes.
        this.setOnShowListener {
            val d = it as? BottomSheetDialog
            val bottomSheetInternal = d?.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            bottomSheetInternal?.let {
                BottomSheetBehavior.from(bottomSheetInternal).state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }
    }
}

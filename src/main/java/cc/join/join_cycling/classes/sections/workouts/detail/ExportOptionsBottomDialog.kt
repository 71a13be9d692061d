/*
 * Builds the export destination bottom sheet: a title and six buttons, each given the shared
 * typeface and its matching caller-supplied listener. All six listeners share one type and arrive
 * in a fixed parameter order that must match the button ids. Swapped arguments would still compile
 * and would wire the wrong action. setup must run before show, because it also installs the show
 * listener that collapses the sheet.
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

class ExportOptionsBottomDialog(val activity: Activity): BottomSheetDialog(activity, R.style.RoundedBottomSheetDialogTheme) {

    fun setup(onTrainingPeaksClickListener: View.OnClickListener, onWahooClickListener: View.OnClickListener, onGarminClickListener: View.OnClickListener, onZwiftClickListener: View.OnClickListener, onPhotoClickListener: View.OnClickListener, onOtherClickListener: View.OnClickListener) {
        // Each call replaces the whole content view, so calling setup again rebuilds the buttons
        // with the newer listeners.
        val view = activity.layoutInflater.inflate(R.layout.bottom_sheet_workout_export, null)
        setContentView(view)

        val title = view.findViewById<TextView>(R.id.export_title_text_view)
        title?.typeface = JOINApplication.gothamBookTypeface

        // Every lookup uses safe calls: a button missing from the layout is skipped, and its
        // listener is never attached.
        val trainingPeaksButton = view.findViewById<Button>(R.id.training_peaks_button)
        trainingPeaksButton?.typeface = JOINApplication.gothamBookTypeface
        trainingPeaksButton?.setOnClickListener(onTrainingPeaksClickListener)

        val wahooButton = view.findViewById<Button>(R.id.wahoo_button)
        wahooButton?.typeface = JOINApplication.gothamBookTypeface
        wahooButton?.setOnClickListener(onWahooClickListener)

        val garminConnectButton = view.findViewById<Button>(R.id.garmin_button)
        garminConnectButton?.typeface = JOINApplication.gothamBookTypeface
        garminConnectButton?.setOnClickListener(onGarminClickListener)

        val zwiftButton = view.findViewById<Button>(R.id.zwift_button)
        zwiftButton?.typeface = JOINApplication.gothamBookTypeface
        zwiftButton?.setOnClickListener(onZwiftClickListener)

        val photoButton = view.findViewById<Button>(R.id.photo_button)
        photoButton?.typeface = JOINApplication.gothamBookTypeface
        photoButton?.setOnClickListener(onPhotoClickListener)

        val otherButton = view.findViewById<Button>(R.id.other_button)
        otherButton?.typeface = JOINApplication.gothamBookTypeface
        otherButton?.setOnClickListener(onOtherClickListener)

        // Sets the collapsed state every time the dialog is shown. A failed cast or a missing
        // frame leaves the default state.
        this.setOnShowListener {
            val d = it as? BottomSheetDialog
            val bottomSheetInternal = d?.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            bottomSheetInternal?.let {
                BottomSheetBehavior.from(bottomSheetInternal).state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }
    }
}

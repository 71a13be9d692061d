/*
 * Shows a bottom sheet of four ride type buttons whose click handlers come from the caller. setup
 * inflates the layout, applies the app typeface to the title and buttons, and wires each handler,
 * so it must run before show. The buttons never close the sheet themselves, so each handler has to
 * call dismiss.
 */
package cc.join.join_cycling.classes.sections.smartTraining.feedback.manualFeedback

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

class RideTypeOptionsBottomDialog(val context: Activity) : BottomSheetDialog(context, R.style.RoundedBottomSheetDialogTheme) {
    fun setup(onSoloClickListener: View.OnClickListener, onGroupClickListener: View.OnClickListener,
              onRaceClickListener: View.OnClickListener, onOtherWorkoutClickListener: View.OnClickListener) {
        // No parent is passed, so the layout's root layout attributes are not applied at
        // inflation.
        val view = context.layoutInflater.inflate(R.layout.bottom_sheet_ride_types, null)
        setContentView(view)
        val titleTextView = view.findViewById<TextView>(R.id.title_text_view)
        titleTextView?.typeface = JOINApplication.gothamBookTypeface
        val soloButton = view.findViewById<Button>(R.id.solo_button)
        soloButton?.typeface = JOINApplication.gothamBookTypeface
        // A button missing from the layout is skipped by the safe calls rather than causing a
        // failure.
        soloButton?.setOnClickListener(onSoloClickListener)
        val groupButton = view.findViewById<Button>(R.id.group_button)
        groupButton?.typeface = JOINApplication.gothamBookTypeface
        groupButton?.setOnClickListener(onGroupClickListener)
        val raceButton = view.findViewById<Button>(R.id.race_button)
        raceButton?.typeface = JOINApplication.gothamBookTypeface
        raceButton?.setOnClickListener(onRaceClickListener)
        val otherWorkoutButton = view.findViewById<Button>(R.id.other_workout_button)
        otherWorkoutButton?.typeface = JOINApplication.gothamBookTypeface
        otherWorkoutButton?.setOnClickListener(onOtherWorkoutClickListener)
        // On show, the sheet is forced into the collapsed state; if the dialog is not a bottom
        // sheet or the design_bottom_sheet container is absent, the listener returns without
        // changes.
        setOnShowListener { dialog: DialogInterface ->
            val d = dialog as? BottomSheetDialog ?: return@setOnShowListener
            val bottomSheetInternal = d.findViewById<FrameLayout>(R.id.design_bottom_sheet) ?: return@setOnShowListener
            BottomSheetBehavior.from(bottomSheetInternal).state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

}

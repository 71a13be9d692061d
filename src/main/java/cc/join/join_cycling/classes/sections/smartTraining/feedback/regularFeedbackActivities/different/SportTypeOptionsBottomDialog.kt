/*
 * Shows sport types as buttons in a bottom sheet dialog and reports the one tapped through a
 * callback the caller supplies. Callers should call bindSportTypeButtons before showing the
 * dialog, because that call inflates and sets the content view and registers the show listener.
 * Each button's click handler passes one fixed SportType to the callback. The rowing button gets a
 * click handler but is hidden.
 */
package cc.join.join_cycling.classes.sections.smartTraining.feedback.regularFeedbackActivities.different

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import cc.join.SportType
import cc.join.join_cycling.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

internal class SportTypeOptionsBottomDialog(context: Context) : BottomSheetDialog(context, R.style.c) {
    /**
     * Calling this again inflates a new view, replaces the content and registers the listeners
     * again. The safe-call lookups skip silently any button the layout lacks.
     */
    fun bindSportTypeButtons(onSportTypeSelectedListener: (SportType) -> Unit) {
        val sheetView = layoutInflater.inflate(R.layout.I, null)
        setContentView(sheetView)

        sheetView.findViewById<Button>(R.id.w2)?.setOnClickListener {
            cyclingClicked(onSportTypeSelectedListener, it)
        }

        sheetView.findViewById<Button>(R.id.wd)?.setOnClickListener {
            runningClicked(onSportTypeSelectedListener, it)
        }

        val rowingButton = sheetView.findViewById<Button>(R.id.ld)
        rowingButton?.setOnClickListener {
            rowingClicked(onSportTypeSelectedListener, it)
        }

        // Unlike the other lookups, this one needs the ld button to exist: if the layout lacks it,
        // the !! throws a NullPointerException.
        rowingButton!!.visibility = View.GONE

        sheetView.findViewById<Button>(R.id.mf)?.setOnClickListener {
            swimmingClicked(onSportTypeSelectedListener, it)
        }

        sheetView.findViewById<Button>(R.id.Qe)?.setOnClickListener {
            strengthClicked(onSportTypeSelectedListener, it)
        }

        // Open the sheet in its collapsed state once the dialog is shown
        setOnShowListener { di ->
            (di as? BottomSheetDialog)?.findViewById<FrameLayout>(R.id.b3)?.let { sheet ->
                BottomSheetBehavior.from(sheet).state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }
    }

    /**
     * Each handler forwards its own constant. For example, a tap on the w2 button calls the
     * listener with CYCLING.
     */
    private fun cyclingClicked(onSportTypeSelectedListener: (SportType) -> Unit, view: View) {
        onSportTypeSelectedListener(SportType.CYCLING)
    }

    private fun runningClicked(onSportTypeSelectedListener: (SportType) -> Unit, view: View) {
        onSportTypeSelectedListener(SportType.RUNNING)
    }

    private fun rowingClicked(onSportTypeSelectedListener: (SportType) -> Unit, view: View) {
        onSportTypeSelectedListener(SportType.ROWING)
    }

    private fun swimmingClicked(onSportTypeSelectedListener: (SportType) -> Unit, view: View) {
        onSportTypeSelectedListener(SportType.SWIMMING)
    }

    private fun strengthClicked(onSportTypeSelectedListener: (SportType) -> Unit, view: View) {
        onSportTypeSelectedListener(SportType.STRENGTH)
    }
}

/*
 * Shows a bottom sheet with a title and four ride type buttons. Its content is inflated only in
 * setOptionListeners, so that call must come before show. Each button gets the shared typeface and
 * the caller's listener, and a click does not dismiss the sheet unless that listener does. When
 * shown, the sheet is set to collapsed.
 */
package cc.join.join_cycling.classes.sections.smartTraining.feedback.regularFeedbackActivities.different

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

class RideTypeOptionsBottomDialog(context: Activity) : BottomSheetDialog(context, R.style.c) {

	/**
	 * Kept for its layoutInflater when the content view is built.
	 */
	private val activity: Activity = context

	// Starts the sheet in collapsed state once shown
	private fun collapseSheet(di: DialogInterface) {
		// A failed cast or a missing sheet frame leaves the state unchanged rather than throwing.
		val dialog = di as? BottomSheetDialog
		val bottomSheetInternal =
				dialog?.findViewById<FrameLayout>(R.id.b3)
		val behavior = bottomSheetInternal?.let { BottomSheetBehavior.from(it) }
		behavior?.state = BottomSheetBehavior.STATE_COLLAPSED
	}

	fun setOptionListeners(onSoloClickListener: View.OnClickListener, onGroupClickListener: View.OnClickListener, onRaceClickListener: View.OnClickListener, onOtherWorkoutClickListener: View.OnClickListener) {
		val view = activity.layoutInflater.inflate(R.layout.D, null)
		setContentView(view)

		// Each lookup is null-safe, so a view missing from the layout is skipped.
		val title = view.findViewById<TextView>(R.id.If)
		title?.typeface = JOINApplication.gothamBookTypeface
		val solo = view.findViewById<Button>(R.id.te)
		solo?.typeface = JOINApplication.gothamBookTypeface
		solo?.setOnClickListener(onSoloClickListener)
		val group = view.findViewById<Button>(R.id.n6)
		group?.typeface = JOINApplication.gothamBookTypeface
		group?.setOnClickListener(onGroupClickListener)
		val race = view.findViewById<Button>(R.id.mc)
		race?.typeface = JOINApplication.gothamBookTypeface
		race?.setOnClickListener(onRaceClickListener)
		val otherWorkout = view.findViewById<Button>(R.id.la)
		otherWorkout?.typeface = JOINApplication.gothamBookTypeface
		otherWorkout?.setOnClickListener(onOtherWorkoutClickListener)
		setOnShowListener { di -> collapseSheet(di) }
	}

}

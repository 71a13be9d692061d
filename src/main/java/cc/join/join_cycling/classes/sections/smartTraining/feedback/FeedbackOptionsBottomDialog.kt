/*
 * Offers workout feedback choices in a bottom sheet: finished, not finished and skip. The layout
 * is inflated and its views looked up once in init, and the references are kept in fields. The two
 * public methods then only change the finished label, wire listeners and toggle the not-finished
 * button. Because each method sets that button's visibility itself, one instance can switch
 * between the two-choice and three-choice forms in either order.
 */
package cc.join.join_cycling.classes.sections.smartTraining.feedback

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class FeedbackOptionsBottomDialog(context: Activity):
    BottomSheetDialog(context, R.style.BottomSheetDialogCustomTheme) {
    private val context: Activity = context
    /**
     * Each view field stays null if its id is missing from the layout, and every later use goes
     * through ?. so a missing view is skipped.
     */
    private var contentView: View? = null
    private var titleView: TextView? = null
    private var finishedButton: Button? = null
    private var notFinishedButton: Button? = null
    private var skipButton: Button? = null

    /**
     * Runs at construction, so the content and the collapse-on-show listener are in place before
     * either show method is called.
     */
    init {
        contentView = context.layoutInflater.inflate(R.layout.bottom_dialog_feedback_options, null)

        contentView?.let { setContentView(it) }

        titleView = contentView?.findViewById(R.id.feedbackTitleTextView)
        titleView?.typeface = JOINApplication.gothamBookTypeface

        finishedButton = contentView?.findViewById(R.id.finishedWorkoutButton)
        finishedButton?.typeface = JOINApplication.gothamBookTypeface

        notFinishedButton = contentView?.findViewById(R.id.notFinishedWorkoutButton)
        notFinishedButton?.typeface = JOINApplication.gothamBookTypeface

        skipButton = contentView?.findViewById(R.id.skipWorkoutButton)
        skipButton?.typeface = JOINApplication.gothamBookTypeface

        // Show the sheet collapsed once it appears
        setOnShowListener { dialogInterface ->
            val dialog = dialogInterface as? BottomSheetDialog
            val bottomSheet = dialog?.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            bottomSheet?.let {BottomSheetBehavior.from(it).state = BottomSheetBehavior.STATE_COLLAPSED }
        }
    }

    /**
     * Two-choice form. The finished button gets the feedback_workout_completed text. The
     * not-finished button is set to GONE, so it takes no space and gets no taps, though any
     * listener an earlier call attached stays on it.
     */
    fun showFinishedOrSkipOptions(onFinishedWorkoutClickListener: View.OnClickListener, onSkipWorkoutClickListener: View.OnClickListener) {
        finishedButton?.text =
            JOINApplication.appContext.getString(R.string.feedback_workout_completed)

        finishedButton?.setOnClickListener(onFinishedWorkoutClickListener)
        skipButton?.setOnClickListener(onSkipWorkoutClickListener)

        notFinishedButton?.visibility = View.GONE
    }

    /**
     * Three-choice form. The finished button takes the feedback_workout_completed_fully text, and
     * the not-finished button is made VISIBLE again in case showFinishedOrSkipOptions hid it
     * earlier.
     */
    fun showAllOptions(onFinishedWorkoutClickListener: View.OnClickListener, onNotFinishedWorkoutClickListener: View.OnClickListener, onSkipWorkoutClickListener: View.OnClickListener) {
        finishedButton?.text =
            JOINApplication.appContext.getString(R.string.feedback_workout_completed_fully)

        finishedButton?.setOnClickListener(onFinishedWorkoutClickListener)
        notFinishedButton?.setOnClickListener(onNotFinishedWorkoutClickListener)
        skipButton?.setOnClickListener(onSkipWorkoutClickListener)

        notFinishedButton?.visibility = View.VISIBLE
    }
}

/*
 * Shows a feedback screen for an external workout, where the user picks an RPE value on a seek
 * bar, can toggle a suggested-workout switch, and confirms. The fragment is a passive view: it
 * binds its widgets and forwards clicks, switch changes and seek bar changes to the presenter. The
 * presenter calls back through the interface methods to fill in texts, move the seek bar, recolor
 * the gradient behind it, toggle progress and show dialogs. The presenter is created in
 * instantiate, or rebuilt from the saved bundle when the fragment is recreated, and it writes its
 * own state in onSaveInstanceState.
 */
package cc.join.join_cycling.classes.sections.externalWorkouts.feedback

import android.app.AlertDialog
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.TransitionDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton
import cc.join.join_cycling.classes.extensions.setStatusBarLightMode
import cc.join.join_cycling.classes.models.workouts.ExternalWorkout
import cc.join.join_cycling.classes.sections.common.BaseActivity
import cc.join.join_cycling.classes.sections.common.BaseFragment
import cc.join.join_cycling.classes.utils.DimensionsUtils
import cc.join.join_cycling.classes.views.topNavigationView.TopNavigationLayout

class ExternalWorkoutFeedbackFragment: BaseFragment(), ExternalWorkoutFeedbackInterface {
    /**
     * Set by instantiate before the view exists, or by restoreState after recreation. While it is
     * null, every call made through it is skipped.
     */
    private var presenter: ExternalWorkoutFeedbackPresenter? = null

    /**
     * Kept so that setupView can look up the back button from the same inflated root.
     */
    private var rootView: View? = null

    private var progressBar: ProgressBar? = null
    private var topNavigationLayout: TopNavigationLayout? = null
    private var navigationSeparator: View? = null
    private var backButton: ShadeImageButton? = null
    private var titleTextView: TextView? = null
    private var descriptionTextView: TextView? = null

    private var suggestedWorkoutContainer: RelativeLayout? = null
    private var suggestedWorkoutTextView: TextView? = null
    private var suggestedWorkoutSwitchButton: SwitchCompat? = null

    private var rpeSeekBarContainer: RelativeLayout? = null
    private var rpeValueTextView: TextView? = null
    private var rpeNameTextView: TextView? = null
    private var rpeExplanationTextView: TextView? = null
    private var rpeSeekBar: SeekBar? = null
    private var confirmButton: Button? = null

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val rootView =
            inflater.inflate(R.layout.fragment_external_workout_feedback, container, false)

        restoreState(savedInstanceState)

        bindViews(rootView)

        return rootView
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    override fun onDestroyView() {
        presenter?.onDestroyView()
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        presenter?.saveState(outState)

        super.onSaveInstanceState(outState)
    }

    fun restoreState(savedInstanceState: Bundle?) {
        // Only a recreated fragment that has no presenter builds one from the bundle. A presenter
        // set by instantiate is kept, and a fresh fragment with no bundle gets none here.
        if (savedInstanceState != null && presenter == null) {
            presenter = ExternalWorkoutFeedbackPresenter(this as ExternalWorkoutFeedbackInterface)
            presenter?.restoreState(savedInstanceState)
        }
    }

    fun bindViews(rootView: View) {
        backButton = rootView.findViewById(R.id.back_image_button)
        confirmButton = rootView.findViewById(R.id.confirm_button)
        topNavigationLayout = rootView.findViewById(R.id.navigation_layout)
        navigationSeparator = rootView.findViewById(R.id.top_separator_view)

        titleTextView = rootView.findViewById(R.id.title_text_view)
        descriptionTextView = rootView.findViewById(R.id.description_text_view)

        rpeSeekBarContainer = rootView.findViewById(R.id.seek_bar_container)
        rpeValueTextView = rootView.findViewById(R.id.rpe_value_text_view)
        rpeNameTextView = rootView.findViewById(R.id.rpe_name_text_view)
        rpeExplanationTextView = rootView.findViewById(R.id.rpe_explanation_text_view)
        rpeSeekBar = rootView.findViewById(R.id.explanation_seek_bar)

        progressBar = rootView.findViewById(R.id.general_progress_bar)

        suggestedWorkoutContainer = rootView.findViewById(R.id.suggested_workout_container)
        suggestedWorkoutTextView = rootView.findViewById(R.id.suggested_workout_text_view)
        suggestedWorkoutSwitchButton = rootView.findViewById(R.id.suggested_workout_switch_button)

        // Stored after binding so that setupView and cleanViewHierarchy work on the same inflated
        // root.
        this.rootView = rootView
    }

    /**
     * Applies the app typefaces; setupView calls it before any text is set.
     */
    fun configureTypefaces() {
        titleTextView?.setTypeface(JOINApplication.gothamBlackTypeface)
        descriptionTextView?.setTypeface(JOINApplication.gothamBookTypeface)

        rpeValueTextView?.setTypeface(JOINApplication.gothamBlackTypeface)
        rpeNameTextView?.setTypeface(JOINApplication.gothamBlackTypeface)
        rpeExplanationTextView?.setTypeface(JOINApplication.gothamMediumTypeface)
        confirmButton?.setTypeface(JOINApplication.gothamMediumTypeface)

        suggestedWorkoutTextView?.setTypeface(JOINApplication.gothamMediumTypeface)
    }

    /**
     * Drops the view references bound in bindViews.
     */
    override fun cleanViewHierarchy() {
        rootView = null

        progressBar = null
        topNavigationLayout = null
        navigationSeparator = null
        backButton = null
        titleTextView = null
        descriptionTextView = null

        rpeSeekBarContainer = null
        rpeValueTextView = null
        rpeNameTextView = null
        rpeExplanationTextView = null
        rpeSeekBar = null

        suggestedWorkoutContainer = null
        suggestedWorkoutTextView = null
        suggestedWorkoutSwitchButton = null
    }

    /**
     * Sets the typefaces and title, then wires the back button, confirm button, seek bar and
     * switch to the presenter. The switch container is shown only when the presenter asks for it.
     */
    override fun setupView() {
        configureTypefaces()

        titleTextView?.text = presenter?.formattedTitle

        // A local copy of the property, so the lookup below reads one stable value.
        val rootView = rootView

        val backButton: ImageButton? = rootView?.findViewById(R.id.back_image_button)
        backButton?.setOnClickListener {
            presenter?.backAction()
        }

        confirmButton?.setOnClickListener {
            presenter?.confirmAction()
        }

        rpeSeekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Clamps the value at a floor of 2: a progress of 0 or 1 is reported as 2, while 5
                // passes through as 5. This also runs when setProgressValue moves the bar, since
                // fromUser is not checked.
                presenter?.onSeekBarProgressChanged(
                    if (progress > ZONE_1_MIN_VALUE)
                        progress
                    else
                        ZONE_1_MIN_VALUE)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) { }

            override fun onStopTrackingTouch(seekBar: SeekBar?) { }
        })

        suggestedWorkoutContainer?.visibility =
            if (presenter?.shouldShowSuggestedWorkoutSwitch == true) {
                View.VISIBLE
            } else {
                View.GONE
            }

        suggestedWorkoutSwitchButton?.isChecked =
            presenter?.shouldCheckSuggestedWorkoutSwitch == true

        suggestedWorkoutSwitchButton?.setOnClickListener {
            // Passes on the switch's checked state after the click; a missing switch reports
            // false.
            presenter?.suggestedWorkoutSwitchAction(
                suggestedWorkoutSwitchButton?.isChecked ?: false)
        }
    }

    override fun setupStatusBarAppearance() {
        setStatusBarLightMode(true)
    }

    /**
     * Sets a fixed gradient with fromColor at the right and toColor at the left, and corners of 6
     * dp converted to pixels.
     */
    override fun setBackgroundGradientColor(fromColor: Int, toColor: Int) {
        // Create a new gradient drawable
        val gradientDrawable = GradientDrawable(
            GradientDrawable.Orientation.RIGHT_LEFT, // Gradient direction
            intArrayOf(fromColor, toColor) // Colors to gradient
        )

        gradientDrawable.cornerRadius = DimensionsUtils.dpToPx(GRADIENT_CORNER_RADIUS).toFloat()

        // Set the background of the RelativeLayout
        rpeSeekBarContainer?.background = gradientDrawable
    }

    override fun setGradientAnimation(fromColor: Int, toColor: Int) {
        // Equal colors return early, leaving the current background with no transition.
        if (fromColor == toColor) {
            return
        }

        // Current drawable
        val currentDrawable = rpeSeekBarContainer?.background

        // New drawable
        val fromToGradient = GradientDrawable(
            GradientDrawable.Orientation.RIGHT_LEFT, // Gradient direction
            intArrayOf(fromColor, toColor) // Colors to gradient
        )

        fromToGradient.cornerRadius = DimensionsUtils.dpToPx(GRADIENT_CORNER_RADIUS).toFloat()

        // For a plain GradientDrawable, current is the drawable itself.
        val newDrawable = fromToGradient.current

        // Create an array of drawables for the transition
        val transitionDrawables: Array<Drawable?> = arrayOf(currentDrawable, newDrawable)

        // Create a TransitionDrawable and assign it to the RelativeLayout's background
        val transitionDrawable = TransitionDrawable(transitionDrawables)
        rpeSeekBarContainer?.background = transitionDrawable

        // Start the transition animation
        transitionDrawable.startTransition(GRADIENT_TRANSITION_DURATION)
    }

    override fun setRPEInfo(value: String, name: String?, explanation: String?) {
        rpeValueTextView?.text = value
        rpeNameTextView?.text = name
        rpeExplanationTextView?.text = explanation
    }

    override fun setProgressValue(progress: Int) {
        rpeSeekBar?.progress = progress
    }

    override fun enableProgressBar(enable: Boolean) {
        // INVISIBLE keeps the bar's layout space while it is hidden. User interaction is turned
        // off while the bar shows and back on when it hides, but only if the host is a
        // BaseActivity.
        progressBar?.visibility = if (enable) View.VISIBLE else View.INVISIBLE

        val baseActivity: BaseActivity? = activity as? BaseActivity
        baseActivity?.enableUserInteraction(!enable)
    }

    override fun showError(message: String?) {
        activity?.let {
            // activity is an Activity instance in which this code is called
            val builder = AlertDialog.Builder(it)
            builder.setTitle(R.string.ALERT_attention_title)
            // A null message falls back to the generic error text.
            builder.setMessage(message ?: JOINApplication.appContext.getString(R.string.ALERT_generic_error_message))
            builder.setCancelable(true)
            builder.setPositiveButton(R.string.BUTTON_ok, null)

            val alertDialog = builder.create()
            alertDialog.show()
        }
    }

    /**
     * Unlike showError, the positive button calls rpeWarningPositiveAction, so the user can go on
     * despite the warning; cancel only closes the dialog.
     */
    override fun showRpeError(message: String?) {
        activity?.let {
            // activity is an Activity instance in which this code is called
            val builder = AlertDialog.Builder(it)
            builder.setTitle(R.string.ALERT_attention_title)
            builder.setMessage(message ?: JOINApplication.appContext.getString(R.string.ALERT_generic_error_message))
            builder.setCancelable(true)
            builder.setPositiveButton(R.string.BUTTON_continue) { _, _ ->
                presenter?.rpeWarningPositiveAction()
            }
            builder.setNegativeButton(R.string.BUTTON_cancel, null)

            val alertDialog = builder.create()
            alertDialog.show()
        }
    }

    companion object {
        private const val GRADIENT_CORNER_RADIUS = 6f
        private const val GRADIENT_TRANSITION_DURATION = 300

        /**
         * The lowest value the seek bar listener reports to the presenter.
         */
        private const val ZONE_1_MIN_VALUE = 2

        /**
         * Creates the fragment with its presenter already attached. The presenter receives the
         * fragment itself as its view, the workout, and the performance-test-day flag, which
         * defaults to false.
         */
        fun instantiate(workout: ExternalWorkout, isComingFromPerformanceTestDay: Boolean = false) =
            ExternalWorkoutFeedbackFragment().apply {
                presenter = ExternalWorkoutFeedbackPresenter(
                    this,
                    workout,
                    isComingFromPerformanceTestDay)
            }
    }
}

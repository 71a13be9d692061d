/*
 * A fragment screen that gathers feedback on a finished workout: ride time, perceived exertion
 * (RPE) on a seek bar, power and heart rate, and for performance tests also max 20-minute power
 * and heart rate. It is a passive view for a FeedbackFinishedPresenter. User input goes through
 * the listeners and text watchers into the presenter's modify and action methods. The presenter
 * answers through the FeedbackFinishedInterface overrides to set texts, show errors, toggle
 * buttons and animate the RPE background gradient. The presenter comes from one of the companion
 * factories, or is rebuilt from the saved bundle, where a stored flag picks the presenter subclass
 * to recreate.
 */
package cc.join.join_cycling.classes.sections.smartTraining.feedback.finishedWorkout

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.TransitionDrawable
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.materialEditText.MaterialEditText
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton
import cc.join.join_cycling.classes.extensions.setStatusBarLightMode
import cc.join.join_cycling.classes.models.smartTraining.FeedbackItem
import cc.join.join_cycling.classes.sections.common.BaseFragmentWithKeyboard
import cc.join.join_cycling.classes.sections.smartTraining.availability.AvailabilitySeekBarInterface
import cc.join.join_cycling.classes.sections.smartTraining.feedback.finishedWorkout.performanceTest.FeedbackFinishedPerformanceTestPresenter
import cc.join.join_cycling.classes.utils.DimensionsUtils
import cc.join.join_cycling.classes.views.SmartTrainingDetailHeaderView
import cc.join.join_cycling.classes.views.timeSeekBarView.TimeSeekBarView
import cc.join.join_cycling.classes.views.topNavigationView.TopNavigationLayout

/**
 * Each call on the presenter goes through the nullable presenter field with ?., so any event that
 * arrives while no presenter is set is dropped silently.
 */
class FeedbackFinishedFragment : BaseFragmentWithKeyboard(), FeedbackFinishedInterface {
    //region Properties
    companion object {
        // Configuration variables
        private const val GRADIENT_CORNER_RADIUS = 6.0f
        /**
         * Cross-fade length in milliseconds, the unit TransitionDrawable.startTransition expects.
         */
        private const val GRADIENT_TRANSITION_DURATION = 100
        /**
         * Bundle key for a boolean that records whether the presenter was the performance-test
         * subclass, so restoreState can rebuild the same kind.
         */
        private const val IS_PERFORMANCE_TEST_KEY = "isPerformanceTestPresenter"

        // Utility methods
        fun instantiate(feedbackItem: FeedbackItem, date: String, isEditing: Boolean? = false): FeedbackFinishedFragment {
            // The presenter is set on the field right after construction rather than passed
            // through fragment arguments, so a fragment the system recreates starts with a null
            // presenter and depends on restoreState. A null isEditing counts as false through the
            // == true check.
            val fragment = FeedbackFinishedFragment()
            fragment.presenter = FeedbackFinishedPresenter(fragment, feedbackItem, date, isEditing == true)
            return fragment
        }

        fun instantiateForPerformanceTestCompleted(feedbackItem: FeedbackItem, date: String, isEditing: Boolean? = false): FeedbackFinishedFragment {
            val fragment = FeedbackFinishedFragment()
            // Same as instantiate, but with the performance-test presenter, which can be stored in
            // the same field because it is a FeedbackFinishedPresenter.
            fragment.presenter = FeedbackFinishedPerformanceTestPresenter(fragment, feedbackItem, date, isEditing == true)
            return fragment
        }
    }

    // UI Elements
    private var rootView: View? = null
    private var scrollView: ScrollView? = null
    private var topNavigationLayout: TopNavigationLayout? = null
    private var navigationSeparator: View? = null
    private var progressBar: ProgressBar? = null
    private var backButton: ShadeImageButton? = null
    private var titleTextView: TextView? = null
    private var timeSeekBarView: TimeSeekBarView? = null
    private var descriptionTextView: TextView? = null
    private var rpeSeekBarContainer: RelativeLayout? = null
    private var rpeTitleTextView: TextView? = null
    private var rpeDescriptionTextView: TextView? = null
    private var rpeValueTextView: TextView? = null
    private var rpeNameTextView: TextView? = null
    private var rpeExplanationTextView: TextView? = null
    private var rpeSeekBar: SeekBar? = null
    private var powerEditText: MaterialEditText? = null
    private var heartRateEditText: MaterialEditText? = null
    private var max20MinPowerEditText: MaterialEditText? = null
    private var max20MinHeartRateEditText: MaterialEditText? = null
    private var confirmButton: Button? = null
    private var deleteTextView: TextView? = null
    private var bottomDataContainer: RelativeLayout? = null
    private var performanceTestDataContainer: RelativeLayout? = null
    private var performanceTestDataHeaderView: SmartTrainingDetailHeaderView? = null
    private var suggestedWorkoutContainer: RelativeLayout? = null
    private var suggestedWorkoutTextView: TextView? = null
    private var suggestedWorkoutSwitchButton: SwitchCompat? = null

    // Presenter
    private var presenter: FeedbackFinishedPresenter? = null

    // region object Overrides
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val createdView = inflater.inflate(R.layout.fragment_feedback_finished, container, false)
        // Runs before bindViews so a presenter rebuilt from saved state exists before any later
        // lifecycle callback uses it.
        restoreState(savedInstanceState)
        bindViews(createdView)
        return createdView
    }

    override fun onResume() {
        super.onResume()
        // Forwarded after super so the base fragment finishes its own resume work first.
        presenter?.onResume()
    }

    override fun onDestroyView() {
        // The presenter is told before super tears the view down, so it can still act while the
        // view references are set.
        presenter?.onDestroyView()
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The presenter writes its own data first and the subclass flag is added to the same
        // bundle. restoreState reads both back in the reverse order.
        presenter?.saveInstance(outState)
        outState.putBoolean(IS_PERFORMANCE_TEST_KEY, presenter is FeedbackFinishedPerformanceTestPresenter)
        super.onSaveInstanceState(outState)
    }
    override fun canGoBack(): Boolean {
        // Always returns false after passing control to the presenter's backAction. Whether the
        // screen actually closes depends on what backAction then triggers, for example
        // showLeaveAlert.
        presenter?.backAction()
        return false
    }

    override fun configureEditTextsListeners() {
        // All four number fields share one focus listener, while each gets its own text watcher so
        // the presenter knows which value changed.
        powerEditText?.onFocusChangeListener = editTextOnFocusChangeListener
        heartRateEditText?.onFocusChangeListener = editTextOnFocusChangeListener
        max20MinPowerEditText?.onFocusChangeListener = editTextOnFocusChangeListener
        max20MinHeartRateEditText?.onFocusChangeListener = editTextOnFocusChangeListener

        powerEditText?.addTextChangedListener(powerTextWatcher)
        heartRateEditText?.addTextChangedListener(heartRateTextWatcher)
        max20MinPowerEditText?.addTextChangedListener(max20MinPowerTextWatcher)
        max20MinHeartRateEditText?.addTextChangedListener(max20MinHeartRateTextWatcher)
    }
    //endregion

    //region Initialization Methods
    private fun restoreState(savedInstanceState: Bundle?) {
        // Acts only when both conditions hold: there is saved state and no presenter. For example,
        // after the system recreates the fragment, the presenter is null and the bundle is
        // present. If the presenter is still set, the bundle is ignored.
        if (savedInstanceState != null && presenter == null) {
            // The constructor arguments are immediately overwritten by loadFromBundle on the next
            // step. The saved flag picks the class, so a performance-test screen returns as one.
            presenter = if (savedInstanceState.getBoolean(IS_PERFORMANCE_TEST_KEY))
                FeedbackFinishedPerformanceTestPresenter(this, FeedbackItem(), "", false)
            else
                FeedbackFinishedPresenter(this, FeedbackItem(), "", false)
            presenter?.loadFromBundle(savedInstanceState)
        }
    }

    private fun bindViews(rootView: View) {
        // Nullable casts mean a view id missing from the layout leaves its field null, and later
        // ?. calls then skip it. A view of the wrong type would still throw.
        scrollView = rootView.findViewById(R.id.scroll_view) as ScrollView?
        backButton = rootView.findViewById(R.id.back_image_button) as ShadeImageButton?
        topNavigationLayout = rootView.findViewById(R.id.navigation_layout) as TopNavigationLayout?
        navigationSeparator = rootView.findViewById(R.id.top_separator_view) as View?
        progressBar = rootView.findViewById(R.id.general_progress_bar) as ProgressBar?
        titleTextView = rootView.findViewById(R.id.title_text_view) as TextView?
        timeSeekBarView = rootView.findViewById(R.id.time_seek_bar_view) as TimeSeekBarView?
        descriptionTextView = rootView.findViewById(R.id.description_text_view) as TextView?
        rpeSeekBarContainer = rootView.findViewById(R.id.seek_bar_container) as RelativeLayout?
        rpeTitleTextView = rootView.findViewById(R.id.rpe_title_text_view) as TextView?
        rpeDescriptionTextView = rootView.findViewById(R.id.rpe_description_text_view) as TextView?
        rpeValueTextView = rootView.findViewById(R.id.rpe_value_text_view) as TextView?
        rpeNameTextView = rootView.findViewById(R.id.rpe_name_text_view) as TextView?
        rpeExplanationTextView = rootView.findViewById(R.id.rpe_explanation_text_view) as TextView?
        rpeSeekBar = rootView.findViewById(R.id.explanation_seek_bar) as SeekBar?
        powerEditText = rootView.findViewById(R.id.power_edit_text) as MaterialEditText?
        heartRateEditText = rootView.findViewById(R.id.heart_rate_edit_text) as MaterialEditText?
        max20MinPowerEditText = rootView.findViewById(R.id.max_20_min_power_edit_text) as MaterialEditText?
        max20MinHeartRateEditText = rootView.findViewById(R.id.max_20_min_heart_rate_edit_text) as MaterialEditText?
        confirmButton = rootView.findViewById(R.id.confirm_button) as Button?
        deleteTextView = rootView.findViewById(R.id.delete_text_view) as TextView?
        bottomDataContainer = rootView.findViewById(R.id.bottom_data_container) as RelativeLayout?
        performanceTestDataContainer = rootView.findViewById(R.id.performance_test_data_container) as RelativeLayout?
        performanceTestDataHeaderView = rootView.findViewById(R.id.performance_test_data_header_view) as SmartTrainingDetailHeaderView?
        suggestedWorkoutContainer = rootView.findViewById(R.id.suggested_workout_container) as RelativeLayout?
        suggestedWorkoutTextView = rootView.findViewById(R.id.suggested_workout_text_view) as TextView?
        suggestedWorkoutSwitchButton = rootView.findViewById(R.id.suggested_workout_switch_button) as SwitchCompat?


        this.rootView = rootView
    }

    /**
     * Fonts come from shared fields on the application class. Only labels and buttons are set
     * here; the edit texts keep their own styling.
     */
    private fun configureTypefaces() {
        titleTextView?.typeface = JOINApplication.gothamBlackTypeface
        descriptionTextView?.typeface = JOINApplication.gothamBookTypeface
        rpeTitleTextView?.typeface = JOINApplication.gothamBoldTypeface
        rpeDescriptionTextView?.typeface = JOINApplication.gothamBookTypeface
        rpeValueTextView?.typeface = JOINApplication.gothamBlackTypeface
        rpeNameTextView?.typeface = JOINApplication.gothamBlackTypeface
        rpeExplanationTextView?.typeface = JOINApplication.gothamMediumTypeface
        confirmButton?.typeface = JOINApplication.gothamMediumTypeface
        deleteTextView?.typeface = JOINApplication.gothamBookTypeface
        suggestedWorkoutTextView?.typeface = JOINApplication.gothamMediumTypeface
    }

    /**
     * Power moves the keyboard to heart rate with Next, and heart rate ends the chain with Done.
     * setPerformanceTestInfo changes heart rate to Next, so it must run after setupView or this
     * step resets it.
     */
    private fun configureEditTextsInputTypes() {
        powerEditText?.editText?.inputType = InputType.TYPE_CLASS_NUMBER
        powerEditText?.imeOptions = EditorInfo.IME_ACTION_NEXT

        heartRateEditText?.editText?.inputType = InputType.TYPE_CLASS_NUMBER
        heartRateEditText?.imeOptions = EditorInfo.IME_ACTION_DONE
    }
    //endregion

    private fun scrollToError(view: MaterialEditText?) {
        // Deferred with post so the scroll happens after pending layout. The target is the field's
        // y inside its parent.
        view?.post {
            scrollView?.smoothScrollTo(0, view.y.toInt())
        }
    }

    /**
     * Only the positive button deletes. Cancel has no listener and just dismisses the dialog.
     */
    private fun showRemoveFeedbackAlert() {
        val builder = AlertDialog.Builder(activity as Context)
        builder.setTitle(R.string.ALERT_attention_title)
        builder.setMessage(R.string.SMART_TRAINING_delete_feedback_warning)
        builder.setPositiveButton(R.string.COMMON_remove, DialogInterface.OnClickListener() { dialog, which ->
            presenter?.deleteFeedbackAction()
        })
        builder.setNegativeButton(R.string.BUTTON_cancel, null)
        builder.create().show()

    }

    // region FeedbackFinishedInterface
    override fun didConfigureHelperEditTextWithDefinedIdInXML(): Boolean  = true

    /**
     * Nulls every one of the view fields, so the fragment holds no views after its view is gone.
     * After this, each interface call that uses ?. on a view does nothing.
     */
    override fun cleanViewHierarchy() {
        rootView = null
        scrollView = null
        topNavigationLayout = null
        navigationSeparator = null
        progressBar = null
        backButton = null
        titleTextView = null
        descriptionTextView = null
        rpeSeekBarContainer = null
        rpeTitleTextView = null
        rpeDescriptionTextView = null
        rpeValueTextView = null
        rpeNameTextView = null
        rpeExplanationTextView = null
        rpeSeekBar = null
        timeSeekBarView = null
        powerEditText = null
        heartRateEditText = null
        max20MinPowerEditText = null
        max20MinHeartRateEditText = null
        confirmButton = null
        deleteTextView = null
        bottomDataContainer = null
        performanceTestDataContainer = null
        performanceTestDataHeaderView = null
        suggestedWorkoutContainer = null
        suggestedWorkoutTextView = null
        suggestedWorkoutSwitchButton = null
    }

    /**
     * Reads titles, visibility flags, time and the suggestion state from the presenter and wires
     * every input. It expects bindViews to have run, because each view field is null before that.
     */
    override fun setupView() {
        configureTypefaces()

        // Looks up the same id as backButton again, typed as ImageButton.
        val backImageButton = rootView?.findViewById<ImageButton>(R.id.back_image_button)
        backImageButton?.setOnClickListener {
            presenter?.backAction()
        }

        confirmButton?.setOnClickListener {
            presenter?.confirmAction()
        }

        titleTextView?.text = presenter?.title
        descriptionTextView?.text = presenter?.description

        // A null presenter or a false flag hides the delete link; the same == true pattern below
        // hides each optional container.
        deleteTextView?.visibility = if (presenter?.shouldShowDeleteButton == true) View.VISIBLE else View.GONE
        deleteTextView?.setOnClickListener {
            showRemoveFeedbackAlert()
        }

        val scrollViewTreeObserver = scrollView?.viewTreeObserver

        // Adding a listener to a ViewTreeObserver that is no longer alive throws
        // IllegalStateException, so the check guards the registration.
        if (scrollViewTreeObserver != null && scrollViewTreeObserver.isAlive) {
            scrollViewTreeObserver.addOnScrollChangedListener(scrollChangeListener)
        }

        rpeSeekBar?.setOnSeekBarChangeListener(seekBarChangeListener)

        val title = JOINApplication.appContext.getString(R.string.SMART_TRAINING_ride_time)
        // Falls back to 0 minutes when there is no presenter.
        timeSeekBarView?.bind(title, presenter?.timeInMinutes ?: 0, timeSeekBarChangeListener)
        timeSeekBarView?.configureTextFormat(JOINApplication.appContext.resources.getColor(R.color.charcoal_gray))

        bottomDataContainer?.visibility = if (presenter?.shouldShowDataFields == true) View.VISIBLE else View.GONE
        performanceTestDataContainer?.visibility = if (presenter?.shouldShowPerformanceTestDataFields == true) View.VISIBLE else View.GONE
        performanceTestDataHeaderView?.bind(presenter?.performanceTestHeaderTitle, showInfoButton = true) {
            presenter?.performanceTestInfoAction()
        }

        suggestedWorkoutContainer?.visibility = if (presenter?.shouldShowSuggestedWorkoutSwitch == true) View.VISIBLE else View.GONE
        // Set before the click listener is attached. Because the presenter listens through a click
        // listener and not a checked-change listener, this assignment does not report back.
        suggestedWorkoutSwitchButton?.isChecked = presenter?.isSuggestedWorkout == true
        suggestedWorkoutSwitchButton?.setOnClickListener {
            // On click the switch has already toggled, so isChecked is the new state. For example,
            // tapping an unchecked switch sends true.
            presenter?.suggestedWorkoutSwitchAction(suggestedWorkoutSwitchButton?.isChecked ?: false)
        }

        // Listeners are attached last, so the view state set above does not fire the text
        // watchers.
        configureEditTextsInputTypes()
        configureEditTextsListeners()
    }


    /**
     * Once setupView has registered the listeners, these assignments report back like user input:
     * the seek bar through onSeekBarProgressChanged when the value actually changes, and the
     * fields through their text watchers.
     */
    override fun setInitialInfo(progress: Int, power: String, heartRate: String) {
        rpeSeekBar?.progress = progress
        powerEditText?.setText(power)
        heartRateEditText?.setText(heartRate)
    }

    override fun setPerformanceTestInfo(max20MinPower: String, max20MinHeartRate: String) {
        // Heart rate switches from Done to Next because the two max 20-minute fields now follow it
        // in the keyboard chain. The last field ends with Done.
        heartRateEditText?.apply {
            editText?.inputType = InputType.TYPE_CLASS_NUMBER
            imeOptions = EditorInfo.IME_ACTION_NEXT
        }

        max20MinPowerEditText?.apply {
            max20MinPowerEditText?.editText?.inputType = InputType.TYPE_CLASS_NUMBER
            max20MinPowerEditText?.imeOptions = EditorInfo.IME_ACTION_NEXT
        }

        max20MinHeartRateEditText?.apply {
            editText?.inputType = InputType.TYPE_CLASS_NUMBER
            imeOptions = EditorInfo.IME_ACTION_DONE
        }



        // Each setText fires the matching watcher, so the presenter receives these values through
        // modifyMax20MinPower and modifyMax20MinHeartRate.
        max20MinPowerEditText?.setText(max20MinPower)
        max20MinHeartRateEditText?.setText(max20MinHeartRate)

    }

    override fun setupStatusBarAppearance() {
        setStatusBarLightMode(true)
    }

    override fun setBackgroundGradientColor(fromColor: Int, toColor: Int) {
        // RIGHT_LEFT puts fromColor at the right edge and toColor at the left. The gradient
        // replaces the container's background outright, with no animation.
        val background = GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, intArrayOf(fromColor, toColor))
        background.cornerRadius = DimensionsUtils.convertDPToPixels(GRADIENT_CORNER_RADIUS)
        rpeSeekBarContainer?.background = background
    }

    override fun setGradientAnimation(fromColor: Int, toColor: Int) {
        // Returns without touching the background when both new colors are equal. For example,
        // (red, red) keeps whatever gradient is currently shown.
        if (fromColor == toColor) return

        val layers = arrayOfNulls<Drawable>(2)
        // Layer 0 is whatever background is current, which may itself be an earlier
        // TransitionDrawable.
        layers[0] = rpeSeekBarContainer?.background
        val nextGradient = GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, intArrayOf(fromColor, toColor))

        nextGradient.cornerRadius = DimensionsUtils.convertDPToPixels(GRADIENT_CORNER_RADIUS)
        layers[1] = nextGradient.current

        val transition = TransitionDrawable(layers)
        rpeSeekBarContainer?.background = transition
        // Fades from layer 0 to the new gradient over GRADIENT_TRANSITION_DURATION, which is 100
        // ms.
        transition.startTransition(GRADIENT_TRANSITION_DURATION)
    }

    /**
     * Texts shown next to the RPE seek bar, formatted by the presenter.
     */
    override fun setRPEInfo(value: String, name: String, explanation: String) {
        rpeValueTextView?.text = value
        rpeNameTextView?.text = name
        rpeExplanationTextView?.text = explanation
    }

    override fun showPowerError() {
        // The scroll is posted and so runs after the error message is set on the next step. Power
        // and max 20-minute power share one range message.
        scrollToError(powerEditText)
        powerEditText?.showInputErrorMessage(JOINApplication.appContext.getString(R.string.ATHLETIC_PROFILE_power_range_error))
    }

    override fun showHeartRateError() {
        // Heart rate and max 20-minute heart rate share one range message.
        scrollToError(heartRateEditText)
        heartRateEditText?.showInputErrorMessage(JOINApplication.appContext.getString(R.string.ATHLETIC_PROFILE_heart_rate_range_error))
    }

    override fun showMax20MinPowerError() {
        scrollToError(max20MinPowerEditText)
        max20MinPowerEditText?.showInputErrorMessage(JOINApplication.appContext.getString(R.string.ATHLETIC_PROFILE_power_range_error))
    }

    override fun showMax20MinHeartRateError() {
        scrollToError(max20MinHeartRateEditText)
        max20MinHeartRateEditText?.showInputErrorMessage(JOINApplication.appContext.getString(R.string.ATHLETIC_PROFILE_heart_rate_range_error))
    }

    override fun showRpeError(message: String?) {
        // Shown only while the fragment is attached to an activity; otherwise nothing appears.
        // Continue calls rpeWarningPositiveAction, Cancel only dismisses, and a null message falls
        // back to the generic error text.
        this@FeedbackFinishedFragment.activity?.let { activity ->
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(R.string.ALERT_attention_title)
            builder.setMessage(message ?:  JOINApplication.appContext.getString(R.string.ALERT_generic_error_message))
            builder.setCancelable(true)
            builder.setPositiveButton(R.string.BUTTON_continue) { dialog, id ->
                presenter?.rpeWarningPositiveAction()
            }
            builder.setNegativeButton(R.string.BUTTON_cancel, null)

            val dialog = builder.create()
            dialog.show()
        }
    }

    override fun enableProgressBar(enable: Boolean) {
        // INVISIBLE rather than GONE keeps the bar's space in the layout, so nearby views do not
        // shift when it toggles.
        progressBar?.visibility = if (enable == true) View.VISIBLE else View.INVISIBLE
    }

    override fun enableConfirmButtonInteraction(enable: Boolean) {
        // Blocks taps without changing the enabled look, unlike enableConfirmButton.
        // setOnClickListener makes a view clickable again, so a false set before setupView is
        // undone there.
        confirmButton?.isClickable = enable
    }

    override fun enableDeleteButtonInteraction(enable: Boolean) {
        // Same as enableConfirmButtonInteraction, but for the delete link.
        deleteTextView?.isClickable = enable
    }

    override fun showError(message: String?) {
        // Like showRpeError but with a single OK button that only dismisses.
        activity?.let {  activity ->
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(R.string.ALERT_attention_title)
            builder.setMessage(message ?:  JOINApplication.appContext.getString(R.string.ALERT_generic_error_message))
            builder.setCancelable(true)
            builder.setPositiveButton(R.string.BUTTON_ok, null)

            val dialog = builder.create()
            dialog.show()
        }
    }

    override fun showLeaveAlert() {
        // Leave pops this fragment without further presenter calls, so unsaved edits are dropped.
        // Cancel keeps the user on the screen.
        val builder = AlertDialog.Builder(activity as Context)
        builder.setTitle(R.string.ALERT_attention_title)
        builder.setMessage(R.string.PROFILE_edit_modified_message)
        builder.setPositiveButton(R.string.BUTTON_leave, DialogInterface.OnClickListener() { dialog, which ->
            popFragment()
        })
        builder.setNegativeButton(R.string.BUTTON_cancel, null)
        builder.create().show()
    }

    override fun enableConfirmButton(enable: Boolean) {
        confirmButton?.isEnabled = enable
    }
    //endregion

    // region Events
    private val scrollChangeListener = ViewTreeObserver.OnScrollChangedListener {
        // Any offset above 0 shows the separator and a white navigation bar. At scrollY 0 the
        // separator is hidden and the bar turns transparent again.
        navigationSeparator?.visibility = if ((scrollView?.scrollY ?: 0) > 0) View.VISIBLE else View.GONE
        topNavigationLayout?.setBackgroundColor(if ((scrollView?.scrollY ?: 0) > 0)
            ContextCompat.getColor(JOINApplication.appContext, R.color.white) else Color.TRANSPARENT)
    }

    private val powerTextWatcher = object : TextWatcher {
        override fun afterTextChanged(text: Editable) {
            // Values are trimmed before reaching the presenter, so " 250 " arrives as "250". The
            // watchers fire on every edit, including programmatic setText.
            presenter?.modifyPower(text.toString().trim())
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    }

    private val heartRateTextWatcher = object : TextWatcher {
        override fun afterTextChanged(text: Editable) {
            presenter?.modifyHeartRate(text.toString().trim())
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    }

    private val max20MinPowerTextWatcher = object : TextWatcher {
        override fun afterTextChanged(text: Editable) {
            presenter?.modifyMax20MinPower(text.toString().trim())
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    }

    private val max20MinHeartRateTextWatcher = object : TextWatcher {
        override fun afterTextChanged(text: Editable) {
            presenter?.modifyMax20MinHeartRate(text.toString().trim())
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    }

    private val seekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, value: Int, fromUser: Boolean) {
            // fromUser is ignored, so programmatic progress changes reach the presenter just like
            // drags.
            presenter?.onSeekBarProgressChanged(value)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) { }

        override fun onStopTrackingTouch(seekBar: SeekBar) { }
    }

    private val timeSeekBarChangeListener = object : AvailabilitySeekBarInterface {
        override fun onValueChanged(progress: Int) {
            // Forwards the minute value picked on the time seek bar.
            presenter?.modifyTime(progress)
        }

        override fun onStartProgress() {
            // The gradient stays visible only while a drag is in progress; onStopProgress hides it
            // again.
            timeSeekBarView?.setGradientVisibility(true)
        }

        override fun onStopProgress() {
            timeSeekBarView?.setGradientVisibility(false)
        }
    }
    //endregion
}

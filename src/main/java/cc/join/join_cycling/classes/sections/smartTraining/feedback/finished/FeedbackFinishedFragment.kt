/*
 * Hosts the form where a finished training's feedback is entered or edited, and leaves all
 * decisions to a presenter. The presenter is chosen by the factory methods, and the fragment
 * implements FeedbackFinishedInterface so the presenter can push values, errors, dialogs and
 * colours back into the view. Input flows the other way through text watchers and seek-bar
 * listeners, which forward each trimmed value or slider position to the presenter. The presenter
 * is not stored in the fragment arguments, so its concrete class name and state are written to the
 * saved-instance bundle and used to rebuild it when the view is created again.
 */
package cc.join.join_cycling.classes.sections.smartTraining.feedback.finished

import android.app.AlertDialog
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.TransitionDrawable
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.SeekBar

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import cc.join.SportType
import cc.join.features.base.BaseFragmentWithKeyboard
import cc.join.features.base.closeScreen
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.materialEditText.MaterialEditText
import cc.join.join_cycling.classes.models.smartTraining.FeedbackItem
import cc.join.join_cycling.classes.sections.smartTraining.availability.AvailabilitySeekBarInterface
import cc.join.join_cycling.classes.sections.smartTraining.feedback.finished.performanceTest.FeedbackFinishedPerformanceTestPresenter
import cc.join.join_cycling.classes.sections.smartTraining.feedback.finished.rowing.FeedbackFinishedRowingPresenter
import cc.join.join_cycling.classes.sections.smartTraining.feedback.finished.running.FeedbackFinishedRunningPresenter
import cc.join.join_cycling.classes.utils.DimensionsUtils
import cc.join.join_cycling.databinding.FragmentFeedbackFinishedBinding

import kotlin.math.roundToInt

class FeedbackFinishedFragment : BaseFragmentWithKeyboard(), FeedbackFinishedInterface {
    companion object {
        /**
         * Picks the presenter from the sport type: RUNNING and ROWING get their own presenters,
         * and any other type or null gets the base FeedbackFinishedPresenter; a null isNew is
         * passed on as false.
         */
        fun newInstance(feedbackItem: FeedbackItem, date: String, type: SportType?, isNew: Boolean? = false): FeedbackFinishedFragment {
            val fragment = FeedbackFinishedFragment()
            fragment.presenter = when (type) {
                SportType.RUNNING -> FeedbackFinishedRunningPresenter(fragment, feedbackItem, date, isNew ?: false)
                SportType.ROWING -> FeedbackFinishedRowingPresenter(fragment, feedbackItem, date, isNew ?: false)
                else -> FeedbackFinishedPresenter(fragment, feedbackItem, date, isNew ?: false)
            }

            return fragment
        }

        /**
         * Unlike newInstance, this ignores the sport type and always attaches the performance-test
         * presenter.
         */
        fun newPerformanceTestInstance(feedbackItem: FeedbackItem, date: String, isNew: Boolean? = false): FeedbackFinishedFragment {
            val fragment = FeedbackFinishedFragment()
            fragment.presenter = FeedbackFinishedPerformanceTestPresenter(fragment, feedbackItem, date, isNew ?: false)

            return fragment
        }
    }

    /**
     * Assigned in onCreateView, so any interface method the presenter calls before the view exists
     * would throw on this lateinit property.
     */
    private lateinit var binding: FragmentFeedbackFinishedBinding

    /**
     * Set by the factory methods before the fragment is attached. It stays null after recreation
     * until bindListeners rebuilds it, and every use goes through ?. so calls made in that gap do
     * nothing.
     */
    private var presenter: FeedbackFinishedPresenter? = null

    override fun setSaveEnabled(enabled: Boolean) {
        binding.saveButton.isEnabled = enabled
    }

    override fun setSaveClickable(clickable: Boolean) {
        binding.saveButton.isClickable = clickable
    }

    override fun setLoading(loading: Boolean) {
        binding.generalProgressBar.isVisible = loading
    }

    override fun setDeleteClickable(clickable: Boolean) {
        binding.deleteTextView.isClickable = clickable
    }

    private val onScrollChangedListener = ViewTreeObserver.OnScrollChangedListener {
        updateTopSeparator()
    }

    /**
     * At scrollY 0 the separator is hidden and the header is transparent; any positive offset
     * shows the separator and paints the header with the R.color.C colour.
     */
    private fun updateTopSeparator() {
        binding.topSeparatorView.isVisible = binding.scrollView.scrollY > 0
        binding.headerView.setBackgroundColor(if (binding.scrollView.scrollY > 0) ContextCompat.getColor(JOINApplication.instance, R.color.C) else Color.TRANSPARENT)
    }

    /**
     * All five watchers act only in afterTextChanged and send the whole trimmed text, so "  250 "
     * reaches the presenter as "250"; the other two callbacks are required by TextWatcher and left
     * empty.
     */
    private val powerTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

        }

        override fun afterTextChanged(editable: Editable) {
            presenter?.setPowerText(editable.toString().trim())
        }
    }

    /**
     * The distance field is routed to onCustomInput rather than to a distance-specific setter.
     */
    private val distanceTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

        }

        override fun afterTextChanged(editable: Editable) {
            presenter?.onCustomInput(editable.toString().trim())
        }
    }

    private val heartRateTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

        }

        override fun afterTextChanged(editable: Editable) {
            presenter?.setHeartRateText(editable.toString().trim())
        }
    }

    private val max20MinPowerTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

        }

        override fun afterTextChanged(editable: Editable) {
            presenter?.setMax20MinPowerText(editable.toString().trim())
        }
    }

    /**
     * The max-20-minute heart-rate field feeds setUpperLimitText on the presenter.
     */
    private val max20MinHeartRateTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

        }

        override fun afterTextChanged(editable: Editable) {
            presenter?.setUpperLimitText(editable.toString().trim())
        }
    }

    private val seekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, i: Int, b: Boolean) {
            // The third argument is true only for user drags, so progress set in code, as
            // showCommon does, produces no haptic tick.
            if (b) {
                seekBar.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
            }
            // Runs for both user and programmatic changes, so setting rpeSeekBar.progress in
            // showCommon or showPerformance also writes the same value back into presenter.rpe.
            presenter?.rpe = i
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {

        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {

        }
    }

    /**
     * The duration picked on the time slider goes straight to presenter.durationMinutes; the
     * gradient is shown only while a drag is in progress.
     */
    private val timeSeekBarChangeListener = object : AvailabilitySeekBarInterface {
        override fun onValueChanged(durationInMinutes: Int) {
            presenter?.durationMinutes = durationInMinutes
        }

        override fun onTrackingStarted() {
            binding.timeSeekBarView.setGradientVisibility(true)
        }

        override fun onTrackingStopped() {
            binding.timeSeekBarView.setGradientVisibility(false)
        }
    }

    /**
     * Does nothing when the fragment has no activity; a null message is replaced by the R.string.D
     * text.
     */
    override fun showError(message: String?) {
        val activity = activity

        if (activity != null) {
            AlertDialog.Builder(activity)
                    .setTitle(R.string.B)
                    .setMessage(message ?: JOINApplication.instance.getString(R.string.D))
                    .setCancelable(true)
                    .setPositiveButton(R.string.Y0, null)
                    .create()
                    .show()
        }
    }

    override val feedbackEditText: EditText
        get() {
            return binding.commentEditText
        }

    /**
     * Fills the RPE slider and the power and heart-rate fields together; the slider update also
     * triggers the RPE listener.
     */
    override fun showCommon(rpe: Int, power: String, heartRate: String) {
        binding.rpeSeekBar.progress = rpe
        binding.powerEditText.setText(power)
        binding.heartRateEditText.setText(heartRate)
    }

    /**
     * Sets the heart-rate field to NEXT so the keyboard moves on through the two max-20-minute
     * fields and finishes on DONE. When called after setupViews it replaces the DONE that
     * setupInputTypes gave the heart-rate field.
     */
    override fun showPerformanceTestData(max20MinPower: String, max20MinHeartRate: String) {
        binding.heartRateEditText.editText.inputType = InputType.TYPE_CLASS_NUMBER
        binding.heartRateEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT)
        binding.max20MinPowerEditText.editText.inputType = InputType.TYPE_CLASS_NUMBER
        binding.max20MinPowerEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT)
        binding.max20MinHeartRateEditText.editText.inputType = InputType.TYPE_CLASS_NUMBER
        binding.max20MinHeartRateEditText.setImeOptions(EditorInfo.IME_ACTION_DONE)

        binding.max20MinPowerEditText.setText(max20MinPower)
        binding.max20MinHeartRateEditText.setText(max20MinHeartRate)
    }

    /**
     * Same as showCommon except that the distance field is filled instead of the power field.
     */
    override fun showPerformance(rpe: Int, distance: String, heartRate: String) {
        binding.rpeSeekBar.progress = rpe
        binding.distanceEditText.setText(distance)
        binding.heartRateEditText.setText(heartRate)
    }

    /**
     * Each mark method posts the scroll first and then sets the error, so the scroll runs after
     * the error is already on the field.
     */
    override fun markEmpty() {
        scrollToField(binding.powerEditText)
        binding.powerEditText.showError(JOINApplication.instance.getString(R.string.p0))
    }

    /**
     * The percentages are rounded before formatting, for example 79.6 and 120.4 appear as 80 and
     * 120 in the R.string.Mc message.
     */
    override fun markScaleRetry(lowerPercentage: Float, upperPercentage: Float) {
        scrollToField(binding.distanceEditText)
        binding.distanceEditText.showError(getString(R.string.Mc, lowerPercentage.roundToInt(), upperPercentage.roundToInt()))
    }

    override fun markHeartRateEmpty() {
        scrollToField(binding.max20MinHeartRateEditText)
        binding.max20MinHeartRateEditText?.showError(JOINApplication.instance.getString(R.string.c0))
    }

    override fun markHeartRateMissing() {
        scrollToField(binding.heartRateEditText)
        binding.heartRateEditText.showError(JOINApplication.instance.getString(R.string.c0))
    }

    /**
     * The error is shown on the max-20-minute power field, using the same text that markEmpty
     * uses.
     */
    override fun markHeartRateRetry() {
        scrollToField(binding.max20MinPowerEditText)
        binding.max20MinPowerEditText.showError(JOINApplication.instance.getString(R.string.p0))
    }

    /**
     * Posting delays the scroll until work already queued on the field's handler has run; a null
     * field means no scroll.
     */
    private fun scrollToField(field: MaterialEditText?) {
        field?.post { scrollToFieldNow(field) }
    }

    /**
     * field.y is measured relative to the field's parent, and the scroll view jumps to that offset
     * with x kept at 0.
     */
    private fun scrollToFieldNow(field: MaterialEditText) {
        binding.scrollView.smoothScrollTo(0, field.y.toInt())
    }

    /**
     * Equal colours leave the current background untouched. Otherwise the existing rpeGradientView
     * background becomes the first layer of a 100 ms cross-fade to the new left-to-right gradient,
     * so a background must already be set, for example by setRangeSelection.
     */
    override fun setRangeBackground(first: Int, second: Int) {
        if (first == second) {
            return
        }

        val background = GradientDrawable()
        background.orientation = GradientDrawable.Orientation.LEFT_RIGHT
        background.colors = intArrayOf(first, second)
        background.cornerRadius = DimensionsUtils.dpToPx(6f)
        val transitionDrawable = TransitionDrawable(arrayOf<Drawable>(binding.rpeGradientView.background, background.current))
        binding.rpeGradientView.background = transitionDrawable
        transitionDrawable.startTransition(100)
    }

    /**
     * Only distance accepts decimals; power and heart rate accept whole numbers. Heart rate ends
     * the IME chain with DONE unless showPerformanceTestData changes it later.
     */
    private fun setupInputTypes() {
        binding.powerEditText.editText.inputType = InputType.TYPE_CLASS_NUMBER
        binding.powerEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT)
        binding.distanceEditText.editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        binding.distanceEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT)
        binding.heartRateEditText.editText.inputType = InputType.TYPE_CLASS_NUMBER
        binding.heartRateEditText.setImeOptions(EditorInfo.IME_ACTION_DONE)
    }

    override fun showMessage(value: String, name: String, explanation: String) {
        binding.rpeValueTextView.text = value
        binding.rpeNameTextView.text = name
        binding.rpeExplanationTextView.text = explanation
    }

    /**
     * The two ints are used as the start and end colours of the gradient, and it replaces the
     * background at once with no transition, unlike setRangeBackground.
     */
    override fun setRangeSelection(selection: Int, energyFactor: Int) {
        val background = GradientDrawable()
        background.orientation = GradientDrawable.Orientation.LEFT_RIGHT
        background.colors = intArrayOf(selection, energyFactor)
        background.cornerRadius = DimensionsUtils.dpToPx(6f)
        binding.rpeGradientView.background = background
    }

    /**
     * Delegates to the closeScreen extension with true.
     */
    override fun finish() {
        closeScreen(true)
    }

    /**
     * Confirming the dialog asks the presenter to delete; the negative button just closes the
     * dialog.
     */
    private fun showDeleteDialog() {
        AlertDialog.Builder(activity)
                .setTitle(R.string.B)
                .setMessage(R.string.J9)
                .setPositiveButton(R.string.m2) { _, _ -> presenter?.onDelete() }
                .setNegativeButton(R.string.N0, null)
                .create()
                .show()
    }

    /**
     * Confirming leaves the screen through navigateBack; cancelling keeps the user on the form.
     */
    override fun confirmLoss() {
        AlertDialog.Builder(activity)
                .setTitle(R.string.B)
                .setMessage(R.string.u6)
                .setPositiveButton(R.string.W0) { _, _ -> navigateBack() }
                .setNegativeButton(R.string.N0, null)
                .create()
                .show()
    }

    /**
     * Shows the message from resId, and the positive button calls presenter.save again. Like
     * showError, it is skipped when there is no activity.
     */
    override fun retry(resId: Int) {
        val activity = activity

        if (activity != null) {
            AlertDialog.Builder(activity)
                    .setTitle(R.string.B)
                    .setMessage(getString(resId))
                    .setCancelable(true)
                    .setPositiveButton(R.string.P0) { _, _ -> presenter?.save() }
                    .setNegativeButton(R.string.N0, null)
                    .create()
                    .show()
        }
    }

    /**
     * Reads every label, flag and default from the presenter. With a null presenter each == true
     * test fails, so the optional sections and the delete action stay hidden, and the slider gets
     * R.string.n9 and 0 minutes.
     */
    override fun setupViews() {
        binding.backButton.setOnClickListener { presenter?.onBackClick() }
        // The save button reaches the presenter through attachKeyboardListener rather than by
        // calling save directly.
        binding.saveButton.setOnClickListener { presenter?.attachKeyboardListener() }
        binding.titleTextView.text = presenter?.title
        binding.subtitleTextView.text = presenter?.subtitle
        binding.deleteTextView.isVisible = presenter?.canDelete == true
        binding.deleteTextView.setOnClickListener { showDeleteDialog() }

        val viewTreeObserver = binding.scrollView.viewTreeObserver

        // The listener is added only while the observer is alive, because a dead ViewTreeObserver
        // throws when a listener is added.
        if (viewTreeObserver != null && viewTreeObserver.isAlive) {
            binding.scrollView.viewTreeObserver?.addOnScrollChangedListener(onScrollChangedListener)
        }

        binding.rpeSeekBar.setOnSeekBarChangeListener(seekBarChangeListener)

        binding.timeSeekBarView.setup(getString(presenter?.durationTitleRes ?: R.string.n9), presenter?.durationMinutes ?: 0, timeSeekBarChangeListener)
        binding.timeSeekBarView.setAccentColor(JOINApplication.instance.getColor(R.color.j))

        // Each optional section is shown or hidden by its own presenter flag, so one layout serves
        // new entries, workouts, long intervals and sensor data.
        binding.bottomDataContainer.isVisible = presenter?.isNew == true
        binding.powerEditText.isVisible = presenter?.isNewOrWorkout == true
        binding.distanceEditText.isVisible = presenter?.isNewOrHasLongIntervals == true
        binding.performanceTestDataContainer.isVisible = presenter?.isNewOrSensors == true
        binding.performanceTestDataHeaderView.setup(presenter?.performanceTestHeaderData, isEditable = true, onEditClickListener = { presenter?.onWorkoutClick() })
        binding.suggestedWorkoutContainer.isVisible = presenter?.isSave == true
        binding.suggestedWorkoutSwitch.isChecked = presenter?.isDone == true
        binding.suggestedWorkoutSwitch.setOnClickListener { presenter?.onAutoSaveClick(binding.suggestedWorkoutSwitch.isChecked) }
        binding.distanceEditText.setTopMessage(presenter?.getTopMessage(requireContext()) ?: "")
        binding.distanceEditText.setPlaceholder(presenter?.getPlaceholder(requireContext()) ?: "")

        // Input types are set before the listeners are attached.
        setupInputTypes()
        setListeners()
    }

    /**
     * The same focusListener, supplied by the base class, is used on all five fields; each field
     * then gets its own watcher that forwards to the matching presenter setter.
     */
    fun setListeners() {
        binding.powerEditText.setOnFocusChangeListener(focusListener)
        binding.distanceEditText.setOnFocusChangeListener(focusListener)
        binding.heartRateEditText.setOnFocusChangeListener(focusListener)
        binding.max20MinPowerEditText.setOnFocusChangeListener(focusListener)
        binding.max20MinHeartRateEditText.setOnFocusChangeListener(focusListener)
        binding.powerEditText.addTextChangedListener(powerTextWatcher)
        binding.distanceEditText.addTextChangedListener(distanceTextWatcher)
        binding.heartRateEditText.addTextChangedListener(heartRateTextWatcher)
        binding.max20MinPowerEditText.addTextChangedListener(max20MinPowerTextWatcher)
        binding.max20MinHeartRateEditText.addTextChangedListener(max20MinHeartRateTextWatcher)
    }

    // Recreates a presenter of the saved class and lets it restore its state from the bundle
    private fun bindListeners(savedInstanceState: Bundle?) {
        // Runs only when there is a bundle and the presenter is still null, which is the case
        // after the fragment is recreated without its factory method. A fragment that still holds
        // its presenter keeps it.
        if (savedInstanceState != null && presenter == null) {
            val className = savedInstanceState.getString("presenterFinalClass")
            if (className != null) {
                // Class.forName throws if the stored name no longer matches a loadable class.
                val type = Class.forName(className)
                presenter = when (type) {
                    // The empty FeedbackItem, empty date and false flag only build the object;
                    // restoreState below is expected to supply the real values.
                    FeedbackFinishedRunningPresenter::class.java -> FeedbackFinishedRunningPresenter(this, FeedbackItem(), "", false)
                    FeedbackFinishedRowingPresenter::class.java -> FeedbackFinishedRowingPresenter(this, FeedbackItem(), "", false)
                    FeedbackFinishedPerformanceTestPresenter::class.java -> FeedbackFinishedPerformanceTestPresenter(this, FeedbackItem(), "", false)
                    else -> FeedbackFinishedPresenter(this, FeedbackItem(), "", false)
                }
            }

            // When no class name was saved the presenter stays null, and this call does nothing.
            presenter?.restoreState(savedInstanceState)
        }
    }

    /**
     * The presenter is restored here, before the view is returned, so it exists by the time the
     * base class's later lifecycle steps call setupViews or other interface methods.
     */
    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, bundle: Bundle?): View {
        binding = FragmentFeedbackFinishedBinding.inflate(inflater, parent, false)
        bindListeners(bundle)
        return binding.root
    }

    /**
     * Both presenter calls are skipped when the presenter is null, so nothing is written for
     * bindListeners to restore.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        presenter?.apply {
            // Inside apply, javaClass refers to the presenter, so the concrete subclass name is
            // stored, such as the running presenter's.
            outState.putString("presenterFinalClass", javaClass.name)

            saveState(outState)
        }

        super.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        // Gives the presenter a chance to refresh each time the screen returns to the foreground.
        presenter?.onResume()
    }

    /**
     * Back presses are always passed to onBackClick, which decides whether to ask confirmLoss or
     * leave.
     */
    override fun onBackPressed(): Boolean {
        presenter?.run {
            onBackClick()
        }

        // Returns false whether or not a presenter exists.
        return false
    }
}

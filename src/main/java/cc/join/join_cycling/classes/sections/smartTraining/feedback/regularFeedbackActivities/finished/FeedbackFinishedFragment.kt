/*
 * Shows the feedback screen for a finished workout, with an effort (RPE) seek bar, a duration seek
 * bar, fields for power, distance and heart rate, and optional performance-test fields. The
 * fragment only renders; its presenter holds the feedback data and calls back through
 * FeedbackFinishedInterface (setUpViews, fillInputs, the show...Error methods, background
 * updates). User input flows the other way: text watchers, seek bar listeners and click handlers
 * pass each change to a presenter setter. The factory methods create the presenter and link it to
 * the fragment. The presenter's class name and state go into the saved-instance Bundle, so a
 * recreated fragment can rebuild and restore it.
 */
package cc.join.join_cycling.classes.sections.smartTraining.feedback.regularFeedbackActivities.finished

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.GradientDrawable.Orientation.LEFT_RIGHT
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
import android.widget.SeekBar.OnSeekBarChangeListener

import androidx.core.content.ContextCompat

import cc.join.Rpe
import cc.join.SportType
import cc.join.features.base.BaseFragmentWithKeyboard
import cc.join.features.base.updateStatusBarAppearance
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.materialEditText.MaterialEditText
import cc.join.join_cycling.classes.models.smartTraining.FeedbackItem
import cc.join.join_cycling.classes.sections.smartTraining.availability.AvailabilitySeekBarInterface
import cc.join.join_cycling.classes.sections.smartTraining.feedback.regularFeedbackActivities.finished.performanceTest.FeedbackFinishedPerformanceTestPresenter
import cc.join.join_cycling.classes.sections.smartTraining.feedback.regularFeedbackActivities.finished.rowing.FeedbackFinishedRowingPresenter
import cc.join.join_cycling.classes.sections.smartTraining.feedback.regularFeedbackActivities.finished.running.FeedbackFinishedRunningPresenter
import cc.join.join_cycling.classes.utils.DimensionsUtils
import cc.join.join_cycling.databinding.FragmentFeedbackFinishedBinding

import kotlin.math.roundToInt

/**
 * Holds no feedback values of its own; everything it shows or collects goes through the presenter
 * reference, which both factory methods and restorePresenter set.
 */
class FeedbackFinishedFragment : BaseFragmentWithKeyboard(), FeedbackFinishedInterface {

    companion object {
        /**
         * Picks the presenter subclass by sport: RUNNING and ROWING get their own presenters, and
         * any other sport, or a null sportType, gets the base FeedbackFinishedPresenter. A null
         * isNewFeedbackItem counts as false. For example, SportType.ROWING with null yields
         * FeedbackFinishedRowingPresenter(fragment, item, date, false).
         */
        fun newInstance(
            feedbackItem: FeedbackItem,
            date: String,
            sportType: SportType?,
            isNewFeedbackItem: Boolean?
        ): FeedbackFinishedFragment {
            val fragment = FeedbackFinishedFragment()
            val presenter: FeedbackFinishedPresenter = when (sportType) {
                SportType.RUNNING -> FeedbackFinishedRunningPresenter(fragment, feedbackItem, date, isNewFeedbackItem ?: false)
                SportType.ROWING ->  FeedbackFinishedRowingPresenter(fragment, feedbackItem, date, isNewFeedbackItem ?: false)
                else -> FeedbackFinishedPresenter(fragment, feedbackItem, date, isNewFeedbackItem ?: false)
            }
            // The presenter is set only here on fresh creation. When Android recreates the
            // fragment through its no-argument constructor, this field stays null until
            // restorePresenter runs.
            fragment.presenter = presenter
            return fragment
        }

        /**
         * Always uses the performance-test presenter, whatever the sport, so this screen also
         * shows the max 20-minute power and heart rate fields.
         */
        fun newPerformanceTestInstance(
            feedbackItem: FeedbackItem,
            date: String,
            isNewFeedbackItem: Boolean?
        ): FeedbackFinishedFragment {
            val fragment = FeedbackFinishedFragment()
            val presenter: FeedbackFinishedPerformanceTestPresenter =
                FeedbackFinishedPerformanceTestPresenter(fragment, feedbackItem, date, isNewFeedbackItem ?: false)
            fragment.presenter = presenter
            return fragment
        }
    }

    /**
     * Kept as one instance so that onPause can remove the same listener object that setUpViews
     * added.
     */
    private val scrollChangedListener: ViewTreeObserver.OnScrollChangedListener =
        ViewTreeObserver.OnScrollChangedListener { updateScrollSeparators() }

    /**
     * Nullable, and every call uses ?., so any event that fires while no presenter is set is
     * silently dropped.
     */
    private var presenter: FeedbackFinishedPresenter? = null
    private lateinit var binding: FragmentFeedbackFinishedBinding

    /**
     * Sends the trimmed text after each edit, so " 250 " reaches setPower as "250". An empty field
     * sends "".
     */
    private val powerTextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            presenter?.setPower(s.toString().trim())
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }
    }

    /**
     * Attached to distanceEditText. The text is passed on as typed, with decimals allowed, and the
     * presenter does any range check (see showDistanceRangeError).
     */
    private val distanceTextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            presenter?.onDistanceChanged(s.toString().trim())
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }
    }

    /**
     * Attached to ratingEdit in bindInputListeners, so ratingEdit holds the workout's heart rate.
     */
    private val heartRateTextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            presenter?.setHeartRate(s.toString().trim())
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }
    }

    /**
     * Attached to emailEdit in bindInputListeners. That field holds the performance-test power
     * that fillTestInputs fills in.
     */
    private val max20MinPowerTextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            presenter?.setTargetPower(s.toString().trim())
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }
    }

    /**
     * Attached to nameEdit in bindInputListeners. That field holds the performance-test heart rate
     * that fillTestInputs fills in.
     */
    private val max20MinHeartRateTextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            presenter?.setTargetHeartRate(s.toString().trim())
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }
    }

    /**
     * A change is passed to setRpe whether or not the user made it, so setting progress in code
     * (fillInputs, fillInputsWithDistance) also updates the presenter. Haptic ticks happen only for
     * user drags.
     */
    private val seekBarChangeListener = object : OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            if (fromUser) {
                seekBar.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
            }
            presenter?.setRpe(progress)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
        }
    }

    /**
     * The gradient on the duration bar shows only between the start and the stop of a drag. Every
     * progress value in between goes to setDurationMinutes as minutes.
     */
    private val timeSeekBarChangeListener = object : AvailabilitySeekBarInterface {
        override fun onStartTrackingTouch() {
            binding.timeSeekBarView.setGradientVisibility(true)
        }

        override fun onProgressChanged(progress: Int) {
            presenter?.setDurationMinutes(progress)
        }

        override fun onStopTrackingTouch() {
            binding.timeSeekBarView.setGradientVisibility(false)
        }
    }

    /**
     * Power and heart rate accept whole numbers only, and distance also accepts a decimal point.
     * ratingEdit gets Done because it is the last field here, and fillTestInputs later switches it
     * to Next when test fields follow.
     */
    private fun configureInputTypes() {
        binding.powerEditText.editText.inputType = InputType.TYPE_CLASS_NUMBER
        binding.powerEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT)
        binding.distanceEditText.editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        binding.distanceEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT)
        binding.ratingEdit.editText.inputType = InputType.TYPE_CLASS_NUMBER
        binding.ratingEdit.setImeOptions(EditorInfo.IME_ACTION_DONE)
    }

    // Recreates a presenter of the saved class and lets it restore its own state.
    private fun restorePresenter(savedInstanceState: Bundle?) {
        // Runs only on recreation and only when no presenter is set yet. The placeholder
        // FeedbackItem() and empty date are expected to be overwritten by restoreState. If the
        // class key is missing, presenter stays null and restoreState is not called.
        if (savedInstanceState != null && presenter == null) {
            val className = savedInstanceState.getString("presenterFinalClass")
            if (className != null) {
                // The name comes from onSaveInstanceState's javaClass.name. Class.forName throws
                // ClassNotFoundException for a name it cannot load, and any loaded class not
                // matched below falls back to the base presenter.
                val presenterClass = Class.forName(className)
                presenter = when (presenterClass) {
                    FeedbackFinishedRunningPresenter::class.java -> FeedbackFinishedRunningPresenter(this, FeedbackItem(), "", false)
                    FeedbackFinishedRowingPresenter::class.java -> FeedbackFinishedRowingPresenter(this, FeedbackItem(), "", false)
                    FeedbackFinishedPerformanceTestPresenter::class.java -> FeedbackFinishedPerformanceTestPresenter(this, FeedbackItem(), "", false)
                    else -> FeedbackFinishedPresenter(this, FeedbackItem(), "", false)
                }
            }
            presenter?.restoreState(savedInstanceState)
        }
    }

    /**
     * Both effects depend on scrollY > 0. At the top (0), the separator is gone and the rating
     * layout is transparent; after any downward scroll, both show so content does not blend under
     * the header.
     */
    private fun updateScrollSeparators() {
        binding.topSeparatorView.visibility = if (binding.scrollView.scrollY > 0) View.VISIBLE else View.GONE
        binding.ratingLayout.setBackgroundColor(
            if (binding.scrollView.scrollY > 0) {
                ContextCompat.getColor(JOINApplication.instance, R.color.w)
            } else {
                Color.TRANSPARENT
            }
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentFeedbackFinishedBinding.inflate(inflater, container, false)
        // Restoring here means the presenter exists before onResume calls refreshView.
        restorePresenter(savedInstanceState)
        return binding.getRoot()
    }

    /**
     * Removes the scroll listener that setUpViews adds. The isAlive check matters because calling
     * remove on a dead ViewTreeObserver throws IllegalStateException.
     */
    override fun onPause() {
        binding.scrollView.viewTreeObserver?.let {
            if (it.isAlive) it.removeOnScrollChangedListener(scrollChangedListener)
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Asks the presenter to push its current state to the views on every resume, not only the
        // first.
        presenter?.refreshView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The key "presenterFinalClass" must match the one read in restorePresenter. The presenter
        // writes its own fields into the same Bundle.
        presenter?.let {
            outState.putString("presenterFinalClass", it.javaClass.name)
            it.saveState(outState)
        }
        super.onSaveInstanceState(outState)
    }

    override fun showHeartRateError() {
        scrollToView(binding.ratingEdit)
        binding.ratingEdit.showError(JOINApplication.instance.getString(R.string.U))
    }

    override fun showLeaveWithoutSavingDialog() {
        // The positive button leaves via popBackStack without saving, and the null negative
        // listener only dismisses the dialog.
        val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
        builder.setTitle(R.string.y).setMessage(R.string.f4)
            .setPositiveButton(R.string.K0) { dialog, which -> onFinishConfirmed(dialog, which) }
            .setNegativeButton(R.string.B0, null)
            .create()
            .show()
    }

    override fun setUpViews() {
        binding.closeButton.setOnClickListener(::onDiscardClick)
        binding.saveButton.setOnClickListener(::onSaveClick)
        binding.timeText.text = presenter?.getHeaderText()
        binding.descriptionText.text = presenter?.getScreenTitle()
        // Delete is offered only when the presenter is editing an existing entry.
        binding.deleteTextView.visibility = if (presenter?.isEditing == true) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.deleteTextView.setOnClickListener(::onDeleteRequested)
        if (binding.scrollView.viewTreeObserver != null && binding.scrollView.viewTreeObserver.isAlive) {
            binding.scrollView.viewTreeObserver
                ?.addOnScrollChangedListener(scrollChangedListener)
        }
        binding.ratingSeekBar.setOnSeekBarChangeListener(seekBarChangeListener)
        // Binds the duration bar with the sport's title, or R.string.z6 if there is no presenter,
        // and starts it at the presenter's minutes, or 0.
        binding.timeSeekBarView
            .bind(
                getString(presenter?.getSportTitleRes() ?: R.string.z6),
                presenter?.durationMinutes ?: 0,
                timeSeekBarChangeListener
            )
        binding.timeSeekBarView.styleTopName(JOINApplication.instance.getColor(R.color.j))
        // Shown when hasNoDistance() returns true; any other result, including no presenter, hides
        // it.
        binding.bottomDataContainer.visibility = if (presenter?.hasNoDistance() == true) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.powerEditText.visibility = if (presenter?.isPowerInputVisible() == true) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.distanceEditText.visibility = if (presenter?.isDistanceInputVisible() == true) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.performanceTestDataContainer.visibility = if (presenter?.isPerformanceTestDataVisible() == true) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // Binds the test data header with the presenter's title; a click on it is forwarded to
        // onPerformanceTestHeaderClicked.
        binding.performanceTestDataHeaderView.bind(
            presenter?.getTitle(),
            false,
            true, { view -> onPerformanceTestHeaderClick(view) }
        )
        binding.suggestedWorkoutContainer.visibility = if (presenter?.isEditable == true) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // The switch starts from isRecorded. The click handler reads isChecked after the toggle,
        // so the presenter gets the new state.
        binding.enableSwitch.isChecked = presenter?.isRecorded == true
        binding.enableSwitch.setOnClickListener(::onSuggestedWorkoutToggled)
        val distanceLabel = presenter?.getDistanceLabel(requireContext()) ?: ""
        binding.distanceEditText.topMessage = distanceLabel
        val summaryText = presenter?.getSummaryText(requireContext()) ?: ""
        binding.distanceEditText.placeholder = summaryText
        // Input types and listeners are set last, after all visibility and label setup.
        configureInputTypes()
        bindInputListeners()
    }

    private fun onSuggestedWorkoutToggled(view: View?) {
        presenter?.setRecorded(binding.enableSwitch.isChecked)
    }

    private fun onPerformanceTestHeaderClick(view: View?) {
        presenter?.onPerformanceTestHeaderClicked()
    }

    private fun onDeleteRequested(view: View?) {
        showDeleteDialog()
    }

    private fun onSaveClick(view: View?) {
        // Saving goes through listenKeyboardClosed rather than a direct submit.
        presenter?.listenKeyboardClosed()
    }

    private fun onDiscardClick(view: View?) {
        presenter?.onCloseRequested()
    }

    private fun showDeleteDialog() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
        builder.setTitle(R.string.y)
            .setMessage(R.string.T6)
            .setPositiveButton(R.string.h1) { dialog, which -> onDeleteConfirmed(dialog, which) }
            .setNegativeButton(R.string.B0, null)
            .create()
            .show()
    }

    private fun onDeleteConfirmed(dialog: DialogInterface, which: Int) {
        presenter?.deleteFeedback()
    }

    private fun onFinishConfirmed(dialog: DialogInterface, which: Int) {
        popBackStack()
    }

    /**
     * Posting delays the scroll until pending layout has run, so getY reflects the field's
     * position when an error is shown right after a change in visibility.
     */
    private fun scrollToView(editText: MaterialEditText?) {
        if (editText == null) return
        editText.post { smoothScrollToView(editText) }
    }

    private fun smoothScrollToView(editText: MaterialEditText) {
        // Scrolls to the field's Y within its parent view, with no extra margin.
        binding.scrollView.smoothScrollTo(0, editText.getY().toInt())
    }

    /**
     * Both bounds are rounded before formatting, so 2.4 and 42.2 show as 2 and 42.
     */
    override fun showDistanceRangeError(min: Float, max: Float) {
        scrollToView(binding.distanceEditText)
        binding.distanceEditText.showError(
            getString(R.string.R9, min.roundToInt(), max.roundToInt())
        )
    }

    /**
     * Equal colours return early and leave the background as is. Otherwise a TransitionDrawable
     * crossfades from the current background to a left-to-right gradient with 6 dp corners over
     * 100 ms. After this, the layout's background is that TransitionDrawable, which becomes the
     * first layer of the next call.
     */
    override fun animateBackground(primaryColor: Int, secondaryColor: Int) {
        if (primaryColor == secondaryColor) {
            return
        }
        val drawable = TransitionDrawable(
            arrayOf<Drawable?>(
                binding.seekBarLayout.background,
                GradientDrawable(
                    LEFT_RIGHT,
                    intArrayOf(primaryColor, secondaryColor)
                ).also { it.cornerRadius = DimensionsUtils.dpToPx(6f).toFloat() }.current
            )
        )
        binding.seekBarLayout.background = drawable
        drawable.startTransition(100)
    }

    /**
     * Same gradient as animateBackground, but set at once without a transition.
     */
    override fun setBackgroundGradient(primaryColor: Int, secondaryColor: Int) {
        binding.seekBarLayout.background =
            GradientDrawable(LEFT_RIGHT, intArrayOf(primaryColor, secondaryColor)).also {
                it.cornerRadius = DimensionsUtils.dpToPx(6f).toFloat()
            }
    }

    /**
     * A null message falls back to R.string.A. The dialog can be cancelled and has a single button
     * that only dismisses it.
     */
    override fun showMessage(message: String?) {
        getHostActivity()?.let {
            val builder: AlertDialog.Builder = AlertDialog.Builder(it)
            builder.setTitle(R.string.y)
            builder.setMessage(if (message != null) message else JOINApplication.instance.getString(R.string.A))
            builder.setCancelable(true)
            builder.setPositiveButton(R.string.M0, null)
            builder.create().show()
        }
    }

    /**
     * Sets the keyboard order to heart rate, then test power (emailEdit), then test heart rate
     * (nameEdit), which ends with Done. If bindInputListeners has already run, setText here fires
     * the watchers and sends both values to the presenter.
     */
    override fun fillTestInputs(max20MinPower: String, max20MinHeartRate: String) {
        binding.ratingEdit.editText.inputType = InputType.TYPE_CLASS_NUMBER
        binding.ratingEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT)
        binding.emailEdit.editText.inputType = InputType.TYPE_CLASS_NUMBER
        binding.emailEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT)
        binding.nameEdit.editText.inputType = InputType.TYPE_CLASS_NUMBER
        binding.nameEdit.setImeOptions(EditorInfo.IME_ACTION_DONE)
        binding.emailEdit.setText(max20MinPower)
        binding.nameEdit.setText(max20MinHeartRate)
    }

    override fun showTestPowerError() {
        scrollToView(binding.emailEdit)
        binding.emailEdit.showError(JOINApplication.instance.getString(R.string.g0))
    }

    /**
     * All five fields share the inherited focusChangeListener. Text set before this call does not
     * reach the presenter through the watchers.
     */
    fun bindInputListeners() {
        binding.powerEditText.onFocusChangeListener =
            focusChangeListener
        binding.distanceEditText.onFocusChangeListener =
            focusChangeListener
        binding.ratingEdit.onFocusChangeListener =
            focusChangeListener
        binding.emailEdit.onFocusChangeListener =
            focusChangeListener
        binding.nameEdit.onFocusChangeListener =
            focusChangeListener
        binding.powerEditText.setTextWatcher(powerTextWatcher)
        binding.distanceEditText.setTextWatcher(distanceTextWatcher)
        binding.ratingEdit.setTextWatcher(heartRateTextWatcher)
        binding.emailEdit.setTextWatcher(max20MinPowerTextWatcher)
        binding.nameEdit.setTextWatcher(max20MinHeartRateTextWatcher)
    }

    /**
     * Notifies the presenter, which decides between leaving and the leave-without-saving dialog,
     * and returns false in every case.
     */
    override fun handleBackPress(): Boolean {
        presenter?.onCloseRequested()
        return false
    }

    override fun setDeleteClickable(clickable: Boolean) {
        binding.deleteTextView.isClickable = clickable
    }

    override fun setProgressVisible(visible: Boolean) {
        binding.generalProgressBar.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setSaveEnabled(enabled: Boolean) {
        binding.saveButton.isEnabled = enabled
    }

    override fun setSaveClickable(clickable: Boolean) {
        binding.saveButton.isClickable = clickable
    }

    /**
     * Returns feedbackInput as the field the keyboard handling in the base class works with.
     */
    override fun getKeyboardEditText(): EditText {
        return binding.feedbackInput
    }

    override fun getHostActivity(): Activity? {
        return activity
    }

    /**
     * The positive button calls submit through onRetryConfirmed, and the negative button only
     * dismisses, so the user can change the RPE first.
     */
    override fun showRpeCheckDialog(messageRes: Int) {
        getHostActivity()?.let {
            val builder: AlertDialog.Builder = AlertDialog.Builder(it)
            builder.setTitle(R.string.y)
            builder.setMessage(getString(messageRes))
            builder.setCancelable(true)
            builder.setPositiveButton(R.string.D0) { dialog, which ->
                onRetryConfirmed(
                    dialog,
                    which
                )
            }
            builder.setNegativeButton(R.string.B0, null)
            builder.create().show()
        }
    }

    private fun onRetryConfirmed(dialog: DialogInterface, which: Int) {
        presenter?.submit()
    }

    override fun applyLightStatusBar() {
        updateStatusBarAppearance(true)
    }

    override fun showTestHeartRateError() {
        scrollToView(binding.nameEdit)
        binding.nameEdit?.let {
            it.showError(JOINApplication.instance.getString(R.string.U))
        }
    }

    /**
     * Shows the numeric RPE value next to its name and explanation; the seek bar position itself
     * is set only by the fill methods.
     */
    override fun setRpeDetails(rpe: Rpe, name: String, explanation: String) {
        binding.seekBarText.text = rpe.value.toString()
        binding.labelText.text = name
        binding.valueText.text = explanation
    }

    /**
     * Setting the progress in code fires seekBarChangeListener with fromUser false, so setRpe runs
     * without a haptic tick.
     */
    override fun fillInputs(rpe: Rpe, power: String, heartRate: String) {
        binding.ratingSeekBar.progress = rpe.value
        binding.powerEditText.setText(power)
        binding.ratingEdit.setText(heartRate)
    }

    override fun showPowerError() {
        scrollToView(binding.powerEditText)
        binding.powerEditText.showError(JOINApplication.instance.getString(R.string.g0))
    }

    /**
     * Same as fillInputs, but fills distance instead of power, for sports whose form has a
     * distance field.
     */
    override fun fillInputsWithDistance(rpe: Rpe, distance: String, heartRate: String) {
        binding.ratingSeekBar.progress = rpe.value
        binding.distanceEditText.setText(distance)
        binding.ratingEdit.setText(heartRate)
    }
}

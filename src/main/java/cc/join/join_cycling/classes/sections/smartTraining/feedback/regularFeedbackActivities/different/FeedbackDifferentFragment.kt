/*
 * Shows the workout feedback form (perceived exertion, power, heart rate, distance, ride type,
 * done flag and extra duration) as the passive view of a sport-specific presenter. newInstance
 * picks a cycling, rowing, running or other-sport presenter from the item's sport type and stores
 * it in a field; after recreation, restorePresenter rebuilds it from the class name and state
 * saved in onSaveInstanceState. onCreateView only looks up views, and initInterface then wires the
 * text watchers, seek bar listeners and clicks. User input flows to the presenter, which pushes
 * values, errors, dialogs and colours back through the interface setters. Every view access goes
 * through a safe call, so calls after releaseViews do nothing.
 */
package cc.join.join_cycling.classes.sections.smartTraining.feedback.regularFeedbackActivities.different

import android.app.Activity
import android.app.AlertDialog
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
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat

import cc.join.Rpe
import cc.join.SportType
import cc.join.features.base.BaseFragmentWithKeyboard
import cc.join.features.base.updateStatusBarAppearance
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.materialEditText.MaterialEditText
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton
import cc.join.join_cycling.classes.models.smartTraining.FeedbackItem
import cc.join.join_cycling.classes.sections.smartTraining.availability.AvailabilitySeekBarInterface
import cc.join.join_cycling.classes.utils.DimensionsUtils
import cc.join.join_cycling.classes.views.timeSeekBarView.TimeSeekBarView

import java.util.Locale

class FeedbackDifferentFragment : BaseFragmentWithKeyboard(), FeedbackDifferentInterface {

    /**
     * Set only by newInstance or restorePresenter, never through fragment arguments. A null
     * presenter makes every listener and label lookup fall back to nothing, false or an empty
     * string.
     */
    private var feedbackDifferentBasePresenter: FeedbackDifferentBasePresenter? = null
    private var scrollView: ScrollView? = null
    private var infoButton: ShadeImageButton? = null
    private var titleText: TextView? = null
    private var subtitleText: TextView? = null
    private var powerEditText: MaterialEditText? = null
    private var heartRateEditText: MaterialEditText? = null
    private var distanceEditText: MaterialEditText? = null
    /**
     * Ride type is never typed: initInterface makes its edit text unfocusable, and the continue
     * button opens the presenter's options instead.
     */
    private var typeText: MaterialEditText? = null
    private var continueButton: Button? = null
    private var mLayout: RelativeLayout? = null
    private var headerText: TextView? = null
    private var pointText: TextView? = null
    private var nameText: TextView? = null
    private var descText: TextView? = null
    private var rpeSeekBar: SeekBar? = null
    private var extraNeededSeekBar: TimeSeekBarView? = null
    private var bottomNextButton: Button? = null
    private var progressBar: ProgressBar? = null
    private var frameLayout: ViewGroup? = null
    private var scrollView3Shadow: View? = null
    /**
     * Kept so getKeyboardEditText and initInterface can find views by id outside onCreateView.
     */
    private var mRootView: View? = null
    private var deleteButton: TextView? = null
    private var doWorkoutLayout: RelativeLayout? = null
    private var extraLayout: RelativeLayout? = null
    private var doneText: TextView? = null
    private var doneSwitch: SwitchCompat? = null

    private var powerTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

        }

        override fun afterTextChanged(editable: Editable) {
            // Called after every change, including setText calls from the presenter. Surrounding
            // whitespace is trimmed, so input "  250 " reaches the presenter as "250".
            feedbackDifferentBasePresenter?.onPowerChanged(editable.toString().trim())

        }
    }

    private var heartRateTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

        }

        override fun afterTextChanged(editable: Editable) {
            // Same trimmed hand-off as power, but the presenter method is setHeartRate rather than
            // an on-change callback.
            feedbackDifferentBasePresenter?.setHeartRate(editable.toString().trim())

        }
    }

    private var distanceTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

        }

        override fun afterTextChanged(editable: Editable) {
            // Distance may carry a decimal point (see setupEditTexts), so the presenter receives
            // strings such as "12.5".
            feedbackDifferentBasePresenter?.onDistanceChanged(editable.toString().trim())

        }
    }

    /**
     * Runs on every scroll of scrollView. At scrollY 0 the shadow is hidden and the frame
     * background set to colour 0 (fully transparent); any positive offset shows the shadow and an
     * opaque background.
     */
    private var scrollViewOnScrollChangedListener: ViewTreeObserver.OnScrollChangedListener = ViewTreeObserver.OnScrollChangedListener {
        scrollView3Shadow?.visibility = if ((scrollView?.scrollY ?: 0) > 0) View.VISIBLE else View.GONE
        frameLayout?.setBackgroundColor(if ((scrollView?.scrollY ?: 0) > 0) ContextCompat.getColor(JOINApplication.appContext, R.color.w) else 0)
    }

    /**
     * setRpe from the presenter sets progress and can come back here with fromUser false. The
     * presenter then gets the same value again, but no haptic tick is played.
     */
    private var rpeSeekBarOnSeekBarChangeListener: SeekBar.OnSeekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

            if (fromUser) {
                seekBar.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
            }
            feedbackDifferentBasePresenter?.setRpe(progress)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {

        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {

        }

    }

    /**
     * The gradient shows only while the thumb is dragged; each progress value is passed on as
     * minutes.
     */
    private var extraNeededSeekBarOnSeekBarChangeListener: AvailabilitySeekBarInterface = object : AvailabilitySeekBarInterface {
        override fun onStartTrackingTouch() {
            extraNeededSeekBar?.setGradientVisibility(true)
        }

        override fun onProgressChanged(progress: Int) {
            feedbackDifferentBasePresenter?.setDurationMinutes(progress)
        }

        override fun onStopTrackingTouch() {
            extraNeededSeekBar?.setGradientVisibility(false)
        }
    }

    /**
     * Only acts on a recreated fragment whose presenter field was lost. A stored class name that
     * Class.forName cannot load throws; a loadable name that matches none of the four presenters
     * leaves the presenter null. A fresh presenter starts from an empty FeedbackItem, empty date
     * and edit false, and restoreState then refills it. With no saved state the presenter set by
     * newInstance is kept as is.
     */
    private fun restorePresenter(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            if (feedbackDifferentBasePresenter === null) {
                val feedbackDifferentBasePresenterFinalClassString = savedInstanceState.getString("presenterFinalClass")
                if (feedbackDifferentBasePresenterFinalClassString != null) {
                    val feedbackDifferentBasePresenterFinalClass = Class.forName(
                        feedbackDifferentBasePresenterFinalClassString)
                    if (feedbackDifferentBasePresenterFinalClass == FeedbackDifferentCyclingPresenter::class.java) {
                        feedbackDifferentBasePresenter = FeedbackDifferentCyclingPresenter(this, FeedbackItem(), "", false)
                    } else {
                        if (feedbackDifferentBasePresenterFinalClass == FeedbackDifferentRowingPresenter::class.java) {
                            feedbackDifferentBasePresenter = FeedbackDifferentRowingPresenter(this, FeedbackItem(), "", false)
                        } else {
                            if (feedbackDifferentBasePresenterFinalClass == FeedbackDifferentRunningPresenter::class.java) {
                                feedbackDifferentBasePresenter = FeedbackDifferentRunningPresenter(this, FeedbackItem(), "", false)
                            } else {
                                if (feedbackDifferentBasePresenterFinalClass == FeedbackDifferentOtherSportPresenter::class.java) {
                                    feedbackDifferentBasePresenter = FeedbackDifferentOtherSportPresenter(this, FeedbackItem(), "", false)
                                }
                            }
                        }
                    }
                }
            }

            // Also runs for a presenter that was still present, so saved state always overrides
            // what it held.
            feedbackDifferentBasePresenter?.restoreState(savedInstanceState)
        }
    }

    override fun getKeyboardEditText(): EditText? {
        // This returns null before onCreateView and after releaseViews has cleared mRootView.
        return mRootView?.findViewById<View>(R.id.T6) as EditText?
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is inflated without attaching; the framework adds the returned view to the
        // container.
        val view: View = inflater.inflate(R.layout.U0, container, false)

        // Runs before any view lookup, so the presenter exists when initInterface and onResume
        // need it.
        restorePresenter(savedInstanceState)

        scrollView = view.findViewById<View>(R.id.Hd) as ScrollView?
        infoButton = view.findViewById<View>(R.id.j0) as ShadeImageButton?
        titleText = view.findViewById<View>(R.id.If) as TextView?
        subtitleText = view.findViewById<View>(R.id.a3) as TextView?
        powerEditText = view.findViewById<View>(R.id.zb) as MaterialEditText?
        heartRateEditText = view.findViewById<View>(R.id.L6) as MaterialEditText?
        distanceEditText = view.findViewById<View>(R.id.o3) as MaterialEditText?
        typeText = view.findViewById<View>(R.id.Tc) as MaterialEditText?
        continueButton = view.findViewById<View>(R.id.Uc) as Button?
        mLayout = view.findViewById<View>(R.id.Zd) as RelativeLayout?
        headerText = view.findViewById<View>(R.id.ud) as TextView?
        pointText = view.findViewById<View>(R.id.vd) as TextView?
        nameText = view.findViewById<View>(R.id.qd) as TextView?
        descText = view.findViewById<View>(R.id.nd) as TextView?
        rpeSeekBar = view.findViewById<View>(R.id.M4) as SeekBar?
        extraNeededSeekBar = view.findViewById<View>(R.id.Df) as TimeSeekBarView?
        bottomNextButton = view.findViewById<View>(R.id.M1) as Button?
        progressBar = view.findViewById<View>(R.id.b6) as ProgressBar?
        frameLayout = view.findViewById<View>(R.id.p9) as ViewGroup?
        scrollView3Shadow = view.findViewById<View>(R.id.Rf)
        // All lookups cast to nullable types, so a missing id leaves the field null rather than
        // failing here.
        deleteButton = view.findViewById<View>(R.id.Q2) as TextView?
        doWorkoutLayout = view.findViewById<View>(R.id.E0) as RelativeLayout?
        extraLayout = view.findViewById<View>(R.id.af) as RelativeLayout?
        doneText = view.findViewById<View>(R.id.df) as TextView?
        doneSwitch = view.findViewById<View>(R.id.cf) as SwitchCompat?
        mRootView = view
        return view
    }

    override fun onDestroyView() {
        // The presenter is told first, while super.onDestroyView has not yet run.
        feedbackDifferentBasePresenter?.releaseViews()
        super.onDestroyView()
    }

    override fun onPause() {
        // Matches the registration in initInterface. An observer that is no longer alive cannot
        // take removals, so it is checked first.
        scrollView?.viewTreeObserver?.let {
            if (it.isAlive) it.removeOnScrollChangedListener(scrollViewOnScrollChangedListener)
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        // Every resume, including the first, asks the presenter to push its current state into the
        // views.
        feedbackDifferentBasePresenter?.updateView()
    }

    override fun handleBackPress(): Boolean {
        // Same path as the close button. The return value is always false, so the presenter's
        // onCloseRequested alone decides what the close does.
        feedbackDifferentBasePresenter?.onCloseRequested()

        return false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The key must match the one read in restorePresenter. The runtime class name is stored,
        // so the matching subclass is rebuilt.
        feedbackDifferentBasePresenter?.let { outState.putString("presenterFinalClass", it.javaClass.name) }
        feedbackDifferentBasePresenter?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    private fun setupEditTexts() {
        // Power and heart rate accept only whole numbers. Power moves on to the next field; heart
        // rate and distance close the keyboard.
        powerEditText?.editText?.inputType = InputType.TYPE_CLASS_NUMBER
        powerEditText?.setImeOptions(EditorInfo.IME_ACTION_NEXT)
        heartRateEditText?.editText?.inputType = InputType.TYPE_CLASS_NUMBER
        heartRateEditText?.setImeOptions(EditorInfo.IME_ACTION_DONE)
        // The decimal flag is combined with the number class, so distance is the only field that
        // accepts a fraction such as 42.2.
        distanceEditText?.editText?.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        distanceEditText?.setImeOptions(EditorInfo.IME_ACTION_DONE)
    }

    fun initEditTexts() {
        // focusChangeListener comes from the keyboard-aware base class. Distance gets no focus
        // listener.
        powerEditText?.onFocusChangeListener = focusChangeListener
        heartRateEditText?.onFocusChangeListener = focusChangeListener
        powerEditText?.setTextWatcher(powerTextWatcher)
        heartRateEditText?.setTextWatcher(heartRateTextWatcher)
        distanceEditText?.setTextWatcher(distanceTextWatcher)
    }

    private fun setupTypeface() {
        titleText?.setTypeface(JOINApplication.gothamBookTypeface)
        subtitleText?.setTypeface(JOINApplication.gothamMediumTypeface)
        headerText?.setTypeface(JOINApplication.gothamBlackTypeface)
        pointText?.setTypeface(JOINApplication.gothamBookTypeface)
        nameText?.setTypeface(JOINApplication.gothamBookTypeface)
        descText?.setTypeface(JOINApplication.gothamLightTypeface)
        bottomNextButton?.setTypeface(JOINApplication.gothamLightTypeface)
        deleteButton?.setTypeface(JOINApplication.gothamMediumTypeface)
        doneText?.setTypeface(JOINApplication.gothamLightTypeface)
    }

    private fun scrollToEditText(materialEditText: MaterialEditText?) {
        // Posting defers the scroll until after pending layout, so y is the final position. y is
        // measured within the field's parent.
        materialEditText?.post {
            scrollView?.smoothScrollTo(0, materialEditText.y.toInt())
        }
    }

    override fun initInterface() {
        setupTypeface()

        // Labels come from the presenter, so the presenter must exist before this runs.
        titleText?.text = feedbackDifferentBasePresenter?.actionLabel
        subtitleText?.text = feedbackDifferentBasePresenter?.getHeaderText()

        // Uses the same id as infoButton, so this is the same view, cast as ImageButton.
        val closeBtn = mRootView?.findViewById<View>(R.id.j0) as ImageButton?
        closeBtn?.setOnClickListener {
            feedbackDifferentBasePresenter?.onCloseRequested()
        }

        bottomNextButton?.setOnClickListener {
            // The bottom button does not submit directly; the presenter handles the keyboard close
            // step.
            feedbackDifferentBasePresenter?.listenForKeyboardClose()
        }

        continueButton?.setOnClickListener {
            feedbackDifferentBasePresenter?.showRideTypeOptions()

        }

        // The delete button is visible only in edit mode. It opens the delete
        // confirmation.
        deleteButton?.visibility = if (feedbackDifferentBasePresenter?.isEditing() ?: false) View.VISIBLE else View.GONE

        // Deleting always goes through a confirmation dialog first.
        deleteButton?.setOnClickListener {
            showDiscardDialog()
        }

        scrollView?.let {
            val viewTreeObserver: ViewTreeObserver? = it.viewTreeObserver
            // The listener is added only to a live observer; onPause removes it with the same
            // check.
            if (viewTreeObserver?.isAlive == true) {
                scrollView?.viewTreeObserver?.addOnScrollChangedListener(scrollViewOnScrollChangedListener)
            }
        }

        rpeSeekBar?.setOnSeekBarChangeListener(rpeSeekBarOnSeekBarChangeListener)
        extraNeededSeekBar?.let {
            // The bar starts at the presenter's current minutes, or 0 without a presenter, and
            // reports changes through the listener defined above.
            it.bind(feedbackDifferentBasePresenter?.title, feedbackDifferentBasePresenter?.getDurationMinutes() ?: 0, extraNeededSeekBarOnSeekBarChangeListener)
        }
        extraNeededSeekBar?.setGradientColor(JOINApplication.appContext.getColor(R.color.j))

        // Each visibility flag defaults to false, hiding the section when the presenter is
        // missing.
        typeText?.visibility = if (feedbackDifferentBasePresenter?.isRideTypeInputVisible() ?: false) View.VISIBLE else View.GONE
        typeText?.setEditTextIsFocusable(false)
        typeText?.setUnderlineViewVisible(true)

        distanceEditText?.visibility = if (feedbackDifferentBasePresenter?.isDistanceInputVisible() ?: false) View.VISIBLE else View.GONE
        // Label and placeholder are units-dependent text from the presenter and need a context, so
        // requireContext throws if the fragment is detached.
        distanceEditText?.setTopMessage(feedbackDifferentBasePresenter?.getDistanceLabel(requireContext()) ?: "")
        distanceEditText?.setPlaceholder(feedbackDifferentBasePresenter?.getDistanceSummary(requireContext()) ?: "")
        powerEditText?.visibility = if (feedbackDifferentBasePresenter?.isPowerInputVisible() ?: false) View.VISIBLE else View.GONE
        // Shown only when the presenter reports there are no results.
        doWorkoutLayout?.visibility = if (feedbackDifferentBasePresenter?.hasNoResults() ?: false) View.VISIBLE else View.GONE
        extraLayout?.visibility = if (feedbackDifferentBasePresenter?.isEditable() ?: false) View.VISIBLE else View.GONE
        // The initial state comes from isFlagged; the listener below writes changes through
        // setDone.
        doneSwitch?.isChecked = feedbackDifferentBasePresenter?.isFlagged() ?: false
        doneSwitch?.setOnClickListener {
            // On click the switch has already toggled, so isChecked is the new value.
            val switchBool = doneSwitch?.isChecked ?: false

            feedbackDifferentBasePresenter?.setDone(switchBool)
        }

        // Input types are set before the watchers are attached.
        setupEditTexts()

        initEditTexts()


    }

    private fun showDiscardDialog() {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(R.string.y)
        builder.setMessage(R.string.T6)

        // Confirming deletes through the presenter. The negative button has no listener, so it
        // only dismisses.
        builder.setPositiveButton(R.string.h1, { _, _ ->
            feedbackDifferentBasePresenter?.deleteFeedback()
        })
        builder.setNegativeButton(R.string.B0, null)

        val alert = builder.create()
        alert.show()
    }

    override fun setRpe(point: Rpe) {
        // A value equal to the current progress triggers no change callback.
        rpeSeekBar?.progress = point.value
    }

    override fun setPowerText(valueString: String) {
        powerEditText?.setText(valueString)
    }

    override fun setHeartRateText(valueString: String) {
        heartRateEditText?.setText(valueString)
    }

    override fun setTypeText(valueString: String) {
        // Setting a value also resets the placeholder colour, undoing the red tint from
        // showRideTypeError.
        typeText?.setText(valueString)
        typeText?.setPlaceholderColor(ContextCompat.getColor(JOINApplication.appContext, R.color.j))
    }

    override fun animateBackground(colorFrom: Int, colorTo: Int) {
        // Equal colours skip the work, so repeated calls with one colour add no transition layers.
        if (colorFrom == colorTo) return

        // The current background and the new gradient cross-fade over 100 ms. The next animateBackground
        // call then fades out from this TransitionDrawable.
        val bArray = arrayOfNulls<Drawable>(2)
        // May be a TransitionDrawable left by an earlier call; it becomes the starting layer.
        bArray[0] = mLayout?.background

        val gradient = GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                intArrayOf(colorFrom, colorTo))
        // 6 dp matches setBackgroundGradient, so switching between the two keeps the same corners.
        gradient.cornerRadius = DimensionsUtils.dpToPx(6f).toFloat()
        // For a GradientDrawable, current is the drawable itself.
        bArray[1] = gradient.current
        val trans = TransitionDrawable(bArray)
        mLayout?.background = trans
        // 100 ms fade from the old layer to the new gradient.
        trans.startTransition(100)
    }

    /**
     * Unlike animateBackground, this swaps the background at once, with no transition and no equal-colour
     * check.
     */
    override fun setBackgroundGradient(colorFrom: Int, colorTo: Int) {
        val gradient = GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                intArrayOf(colorFrom, colorTo))
        // Same 6 dp radius as animateBackground.
        gradient.cornerRadius = DimensionsUtils.dpToPx(6f).toFloat()
        mLayout?.background = gradient
    }

    override fun setRpeDetails(point: Rpe, title: String, explanation: String) {
        // Formats with the device locale, so value 7 shows as "7" or as that locale's own digit.
        pointText?.text = String.format(Locale.getDefault(), "%d", point.value)
        nameText?.text = title
        descText?.text = explanation
    }

    override fun setNextEnabled(enabled: Boolean) {
        // Disabling changes the button's look and blocks clicks; setNextClickable below only
        // toggles clicks and leaves the look unchanged.
        bottomNextButton?.isEnabled = enabled
    }

    override fun setNextClickable(enabled: Boolean) {
        bottomNextButton?.isClickable = enabled
    }

    override fun setDeleteClickable(enabled: Boolean) {
        // Clickability only; visibility is set once in initInterface from isEditing.
        deleteButton?.isClickable = enabled
    }

    override fun showPowerError() {
        // Scrolls first, then shows the message on the field.
        scrollToEditText(powerEditText)
        powerEditText?.showError(JOINApplication.appContext.getString(R.string.g0))
    }

    override fun showRideTypeError() {
        scrollToEditText(typeText)
        // Ride type shows no message; only the placeholder colour changes until setTypeText resets
        // it.
        typeText?.setPlaceholderColor(ContextCompat.getColor(JOINApplication.appContext, R.color.s))
    }

    override fun showHeartRateError() {
        scrollToEditText(heartRateEditText)
        // Heart rate has its own fixed message, unlike distance, whose message carries the allowed
        // range.
        heartRateEditText?.showError(JOINApplication.appContext.getString(R.string.U))
    }

    override fun applyLightStatusBar() {
        // A light status bar, set through the shared helper.
        updateStatusBarAppearance(true)
    }

    override fun showErrorDialog(message: String?) {
        val activity = activity
        if (activity != null) {
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(R.string.y)
            // With a null message, a fixed fallback message is shown. Without an activity, nothing is
            // shown.
            builder.setMessage(message ?: JOINApplication.appContext.getString(R.string.A))
            // Cancelable, so back or an outside tap dismisses it like the single button.
            builder.setCancelable(true)
            builder.setPositiveButton(R.string.M0, null)
            val alert = builder.create()
            alert.show()
        }
    }

    override fun releaseViews() {
        // Setters called after this find null fields and do nothing, because every access uses a
        // safe call.
        scrollView = null
        mRootView = null
        frameLayout = null
        scrollView3Shadow = null
        infoButton = null
        titleText = null
        subtitleText = null
        mLayout = null
        headerText = null
        pointText = null
        nameText = null
        descText = null
        rpeSeekBar = null
        extraNeededSeekBar = null
        powerEditText = null
        heartRateEditText = null
        distanceEditText = null
        typeText = null
        continueButton = null
        bottomNextButton = null
        progressBar = null
        doWorkoutLayout = null
        deleteButton = null
    }

    override fun showRangeError(min: Int, max: Int) {
        scrollToEditText(distanceEditText)
        // The limits fill the format string in order, e.g. min 1 and max 300 are inserted as the
        // first and second arguments.
        distanceEditText?.showError(getString(R.string.R9, min, max))
    }

    override fun getHostActivity(): Activity? {
        // Null while the fragment is detached, so the presenter must handle a null host.
        return activity
    }

    override fun setProgressVisible(visible: Boolean) {
        // INVISIBLE keeps the bar's space in the layout, so hiding it does not shift nearby views.
        progressBar?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    override fun setDistanceText(value: String) {
        // Triggers distanceTextWatcher, so the presenter receives the value it just set.
        distanceEditText?.setText(value)
    }

    override fun showLeaveWithoutSavingDialog() {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(R.string.y)
        builder.setMessage(R.string.f4)

        // Confirming leaves the screen at once through popBackStack; nothing is saved here.
        builder.setPositiveButton(R.string.K0, { _, _ ->
            popBackStack()
        })
        builder.setNegativeButton(R.string.B0, null)
        val alert = builder.create()
        alert.show()
    }

    companion object {
        /**
         * A null edit flag counts as false. Any sport other than cycling, rowing or running gets
         * the other-sport presenter. The presenter lives only in a field, so restorePresenter must
         * rebuild it after recreation.
         */
        fun newInstance(feedbackItem: FeedbackItem, date: String, edit: Boolean?): FeedbackDifferentFragment {
            val feedbackFragment = FeedbackDifferentFragment()
            when (feedbackItem.sportType) {
                SportType.CYCLING -> feedbackFragment.feedbackDifferentBasePresenter = FeedbackDifferentCyclingPresenter(feedbackFragment,
                    feedbackItem,
                    date,
                    edit ?: false)
                SportType.ROWING -> feedbackFragment.feedbackDifferentBasePresenter = FeedbackDifferentRowingPresenter(feedbackFragment,
                    feedbackItem,
                    date,
                    edit ?: false)
                SportType.RUNNING -> feedbackFragment.feedbackDifferentBasePresenter = FeedbackDifferentRunningPresenter(feedbackFragment,
                    feedbackItem,
                    date,
                    edit ?: false)
                else -> feedbackFragment.feedbackDifferentBasePresenter = FeedbackDifferentOtherSportPresenter(feedbackFragment,
                    feedbackItem,
                    date,
                    edit ?: false)
            }

            return feedbackFragment
        }
    }
}

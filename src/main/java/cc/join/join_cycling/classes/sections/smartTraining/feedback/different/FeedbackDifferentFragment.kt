/*
 * Shows a screen for entering or editing one training feedback item, with a presenter making every
 * decision and this fragment only drawing views and forwarding input. newInstance picks a cycling,
 * rowing or other-sport presenter from the item's sport type. onCreateView inflates and binds the
 * views, and the presenter then fills them through the FeedbackDifferentInterface methods below.
 * Text watchers, the effort seek bar, the time seek bar, the switch and the dialogs pass user
 * input back to the presenter. Across recreation the presenter's class name and its own state go
 * into the saved bundle, and restorePresenter rebuilds it from them before the views are bound.
 */
package cc.join.join_cycling.classes.sections.smartTraining.feedback.different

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

import cc.join.SportType
import cc.join.features.base.BaseFragmentWithKeyboard
import cc.join.features.base.closeFragment
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.materialEditText.MaterialEditText
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton
import cc.join.join_cycling.classes.models.smartTraining.FeedbackItem
import cc.join.join_cycling.classes.sections.smartTraining.availability.AvailabilitySeekBarInterface
import cc.join.join_cycling.classes.utils.DimensionsUtils
import cc.join.join_cycling.classes.views.timeSeekBarView.TimeSeekBarView
import cc.join.join_cycling.classes.views.topNavigationView.TopNavigationLayout

/**
 * Every method the presenter calls reaches views through nullable fields. A call made before
 * bindViews, or after clearViews has nulled a field, is silently skipped for that view.
 */
class FeedbackDifferentFragment : BaseFragmentWithKeyboard(), FeedbackDifferentInterface {

    /**
     * Set by newInstance on a fresh start or by restorePresenter after recreation. Every use goes
     * through ?., so with no presenter all clicks and edits are ignored.
     */
    private var presenter: FeedbackDifferentBasePresenter? = null

    private var scrollView: ScrollView? = null
    private var progressBar: ProgressBar? = null
    private var topNavigation: TopNavigationLayout? = null
    private var scrollShadow: View? = null
    /**
     * Kept so refreshUi and findInputEditText can look up views that have no dedicated field.
     */
    private var rootView: View? = null

    private var closeButton: ShadeImageButton? = null
    private var titleText: TextView? = null
    private var subtitleText: TextView? = null

    private var headerLayout: RelativeLayout? = null
    private var labelText: TextView? = null
    private var unitText: TextView? = null
    private var valueText: TextView? = null
    private var nameText: TextView? = null
    private var explanationText: TextView? = null
    private var progressSeekBar: SeekBar? = null

    private var rowPanel: RelativeLayout? = null
    private var timeSeekBar: TimeSeekBarView? = null
    private var powerInput: MaterialEditText? = null
    private var heartRateInput: MaterialEditText? = null
    private var typeInput: MaterialEditText? = null
    private var distanceInput: MaterialEditText? = null
    private var deleteButton: Button? = null

    private var confirmButton: Button? = null

    private var helpButton: TextView? = null

    private var extraRow: RelativeLayout? = null
    private var unitLabel: TextView? = null
    private var switchToggle: SwitchCompat? = null

    /**
     * Back handling is left entirely to the presenter, and this method reports false whatever the
     * presenter does.
     */
    override fun onBackPressed(): Boolean {
        presenter?.onBack()
        return false
    }

    /**
     * Looks up each view once from the freshly inflated layout. It must run before refreshUi,
     * because refreshUi and the presenter callbacks only touch these fields.
     */
    private fun bindViews(view: View) {
        scrollView = view.findViewById(R.id.Uf)

        closeButton = view.findViewById(R.id.m0)
        titleText = view.findViewById(R.id.ui)
        subtitleText = view.findViewById(R.id.s3)

        powerInput = view.findViewById(R.id.nd)
        heartRateInput = view.findViewById(R.id.G7)
        distanceInput = view.findViewById(R.id.I3)
        typeInput = view.findViewById(R.id.cf)
        deleteButton = view.findViewById(R.id.df)

        headerLayout = view.findViewById(R.id.mg)
        labelText = view.findViewById(R.id.Gf)
        unitText = view.findViewById(R.id.xf)
        valueText = view.findViewById(R.id.Hf)
        nameText = view.findViewById(R.id.Cf)
        explanationText = view.findViewById(R.id.zf)
        progressSeekBar = view.findViewById(R.id.j5)

        timeSeekBar = view.findViewById(R.id.ni)

        confirmButton = view.findViewById(R.id.a2)
        progressBar = view.findViewById(R.id.M6)
        topNavigation = view.findViewById(R.id.La)
        scrollShadow = view.findViewById(R.id.Fi)
        helpButton = view.findViewById(R.id.j3)
        rowPanel = view.findViewById(R.id.M0)
        extraRow = view.findViewById(R.id.Hh)
        unitLabel = view.findViewById(R.id.Kh)
        switchToggle = view.findViewById(R.id.Jh)

        rootView = view
    }

    /**
     * Power and heart rate take whole numbers, while distance also accepts a decimal point. The
     * keyboard action moves from power to the next field and finishes on heart rate or distance.
     */
    private fun configureInputTypes() {
        powerInput?.getEditText()?.setInputType(InputType.TYPE_CLASS_NUMBER)
        powerInput?.setImeOptions(EditorInfo.IME_ACTION_NEXT)

        heartRateInput?.getEditText()?.setInputType(InputType.TYPE_CLASS_NUMBER)
        heartRateInput?.setImeOptions(EditorInfo.IME_ACTION_DONE)

        distanceInput?.getEditText()?.setInputType(
            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        )
        distanceInput?.setImeOptions(EditorInfo.IME_ACTION_DONE)
    }

    /**
     * Runs at the start of every refreshUi, so the fonts are applied again each time the screen is
     * refreshed.
     */
    private fun applyTypefaces() {
        titleText?.setTypeface(JOINApplication.gothamBoldTypeface)
        subtitleText?.setTypeface(JOINApplication.gothamBookTypeface)

        labelText?.setTypeface(JOINApplication.gothamMediumTypeface)
        unitText?.setTypeface(JOINApplication.gothamBookTypeface)
        valueText?.setTypeface(JOINApplication.gothamBoldTypeface)
        nameText?.setTypeface(JOINApplication.gothamBoldTypeface)
        explanationText?.setTypeface(JOINApplication.gothamBoldTypeface)

        confirmButton?.setTypeface(JOINApplication.gothamBoldTypeface)
        helpButton?.setTypeface(JOINApplication.gothamBookTypeface)
        unitLabel?.setTypeface(JOINApplication.gothamBoldTypeface)
    }

    /**
     * Only runs when there is a saved bundle. A presenter the fragment already holds is kept and
     * only receives restoreState. Otherwise the saved class name picks one of three presenter
     * classes, built with an empty FeedbackItem, an empty date and editing off before restoreState
     * gets the bundle. An unmatched name leaves the presenter null, and Class.forName throws if
     * the name cannot be loaded.
     */
    private fun restorePresenter(bundle: Bundle?) {
        if (bundle != null) {
            if (this.presenter == null) {
                val presenterClassName = bundle.getString("presenterFinalClass")
                if (presenterClassName != null) {
                    val presenterClass = Class.forName(presenterClassName)
                    if (presenterClass == FeedbackDifferentCyclingPresenter::class.java) {
                        this.presenter = FeedbackDifferentCyclingPresenter(this, FeedbackItem(), "", false)
                    } else if (presenterClass == FeedbackDifferentRowingPresenter::class.java) {
                        this.presenter = FeedbackDifferentRowingPresenter(this, FeedbackItem(), "", false)
                    } else if (presenterClass == FeedbackDifferentOtherSportPresenter::class.java) {
                        this.presenter = FeedbackDifferentOtherSportPresenter(this, FeedbackItem(), "", false)
                    }
                }
            }
            this.presenter?.restoreState(bundle)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The presenter is restored before the views are bound. A presenter rebuilt here is
        // therefore in place before any view exists.
        val view = inflater.inflate(R.layout.k1, container, false)
        this.restorePresenter(savedInstanceState)
        this.bindViews(view)
        return view
    }

    override fun onDestroyView() {
        // The presenter is notified while the view is still attached, before the base class tears
        // it down.
        this.presenter?.dismissView()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        this.presenter?.refreshView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        if (presenter != null) {
            // The class name is written before the presenter's own state, so restorePresenter can
            // choose the matching subclass before calling restoreState.
            outState.putString("presenterFinalClass", presenter!!.javaClass.name)
        }
        presenter?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun showErrorDialog(message: String?) {
        // Without an attached activity no dialog is built, and the error is dropped.
        val currentActivity = activity ?: return

        val dialogBuilder = AlertDialog.Builder(currentActivity)
        dialogBuilder.setTitle(R.string.B)
        // A null message falls back to a generic string from the application context.
        dialogBuilder.setMessage(message ?: JOINApplication.appContext.getString(R.string.D))
        dialogBuilder.setCancelable(true)
        dialogBuilder.setPositiveButton(R.string.Y0, null)
        dialogBuilder.create().show()
    }

    override fun setLoading(show: Boolean) {
        // INVISIBLE rather than GONE keeps the spinner's space in the layout, so nothing shifts
        // when loading toggles.
        progressBar?.visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    override fun setConfirmClickable(clickable: Boolean) {
        confirmButton?.setClickable(clickable)
    }

    /**
     * Rebuilds everything the presenter controls: texts, listeners, seek bars and which optional
     * rows are shown. Each visibility test uses == true, so a null presenter hides that view.
     */
    override fun refreshUi() {
        applyTypefaces()

        titleText?.setText(presenter?.getHeader())
        subtitleText?.setText(presenter?.getTitle())

        // The close button is fetched again from rootView as an ImageButton rather than through
        // the closeButton field.
        rootView?.findViewById<ImageButton>(R.id.m0)?.setOnClickListener { onBackClicked() }
        confirmButton?.setOnClickListener { onPrimaryClicked() }
        deleteButton?.setOnClickListener { onDeleteClicked() }

        helpButton?.setVisibility(if (presenter?.isEditing() == true) View.VISIBLE else View.GONE)
        helpButton?.setOnClickListener { onHelpClicked() }

        // takeIf skips registration when the observer is no longer alive, since Android throws
        // IllegalStateException on a dead ViewTreeObserver.
        scrollView?.getViewTreeObserver()?.takeIf { it.isAlive }
            ?.addOnScrollChangedListener(scrollListener)
        progressSeekBar?.setOnSeekBarChangeListener(seekBarListener)

        // A missing presenter gives the time seek bar a null tag and a duration of 0 minutes.
        timeSeekBar?.setup(
            presenter?.getTag(),
            presenter?.getDuration() ?: 0,
            timeSeekBarListener
        )

        timeSeekBar?.setTrackColor(JOINApplication.appContext.getColor(R.color.j))

        typeInput?.setVisibility(if (presenter?.isRefreshing() == true) View.VISIBLE else View.GONE)
        // The type field is shown with its underline but cannot take focus, so it cannot be typed
        // into directly.
        typeInput?.setEditTextIsFocusable(false)
        typeInput?.setUnderlineViewVisible(true)

        distanceInput?.setVisibility(if (presenter?.isBusy() == true) View.VISIBLE else View.GONE)
        // Labels come from the presenter with the current context, and an empty string is used
        // when there is no presenter.
        distanceInput?.setTopMessage(presenter?.getDistanceLabel(requireContext()) ?: "")
        distanceInput?.setPlaceholder(presenter?.getSummaryText(requireContext()) ?: "")

        powerInput?.setVisibility(if (presenter?.isLoading() == true) View.VISIBLE else View.GONE)
        rowPanel?.setVisibility(if (presenter?.isNewItem() == true) View.VISIBLE else View.GONE)
        extraRow?.setVisibility(if (presenter?.isSideFlowEditing() == true) View.VISIBLE else View.GONE)

        switchToggle?.setChecked(presenter?.isItemFlagged() == true)
        // The switch state is read in onSwitchToggled after the click, so the presenter receives
        // the new checked value.
        switchToggle?.setOnClickListener { onSwitchToggled() }

        configureInputTypes()
        attachListeners()
    }

    /**
     * Each input gets its own focus listener instance from keyboardFocusListener.
     */
    fun attachListeners() {
        powerInput?.setOnFocusChangeListener(keyboardFocusListener())
        heartRateInput?.setOnFocusChangeListener(keyboardFocusListener())

        // Get the value of the textField when the text changes
        powerInput?.addTextChangedListener(powerWatcher)
        heartRateInput?.addTextChangedListener(heartRateWatcher)
        distanceInput?.addTextChangedListener(distanceWatcher)
    }

    /**
     * Created at construction, so it already exists when refreshUi registers it on the scroll
     * view's observer.
     */
    private val scrollListener = ViewTreeObserver.OnScrollChangedListener {
        updateScrollShadow()
    }



    /**
     * Fills the three summary texts inside the header in one call.
     */
    override fun showSummary(value: String, name: String, explanation: String) {
        valueText?.setText(value)
        nameText?.setText(name)
        explanationText?.setText(explanation)
    }

    override fun getHostActivity(): Activity? = activity

    /**
     * Scrolls the field into view and shows an error message under the power input.
     */
    override fun showPowerHint() {
        scrollToFieldLater(powerInput)
        powerInput?.showError(
            JOINApplication.appContext.getString(R.string.p0)
        )
    }

    override fun showTypeHint() {
        // This hint has no message; it only recolours the placeholder of the type field, which
        // setType later changes back to R.color.j.
        scrollToFieldLater(typeInput)
        typeInput?.setPlaceholderColor(
            ContextCompat.getColor(JOINApplication.appContext, R.color.x)
        )
    }

    override fun showHeartRateHint() {
        scrollToFieldLater(heartRateInput)
        heartRateInput?.showError(
            JOINApplication.appContext.getString(R.string.c0)
        )
    }

    override fun showDistanceRange(units: Int, totalUnits: Int) {
        // The message formats both numbers into R.string.Mc, so showDistanceRange(5, 42) passes 5
        // and 42 as the two format arguments.
        scrollToFieldLater(distanceInput)
        distanceInput?.showError(
            getString(R.string.Mc, units, totalUnits)
        )
    }

    override fun setProgress(progress: Int) {
        // A programmatic change also reaches seekBarListener with fromUser false, which forwards
        // the value to presenter.setRpe without haptic feedback.
        progressSeekBar?.setProgress(progress)
    }

    override fun setPower(power: String) {
        powerInput?.setText(power)
    }

    override fun setHeartRate(heartRate: String) {
        heartRateInput?.setText(heartRate)
    }

    override fun setDistance(distance: String) {
        distanceInput?.setText(distance)
    }

    override fun setType(type: String) {
        typeInput?.setText(type)
        typeInput?.setPlaceholderColor(
            ContextCompat.getColor(JOINApplication.appContext, R.color.j)
        )
    }

    override fun setConfirmEnabled(enabled: Boolean) {
        confirmButton?.setEnabled(enabled)
    }

    override fun setHelpClickable(clickable: Boolean) {
        helpButton?.setClickable(clickable)
    }

    /**
     * Cross-fades the header from its current background to a left-to-right gradient over 100 ms.
     * Equal colours skip the fade, so animateBackground(c, c) just sets a solid gradient.
     */
    override fun animateBackground(
        startColor: Int,
        endColor: Int
    ) {
        // Equal colours give a solid colour, which is set on the header directly without a
        // cross-fade.
        if (startColor == endColor) {
            setBackgroundGradient(startColor, endColor)
            return
        }

        val colors = arrayOfNulls<Drawable>(2)
        colors[0] = headerLayout?.getBackground()

        val gradient = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            intArrayOf(startColor, endColor)
        )
        // Same 6 dp radius as setBackgroundGradient, so the faded-in result matches a directly set
        // background.
        gradient.cornerRadius = DimensionsUtils.dpToPx(6f)

        // getCurrent on a GradientDrawable returns the drawable itself, so the second layer is
        // this gradient.
        colors[1] = gradient.getCurrent()

        val transitionDrawable = TransitionDrawable(colors)
        headerLayout?.setBackground(transitionDrawable)

        transitionDrawable.startTransition(100)
    }

    override fun setBackgroundGradient(
        startColor: Int,
        endColor: Int
    ) {
        val gradient = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            intArrayOf(startColor, endColor)
        )
        gradient.cornerRadius = DimensionsUtils.dpToPx(6f)
        headerLayout?.background = gradient
    }

    /**
     * Only the positive button leads on to onExitConfirmed and exitScreen. The negative button
     * just dismisses the dialog.
     */
    override fun confirmExit() {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(R.string.B)
        builder.setMessage(R.string.u6)
        builder.setPositiveButton(R.string.W0) { dialog, which ->
            onExitConfirmed()
        }

        builder.setNegativeButton(R.string.N0, null)
        val dialog = builder.create()
        dialog.show()
    }

    override fun close() {
        // Closes through the base fragment helper, passing true.
        closeFragment(true)
    }

    /**
     * Returns null once clearViews has dropped rootView.
     */
    override fun findInputEditText(): EditText? {
        return rootView?.findViewById(R.id.R7)
    }

    /**
     * Drops the listed view references so later presenter calls on them do nothing through the ?.
     * checks.
     */
    override fun clearViews() {
        scrollView = null
        rootView = null
        topNavigation = null
        scrollShadow = null
        closeButton = null
        titleText = null
        subtitleText = null
        headerLayout = null
        labelText = null
        unitText = null
        valueText = null
        nameText = null
        explanationText = null
        progressSeekBar = null
        timeSeekBar = null
        powerInput = null
        heartRateInput = null
        distanceInput = null
        typeInput = null
        deleteButton = null
        confirmButton = null
        helpButton = null
        progressBar = null
        rowPanel = null
    }

    /**
     * Both effects depend on scrollY. At 0 the shadow is GONE and the top bar colour is 0, which
     * is fully transparent. At scrollY 12 the shadow shows and the bar takes R.color.C.
     */
    private fun updateScrollShadow() {
        scrollShadow?.visibility = if ((scrollView?.scrollY ?: 0) > 0) View.VISIBLE else View.GONE
        topNavigation?.setBackgroundColor(
            if ((scrollView?.scrollY ?: 0) > 0)
                ContextCompat.getColor(JOINApplication.appContext, R.color.C)
            else 0
        )
    }

    /**
     * Only afterTextChanged acts, passing the trimmed text, so " 250 " reaches the presenter as
     * "250".
     */
    private val powerWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable) {
            presenter?.onPowerChanged(s.toString().trim())
        }
    }

    private val heartRateWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable) {
            // Same trimming as the power watcher, applied to the heart rate text.
            presenter?.onHeartRateChanged(s.toString().trim())
        }
    }

    private val distanceWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable) {
            // Distance text is passed trimmed as a string, and any decimal parsing is left to the
            // presenter.
            presenter?.onDistanceChanged(s.toString().trim())
        }
    }

    /**
     * Every progress change is forwarded as the RPE value, including those set through
     * setProgress. Only drags by the user also give a haptic tick.
     */
    private val seekBarListener = object : SeekBar.OnSeekBarChangeListener {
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
     * The gradient shows only while the user drags the time bar, and each minute value is passed
     * to the presenter as the duration.
     */
    private val timeSeekBarListener = object : AvailabilitySeekBarInterface {
        override fun onTrackingStarted() {
            timeSeekBar?.setGradientVisibility(true)
        }

        override fun onTimeChanged(timeInMinutes: Int) {
            presenter?.setDuration(timeInMinutes)
        }

        override fun onTrackingStopped() {
            timeSeekBar?.setGradientVisibility(false)
        }
    }

    private fun onBackClicked() {
        presenter?.onBack()
    }

    private fun onPrimaryClicked() {
        presenter?.confirm()
    }

    private fun onDeleteClicked() {
        // The delete button forwards to the presenter's onSetup.
        presenter?.onSetup()
    }

    private fun onHelpClicked() {
        // The help button does not act directly; it asks for confirmation first.
        showDiscardDialog()
    }

    /**
     * Only the positive button reaches onDiscardConfirmed and presenter.deleteFeedback. The
     * negative button dismisses the dialog with no action.
     */
    private fun showDiscardDialog() {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(R.string.B)
        builder.setMessage(R.string.J9)
        builder.setPositiveButton(R.string.m2) { dialog, which ->
            onDiscardConfirmed()
        }

        builder.setNegativeButton(R.string.N0, null)
        val dialog = builder.create()
        dialog.show()
    }

    private fun onDiscardConfirmed() {
        presenter?.deleteFeedback()
    }

    private fun onExitConfirmed() {
        exitScreen()
    }

    private fun onSwitchToggled() {
        // A missing switch counts as unchecked, so setDone(false) is sent.
        presenter?.setDone(switchToggle?.isChecked ?: false)
    }

    /**
     * Smoothly scrolls the scroll view to the top of the given field.
     */
    private fun scrollToField(input: MaterialEditText?) {
        if (input != null) {
            // Scrolls vertically to the field's Y offset inside its parent, keeping the horizontal
            // position at 0.
            scrollView?.smoothScrollTo(0, input.getY().toInt())
        }
    }

    /**
     * Posting to the field's queue delays the scroll until work already queued, such as the layout
     * pass, has run, so getY reflects the field's current place.
     */
    private fun scrollToFieldLater(input: MaterialEditText?) {
        if (input != null) {
            input.post {
                scrollToField(input)
            }
        }
    }

    companion object {
        /**
         * CYCLING and ROWING get their own presenters, and every other sport type gets the
         * other-sport one. A null isEditing is passed as false.
         */
        fun newInstance(
            item: FeedbackItem,
            date: String,
            isEditing: Boolean?
        ): FeedbackDifferentFragment {
            val fragment = FeedbackDifferentFragment()
            when (item.sportType) {
                SportType.CYCLING -> {
                    val presenter: FeedbackDifferentBasePresenter =
                        FeedbackDifferentCyclingPresenter(fragment, item, date, isEditing ?: false)
                    fragment.presenter = presenter
                }

                SportType.ROWING -> {
                    val presenter: FeedbackDifferentBasePresenter =
                        FeedbackDifferentRowingPresenter(fragment, item, date, isEditing ?: false)
                    fragment.presenter = presenter
                }

                else -> {
                    val presenter: FeedbackDifferentBasePresenter =
                        FeedbackDifferentOtherSportPresenter(fragment, item, date, isEditing ?: false)
                    fragment.presenter = presenter
                }
            }
            // The presenter is attached directly rather than through arguments, which is why
            // onSaveInstanceState stores its class name for recreation.
            return fragment
        }
    }
}

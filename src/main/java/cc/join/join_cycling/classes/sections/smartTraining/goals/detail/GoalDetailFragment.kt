/*
 * Shows the detail screen of one training goal and passes every user action and field edit to a
 * presenter, which calls back through GoalDetailInterface to fill fields, toggle views, show
 * errors, dialogs and loading. newInstance and newPreview choose GoalDetailPresenter or
 * GoalPreviewPresenter; when the fragment is recreated, the presenter's class name is read from
 * the saved bundle so the same type is built again before restoreState. View references are
 * nullable fields filled by bindViews in onCreateView and nulled by clearViews. Lifecycle events,
 * activity results and back presses are forwarded to the presenter.
 */
package cc.join.join_cycling.classes.sections.smartTraining.goals.detail

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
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
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat

import cc.join.features.base.BaseActivity
import cc.join.features.base.BaseFragment
import cc.join.features.base.BaseFragmentWithKeyboard
import cc.join.features.base.updateStatusBarAppearance
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.enums.WeekDay
import cc.join.join_cycling.classes.customControls.materialEditText.MaterialEditText
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton
import cc.join.join_cycling.classes.models.goals.Goal

import java.util.HashMap

@Suppress("DEPRECATION", "unused")
class GoalDetailFragment : BaseFragmentWithKeyboard(), GoalDetailInterface {

    /**
     * Null until a factory method or restorePresenter sets it; every use goes through a safe call,
     * so without one the screen stays unfilled and its buttons do nothing.
     */
    private var presenter: GoalDetailPresenter? = null

    private var rootView: View? = null
    private var scrollView: ScrollView? = null
    private var loadingLayout: RelativeLayout? = null
    private var progressBar: ProgressBar? = null
    private var scrollBackgroundView: ViewGroup? = null
    private var shadowView: View? = null
    private var backButton: ShadeImageButton? = null
    private var changeGoalContainer: RelativeLayout? = null
    private var titleText: TextView? = null
    private var subtitleText: TextView? = null
    private var fieldsLayout: LinearLayout? = null
    private var hintText: TextView? = null
    private var dateField: MaterialEditText? = null
    private var numDaysField: MaterialEditText? = null
    private var distanceField: MaterialEditText? = null
    private var elevationField: MaterialEditText? = null
    private var actionContainer: RelativeLayout? = null
    private var primaryButton: Button? = null
    private var noticeText: TextView? = null
    private var confirmButton: Button? = null
    private var secondaryButton: Button? = null

    /**
     * Added in bindListeners and removed in onPause, so it reacts only while the fragment is
     * between those two calls.
     */
    private val scrollListener = ViewTreeObserver.OnScrollChangedListener {
        // The shadow shows, and the header gets a solid color, only once the content is scrolled.
        // At scrollY 0 the header is fully transparent.
        shadowView?.visibility = if (scrollView?.scrollY ?: 0 > 0) View.VISIBLE else View.GONE
        scrollBackgroundView?.setBackgroundColor(
            if ((scrollView?.scrollY ?: 0) > 0) ContextCompat.getColor(JOINApplication.getAppContext(), R.color.w) else Color.TRANSPARENT
        )
    }

    /**
     * All three watchers pass the trimmed text on each edit without parsing it, so blank or
     * partial input still reaches the presenter, which does any checking.
     */
    private val numDaysWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, i: Int, i1: Int, i2: Int) = Unit
        override fun onTextChanged(s: CharSequence, i: Int, i1: Int, i2: Int) = Unit
        override fun afterTextChanged(text: Editable) {
            presenter?.setSessionCount(text.toString().trim())
        }
    }

    private val distanceWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, i: Int, i1: Int, i2: Int) = Unit
        override fun onTextChanged(s: CharSequence, i: Int, i1: Int, i2: Int) = Unit
        override fun afterTextChanged(text: Editable) {
            presenter?.setDistance(text.toString().trim())
        }
    }

    private val elevationWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, i: Int, i1: Int, i2: Int) = Unit
        override fun onTextChanged(s: CharSequence, i: Int, i1: Int, i2: Int) = Unit
        override fun afterTextChanged(text: Editable) {
            presenter?.setElevation(text.toString().trim())
        }
    }

    override fun isKeyboardAware(): Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.W0, container, false)
        // Runs before bindViews so a presenter rebuilt from saved state exists before the
        // presenter-driven setup starts; with no saved state the presenter set by newInstance or
        // newPreview is kept.
        restorePresenter(savedInstanceState)
        bindViews(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Called after super so the presenter starts only once the view exists and bindViews has
        // filled the fields.
        presenter?.onViewCreated()
    }

    override fun onPause() {
        // Removing from a ViewTreeObserver that is no longer alive throws IllegalStateException,
        // hence the isAlive check.
        scrollView?.viewTreeObserver?.let {
            if (it.isAlive) it.removeOnScrollChangedListener(scrollListener)
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including returns from other screens, so the presenter redraws the
        // view each time.
        presenter?.setupView()
    }

    override fun onDestroyView() {
        // The presenter is told the view is closing before the base class finishes its own
        // teardown.
        presenter?.closeView()
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded after super so the presenter can act on results of screens it opened itself.
        presenter?.handleActivityResult(requestCode, resultCode, data)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The concrete class name is stored first so restorePresenter can rebuild the same type; a
        // fragment made by newPreview saves the GoalPreviewPresenter name and comes back as a
        // preview.
        presenter?.let { outState.putString(PRESENTER_CLASS_KEY, it::class.java.name) }
        presenter?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun applyLightStatusBar() {
        updateStatusBarAppearance(true)
    }

    override fun bindListeners() {
        applyTypefaces()
        backButton?.setOnClickListener { onBackClicked() }
        // This button is looked up by id on each call and not kept in a field; it starts the same
        // continue action as primaryButton, and its enabled state is fixed when listeners are
        // bound.
        rootView?.findViewById<Button>(R.id.C2)?.apply {
            isEnabled = presenter?.canContinue() == true
            setOnClickListener { onNextClicked() }
        }
        primaryButton?.setOnClickListener { onPrimaryActionClicked() }
        confirmButton?.setOnClickListener { confirmChanges() }
        secondaryButton?.setOnClickListener { onSecondaryClicked() }
        changeGoalContainer?.setOnClickListener { openGoalsOverview() }
        // Pairs with the removal in onPause.
        scrollView?.viewTreeObserver?.takeIf { it.isAlive }?.addOnScrollChangedListener(scrollListener)
        updateConfirmButton()
        updateFieldVisibility()
        // Must run after updateFieldVisibility: that call sets the date field's focusability from
        // isAvailable, and configureInputs then forces it off.
        configureInputs()
        setupTextWatchers()
        updateActionViews()
    }

    /**
     * The distance and elevation fields get focusChangeListener; the three number fields forward
     * their text to the presenter through the watchers above.
     */
    fun setupTextWatchers() {
        distanceField?.setOnFocusChangeListener(focusChangeListener)
        elevationField?.setOnFocusChangeListener(focusChangeListener)
        numDaysField?.setTextWatcher(numDaysWatcher)
        distanceField?.setTextWatcher(distanceWatcher)
        elevationField?.setTextWatcher(elevationWatcher)
    }

    override fun getKeyboardEditText(): EditText? = rootView?.findViewById(R.id.T6)

    /**
     * Once cleared, every method that updates views becomes a no-op through its safe calls, so
     * late presenter callbacks do not touch a destroyed layout.
     */
    override fun clearViews() {
        rootView = null
        scrollView = null
        loadingLayout = null
        scrollBackgroundView = null
        changeGoalContainer = null
        shadowView = null
        progressBar = null
        backButton = null
        titleText = null
        subtitleText = null
        fieldsLayout = null
        dateField = null
        numDaysField = null
        distanceField = null
        elevationField = null
        actionContainer = null
        primaryButton = null
        noticeText = null
        confirmButton = null
        secondaryButton = null
    }

    override fun getHostActivity(): Activity? = activity

    override fun getFragment(): BaseFragment = this

    /**
     * Does nothing if the fragment is no longer attached to an activity; a null message falls back
     * to a generic string resource, and the positive button has no listener, so it only dismisses.
     */
    override fun showError(message: String?) {
        activity?.let { currentActivity ->
            AlertDialog.Builder(currentActivity).apply {
                setTitle(R.string.y)
                setMessage(message ?: JOINApplication.getAppContext().getString(R.string.A))
                setCancelable(true)
                setPositiveButton(R.string.M0, null)
                create().show()
            }
        }
    }

    override fun setLoading(loading: Boolean) {
        // INVISIBLE keeps the progress bar's space in the layout; touches are blocked on the host
        // only when it is a BaseActivity, and only while loading.
        progressBar?.visibility = if (loading) View.VISIBLE else View.INVISIBLE
        (activity as? BaseActivity)?.setTouchEnabled(!loading)
    }

    override fun showNumDaysError(message: String) {
        // scrollToField posts its scroll, so the error is set first and the scroll follows later
        // on the UI thread.
        scrollToField(numDaysField)
        numDaysField?.showError(message)
    }

    override fun showDistanceError(message: String) {
        scrollToField(distanceField)
        distanceField?.showError(message)
    }

    override fun showElevationError(message: String) {
        scrollToField(elevationField)
        elevationField?.showError(message)
    }

    override fun setPrimaryEnabled(enabled: Boolean) {
        primaryButton?.isEnabled = enabled
    }

    override fun setDate(text: String) {
        dateField?.setText(text)
    }

    /**
     * The callback runs only on the positive button; the negative button has no listener and just
     * closes the dialog.
     */
    override fun confirmPlanCreation(positiveAction: () -> Unit) {
        AlertDialog.Builder(activity).apply {
            setTitle(R.string.a2)
            setMessage(R.string.Y1)
            setPositiveButton(R.string.D0) { _, _ -> positiveAction() }
            setNegativeButton(R.string.B0, null)
            create().show()
        }
    }

    /**
     * Same pattern as confirmPlanCreation, with its own texts: positiveAction runs only when the
     * user confirms.
     */
    override fun confirmGoalReplacement(positiveAction: () -> Unit) {
        AlertDialog.Builder(activity).apply {
            setTitle(R.string.S6)
            setMessage(R.string.R6)
            setPositiveButton(R.string.T0) { _, _ -> positiveAction() }
            setNegativeButton(R.string.B0, null)
            create().show()
        }
    }

    override fun showExitConfirmation() {
        AlertDialog.Builder(activity).apply {
            setTitle(R.string.y)
            setMessage(R.string.f4)
            // The back stack is popped only on confirmation; cancelling leaves the user on this
            // screen.
            setPositiveButton(R.string.K0) { _, _ -> popBackStack() }
            setNegativeButton(R.string.B0, null)
            create().show()
        }
    }

    override fun setConfirmEnabled(enabled: Boolean) {
        confirmButton?.isEnabled = enabled
    }

    /**
     * The missing-value variants scroll to the field and reset its placeholder color, while the
     * error variants show a message instead.
     */
    override fun showDistanceMissing() {
        scrollToField(distanceField)
        distanceField?.resetPlaceholderColor()
    }

    override fun showElevationMissing() {
        scrollToField(elevationField)
        elevationField?.resetPlaceholderColor()
    }

    override fun showNumDaysMissing() {
        scrollToField(numDaysField)
        numDaysField?.resetPlaceholderColor()
    }

    override fun showDateMissing() {
        // The date field is not scrolled to, unlike the other missing-field cases.
        dateField?.resetPlaceholderColor()
    }

    override fun showContent() {
        // Swaps the loading layout for the scrollable content; nothing here switches back.
        loadingLayout?.visibility = View.GONE
        scrollView?.visibility = View.VISIBLE
    }

    /**
     * Copies every label and value from the presenter in one pass; does nothing when there is no
     * presenter.
     */
    override fun populateFields() {
        presenter?.let { active ->
            dateField?.setTopMessage(active.dateSubtitle)
            dateField?.setPlaceholder(active.dateTitle)
            distanceField?.setTopMessage(active.distanceSubtitle)
            elevationField?.setTopMessage(active.elevationSubtitle)
            distanceField?.setPlaceholder(active.distanceTitle)
            elevationField?.setPlaceholder(active.elevationTitle)
            titleText?.text = active.goalName
            subtitleText?.text = active.goalDescription
            hintText?.text = active.trainingPeriodText
            dateField?.setText(active.formattedDate)
            numDaysField?.setText(active.sessionCountText)
            distanceField?.setText(active.distanceText)
            elevationField?.setText(active.elevationText)
        }
    }

    /**
     * Parameters arrive as day, month, year, but DatePickerDialog takes year, month, day, so they
     * are reordered; the month uses the DatePicker's zero-based convention and the picked date
     * goes back in the same day, month, year order.
     */
    override fun showDatePicker(day: Int, month: Int, year: Int) {
        // The presenter is captured here, so the date listener and the min and max limits all use
        // the same instance even if the field changes later.
        val active = presenter ?: return
        activity?.let { currentActivity ->
            DatePickerDialog(
                currentActivity,
                DatePickerDialog.OnDateSetListener { _, selectedYear, selectedMonth, selectedDay ->
                    active.setDate(selectedDay, selectedMonth, selectedYear)
                },
                year,
                month,
                day
            ).apply {
                // Replaces the dialog's negative button with a cancel label that only dismisses,
                // so cancelling never calls setDate.
                setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.B0)) { dialog, which ->
                    if (which == DialogInterface.BUTTON_NEGATIVE) dialog.dismiss()
                }
                // DatePicker limits are epoch milliseconds, so the presenter's minDate and maxDate
                // must be in that unit.
                datePicker.minDate = active.minDate
                datePicker.maxDate = active.maxDate
                show()
            }
        }
    }

    override fun handleBackPress(): Boolean {
        // The presenter decides what back means, for example asking first through
        // showExitConfirmation; false is returned whatever the presenter does.
        presenter?.handleBack()
        return false
    }

    /**
     * Views are found once here and kept in fields; rootView is set last and is later used for
     * one-off lookups by id.
     */
    private fun bindViews(view: View) {
        scrollView = view.findViewById(R.id.Hd)
        backButton = view.findViewById(R.id.j0)
        scrollBackgroundView = view.findViewById(R.id.p9)
        loadingLayout = view.findViewById(R.id.i8)
        changeGoalContainer = view.findViewById(R.id.Z0)
        shadowView = view.findViewById(R.id.Rf)
        progressBar = view.findViewById(R.id.b6)
        titleText = view.findViewById(R.id.n9)
        subtitleText = view.findViewById(R.id.a3)
        fieldsLayout = view.findViewById(R.id.z3)
        hintText = view.findViewById(R.id.B3)
        dateField = view.findViewById(R.id.D2)
        numDaysField = view.findViewById(R.id.Y9)
        distanceField = view.findViewById(R.id.o3)
        elevationField = view.findViewById(R.id.Q3)
        actionContainer = view.findViewById(R.id.nb)
        primaryButton = view.findViewById(R.id.lb)
        noticeText = view.findViewById(R.id.mb)
        confirmButton = view.findViewById(R.id.M1)
        secondaryButton = view.findViewById(R.id.Ic)
        rootView = view
    }

    private fun applyTypefaces() {
        rootView?.findViewById<TextView>(R.id.b1)?.typeface = JOINApplication.gothamBoldTypeface
        rootView?.findViewById<TextView>(R.id.C3)?.typeface = JOINApplication.gothamMediumTypeface
        hintText?.typeface = JOINApplication.gothamMediumTypeface
        titleText?.typeface = JOINApplication.gothamBoldTypeface
        subtitleText?.typeface = JOINApplication.gothamBookTypeface
        primaryButton?.typeface = JOINApplication.gothamMediumTypeface
        noticeText?.typeface = JOINApplication.gothamBookTypeface
        confirmButton?.typeface = JOINApplication.gothamMediumTypeface
        secondaryButton?.typeface = JOINApplication.gothamMediumTypeface
    }

    /**
     * The confirm button shows only for an active goal, and the change-goal row only in a preview;
     * the two checks are separate, so both, one or neither may show.
     */
    private fun updateConfirmButton() {
        presenter?.let { active ->
            confirmButton?.text = active.actionLabel
            confirmButton?.isEnabled = active.isReadyToSave
            // The confirm button shows only for an active goal; the change-goal row only in a
            // preview.
            confirmButton?.visibility = if (active.isActive()) View.VISIBLE else View.GONE
            changeGoalContainer?.visibility = if (active.isPreview()) View.VISIBLE else View.GONE
        }
    }

    /**
     * With no presenter, the safe calls compare to true and fail, so the container and notice are
     * hidden and the primary button is disabled.
     */
    private fun updateActionViews() {
        val active = presenter
        actionContainer?.visibility = if (active?.isVisible() == true) View.VISIBLE else View.GONE
        primaryButton?.isEnabled = active?.isSaveEnabled() == true
        noticeText?.visibility = if (active?.isNotType4 == true) View.VISIBLE else View.GONE
    }

    /**
     * Focusability follows isAvailable for all four fields, and each field's visibility follows
     * its own goal-type check; fieldsLayout is shown only when isType4Goal is true.
     */
    private fun updateFieldVisibility() {
        val active = presenter ?: return
        dateField?.setEditTextIsFocusable(active.isAvailable())
        numDaysField?.setEditTextIsFocusable(active.isAvailable())
        distanceField?.setEditTextIsFocusable(active.isAvailable())
        elevationField?.setEditTextIsFocusable(active.isAvailable())
        fieldsLayout?.visibility = if (active.isType4Goal) View.VISIBLE else View.GONE
        dateField?.visibility = if (active.isDatedGoalType()) View.VISIBLE else View.GONE
        numDaysField?.visibility = if (active.isType5Goal()) View.VISIBLE else View.GONE
        distanceField?.visibility = if (active.isDistanceGoalType()) View.VISIBLE else View.GONE
        elevationField?.visibility = if (active.isElevationGoalType()) View.VISIBLE else View.GONE
    }

    private fun configureInputs() {
        // The date field never takes typed input; its text is set only through setDate and
        // populateFields. A tap opens the date picker.
        dateField?.setEditTextIsFocusable(false)
        // Tapping the date text asks the presenter to open the picker; the presenter then calls
        // showDatePicker with the starting date.
        dateField?.editText?.setOnClickListener { presenter?.openDatePicker() }
        // Hidden only when the presenter is a preview; with no presenter the comparison fails and
        // the underline stays hidden.
        dateField?.setUnderlineViewVisible(presenter?.isPreview() == false)
        // TYPE_CLASS_NUMBER without sign or decimal flags accepts digits only, so these fields
        // take whole numbers.
        numDaysField?.editText?.inputType = InputType.TYPE_CLASS_NUMBER
        numDaysField?.setImeOptions(EditorInfo.IME_ACTION_NEXT)
        distanceField?.editText?.inputType = InputType.TYPE_CLASS_NUMBER
        distanceField?.setImeOptions(EditorInfo.IME_ACTION_NEXT)
        elevationField?.editText?.inputType = InputType.TYPE_CLASS_NUMBER
        // The elevation field is last in the chain, so its keyboard action is Done rather than
        // Next.
        elevationField?.setImeOptions(EditorInfo.IME_ACTION_DONE)
    }

    private fun onPrimaryActionClicked() {
        presenter?.onContinueClicked()
    }

    private fun onSecondaryClicked() {
        presenter?.onSecondaryClicked()
    }

    /**
     * Does the same as onPrimaryActionClicked; both buttons start the same continue action.
     */
    private fun onNextClicked() {
        presenter?.onContinueClicked()
    }

    private fun confirmChanges() {
        // The confirm button goes through the presenter's field checks, which can call back into
        // the show*Error or show*Missing methods.
        presenter?.checkFieldsAndContinue()
    }

    private fun onBackClicked() {
        presenter?.handleBack()
    }

    private fun openGoalsOverview() {
        presenter?.openGoalsOverview()
    }

    /**
     * Posted so the field has been laid out and its position is known; x centres the field
     * horizontally, e.g. left 40 and right 1040 in a 1080-wide scroll view give (40 + 1040 − 1080)
     * / 2 = 0.
     */
    private fun scrollToField(field: MaterialEditText?) {
        field?.post {
            scrollView?.smoothScrollTo(
                (field.left + field.right - (scrollView?.width ?: 0)) / 2,
                field.y.toInt()
            )
        }
    }

    /**
     * A presenter already present is kept and only receives restoreState; otherwise the saved
     * class name picks the type, and any other or missing name leaves the presenter null.
     */
    private fun restorePresenter(savedInstanceState: Bundle?) {
        savedInstanceState?.let { state ->
            if (presenter == null) {
                presenter = when (state.getString(PRESENTER_CLASS_KEY)?.let { Class.forName(it) }) {
                    GoalDetailPresenter::class.java -> GoalDetailPresenter(this)
                    GoalPreviewPresenter::class.java -> GoalPreviewPresenter(this)
                    else -> null
                }
            }
            presenter?.restoreState(state)
        }
    }

    companion object {
        /**
         * Bundle key under which onSaveInstanceState stores the presenter's class name.
         */
        private const val PRESENTER_CLASS_KEY = "presenterFinalClass"

        /**
         * Builds the editable detail screen for a goal, with optional per-weekday values passed to
         * GoalDetailPresenter.
         */
        fun newInstance(selectedGoal: Goal, weekDays: HashMap<WeekDay, Int>?) =
            GoalDetailFragment().also { fragment ->
                fragment.presenter = GoalDetailPresenter(fragment, selectedGoal, weekDays)
            }

        /**
         * Builds the preview screen; GoalPreviewPresenter shows the change-goal row and keeps the
         * date underline hidden.
         */
        fun newPreview(selectedGoal: Goal) =
            GoalDetailFragment().also { fragment ->
                fragment.presenter = GoalPreviewPresenter(fragment, selectedGoal)
            }
    }
}

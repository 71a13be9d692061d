/*
 * A form screen for reviewing power and heart rate values. Here, power and threshold heart rate
 * are always filled together, while resting and maximum heart rate can be shown or hidden. One of
 * several presenters drives it, chosen by a companion factory or rebuilt after recreation. The
 * fragment acts as a passive view: onCreateView binds view references, and the presenter,
 * constructed with this fragment, gets callbacks through the view interface to set up listeners,
 * fill fields, show titles, errors, dialogs and loading. Text watchers forward each edit to the
 * presenter and enable the save button. The presenter's class name goes into the saved state so a
 * recreated fragment can rebuild the same presenter type.
 */
package cc.join.join_cycling.classes.sections.smartTraining.athleticProfile.review

import android.app.Activity
import android.app.AlertDialog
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
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat

import cc.join.FeedbackId
import cc.join.features.base.BaseActivity
import cc.join.features.base.BaseFragmentWithKeyboard
import cc.join.features.base.updateStatusBarAppearance
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.materialEditText.MaterialEditText
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton
import cc.join.join_cycling.classes.sections.smartTraining.athleticProfile.review.reviewDataDetected.AthleticProfileReviewDataDetectedPresenter
import cc.join.join_cycling.classes.sections.smartTraining.athleticProfile.review.reviewTrainingStatistics.AthleticProfileReviewTrainingStatisticsPresenter
import cc.join.join_cycling.classes.sections.smartTraining.athleticProfile.review.reviewWorkoutDetail.AthleticProfileReviewWorkoutDetailPresenter
import cc.join.join_cycling.classes.sections.smartTraining.athleticProfile.review.reviewWorkoutExport.AthleticProfileReviewWorkoutExportPresenter

class AthleticProfileReviewFragment : BaseFragmentWithKeyboard(), AthleticProfileReviewInterface {

    /**
     * Set by a companion factory, or by restorePresenter after recreation. When it is null, every
     * presenter call below is skipped through the safe calls.
     */
    private var presenter: AthleticProfileReviewPresenter? = null
    private var scrollView: ScrollView? = null
    /**
     * The inflated root from onCreateView. getKeyboardEditText and setUpViews look up views on it
     * later, and it becomes null after releaseViews.
     */
    private var rootView: View? = null
    private var containerLayout: ViewGroup? = null
    private var scrollShadowView: View? = null
    private var overlayLayout: RelativeLayout? = null
    private var backButton: ShadeImageButton? = null
    private var titleTextView: TextView? = null
    private var subtitleTextView: TextView? = null
    private var powerEditText: MaterialEditText? = null
    private var heartRateEditText: MaterialEditText? = null
    private var restingHeartRateEditText: MaterialEditText? = null
    private var maximumHeartRateEditText: MaterialEditText? = null
    private var helpButton: TextView? = null
    private var saveSettingsButton: Button? = null
    private var progressBar: ProgressBar? = null

    // Shows the header shadow and background once the content is scrolled
    private val scrollViewChangedListener: ViewTreeObserver.OnScrollChangedListener =
        ViewTreeObserver.OnScrollChangedListener {
            // scrollY is read separately in both lines. A missing scroll view counts as 0, so the
            // shadow hides and the background turns transparent.
            scrollShadowView?.visibility = if ((scrollView?.scrollY ?: 0) > 0) View.VISIBLE else View.GONE
            containerLayout?.setBackgroundColor(if ((scrollView?.scrollY ?: 0) > 0) ContextCompat.getColor(JOINApplication.appContext, R.color.w) else Color.TRANSPARENT)
        }

    /**
     * Each of the four watchers acts only in afterTextChanged. It passes the whole current text to
     * the presenter and enables the save button; nothing in this class disables that button again.
     */
    private val powerTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable) {
            presenter?.setPowerFromText(s.toString())
            saveSettingsButton?.isEnabled = true
        }
    }

    private val heartRateTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable) {
            presenter?.setHeartRateFromText(s.toString())
            saveSettingsButton?.isEnabled = true
        }
    }

    /**
     * Routes to onMaxHeartRateChanged instead of a set-from-text setter. The save button is
     * enabled the same way.
     */
    private val maximumHeartRateTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable) {
            presenter?.onMaxHeartRateChanged(s.toString())
            saveSettingsButton?.isEnabled = true
        }
    }

    private val restingHeartRateTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable) {
            presenter?.onRestHeartRateChanged(s.toString())
            saveSettingsButton?.isEnabled = true
        }
    }

    /**
     * Each getter trims the field's text and returns an empty string when the field is released or
     * has no text, so callers never get null.
     */
    override fun getPowerInput(): String = powerEditText?.text?.trim()?.toString() ?: ""

    override fun getHeartRateInput(): String = heartRateEditText?.text?.trim()?.toString() ?: ""

    override fun getMaxHeartRateInput(): String = maximumHeartRateEditText?.text?.trim()?.toString() ?: ""

    override fun getRestHeartRateInput(): String = restingHeartRateEditText?.text?.trim()?.toString() ?: ""

    /**
     * Looked up by id on every call instead of being cached. It returns null once releaseViews has
     * cleared rootView.
     */
    override fun getKeyboardEditText(): EditText? = rootView?.findViewById(R.id.T6)

    override fun getHostActivity(): Activity? = activity

    /**
     * Asks the presenter to close the screen, then returns false whatever happens. With no
     * presenter nothing is called, and the result is still false.
     */
    override fun handleBackPress() = (presenter?.closeScreen() ?: Unit).let { false }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The local name shadows the rootView field. configureViews stores this same view into
        // that field.
        val rootView = inflater.inflate(R.layout.E0, container, false)
        // Runs before views are bound, so a recreated fragment has a presenter again early. A
        // factory-set presenter is kept because restorePresenter acts only when presenter is null.
        restorePresenter(savedInstanceState)
        configureViews(rootView)
        return rootView
    }

    override fun onDestroyView() {
        // The presenter is told first, while the view references still exist, and then the base
        // class tears down.
        presenter?.releaseViews()
        super.onDestroyView()
    }

    override fun onPause() {
        // Removes the scroll listener that setUpViews adds. isAlive is checked because a
        // ViewTreeObserver that is no longer alive throws on removal.
        scrollView?.viewTreeObserver?.let {
            if (it.isAlive) it.removeOnScrollChangedListener(scrollViewChangedListener)
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Called on every resume, including the first one after creation.
        presenter?.reset()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stores the concrete presenter class under presenterFinalClass, the key restorePresenter
        // reads back. saveState then adds the presenter's own data to the same bundle.
        presenter?.let { outState.putString("presenterFinalClass", it::class.java.name) }
        presenter?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    /**
     * Only binds references. Listeners, input types and typefaces are applied later in setUpViews.
     */
    private fun configureViews(rootView: View) {
        scrollView = rootView.findViewById(R.id.Hd)
        backButton = rootView.findViewById(R.id.j0)
        titleTextView = rootView.findViewById(R.id.If)
        subtitleTextView = rootView.findViewById(R.id.a3)
        powerEditText = rootView.findViewById(R.id.zb)
        heartRateEditText = rootView.findViewById(R.id.L6)
        restingHeartRateEditText = rootView.findViewById(R.id.Cc)
        maximumHeartRateEditText = rootView.findViewById(R.id.L8)
        helpButton = rootView.findViewById(R.id.N4)
        saveSettingsButton = rootView.findViewById(R.id.M1)
        progressBar = rootView.findViewById(R.id.b6)
        containerLayout = rootView.findViewById(R.id.p9)
        scrollShadowView = rootView.findViewById(R.id.Rf)
        overlayLayout = rootView.findViewById(R.id.i8)
        this.rootView = rootView
    }

    // Recreates the presenter from the class name stored in onSaveInstanceState
    private fun restorePresenter(savedInstanceState: Bundle?) {
        // Does nothing on a fresh start with a null bundle, or when a factory has already set a
        // presenter.
        if (savedInstanceState != null && presenter == null) {
            val presenterClassName = savedInstanceState.getString("presenterFinalClass")
            if (presenterClassName != null) {
                // Matches the loaded class against four presenter types; any other class yields
                // null and leaves the fragment without a presenter. Rebuilt presenters use the
                // shorter constructors, and the training statistics one gets null for both initial
                // values, so any other state must come from restoreState.
                when (Class.forName(presenterClassName)) {
                    AthleticProfileReviewWorkoutDetailPresenter::class.java -> AthleticProfileReviewWorkoutDetailPresenter(this)
                    AthleticProfileReviewWorkoutExportPresenter::class.java -> AthleticProfileReviewWorkoutExportPresenter(this)
                    AthleticProfileReviewDataDetectedPresenter::class.java -> AthleticProfileReviewDataDetectedPresenter(this)
                    AthleticProfileReviewTrainingStatisticsPresenter::class.java -> AthleticProfileReviewTrainingStatisticsPresenter(this, null, null)
                    else -> null
                }.let { presenter = it }
            }
            // Runs only when a presenter was built above.
            presenter?.restoreState(savedInstanceState)
        }
    }

    override fun applyLightStatusBar() = updateStatusBarAppearance(true)

    /**
     * A null message falls back to a generic string resource. Nothing is shown when the fragment
     * has no activity.
     */
    override fun showError(message: String?) {
        activity?.run {
            AlertDialog.Builder(this)
                .setTitle(R.string.y)
                .setMessage(message ?: JOINApplication.appContext.getString(R.string.A))
                .setCancelable(true)
                .setPositiveButton(R.string.M0, null)
                .create()
                .show()
        }
    }

    /**
     * The scroll is posted, so the error text is set first and the scroll runs later on the main
     * thread.
     */
    override fun showPowerError(message: String) {
        scrollToErrorField(powerEditText)
        powerEditText?.showError(message)
    }

    override fun showHeartRateError(message: String) {
        scrollToErrorField(heartRateEditText)
        heartRateEditText?.showError(message)
    }

    override fun setMaxHeartRateVisible(visible: Boolean) {
        // GONE removes the field from the layout, so the views below it move up.
        maximumHeartRateEditText?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setRestHeartRateVisible(visible: Boolean) {
        restingHeartRateEditText?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Only the positive button calls back into the presenter. Cancelling with back or an outside
     * tap just closes the dialog.
     */
    override fun showHelpDialog() {
        activity?.run {
            AlertDialog.Builder(this)
                .setTitle(R.string.W)
                .setMessage(R.string.V)
                .setCancelable(true)
                .setPositiveButton(R.string.M0) { _, _ -> presenter?.onHelpDialogConfirmed() }
                .create()
                .show()
        }
    }

    override fun showLeaveWithoutSavingDialog() {
        // Only confirming calls onLeaveWithoutSavingConfirmed. The negative button just dismisses,
        // and the user stays on the screen.
        AlertDialog.Builder(activity)
            .setTitle(R.string.y)
            .setMessage(R.string.f4)
            .setPositiveButton(R.string.K0) { _, _ -> presenter?.onLeaveWithoutSavingConfirmed() }
            .setNegativeButton(R.string.B0, null)
            .create()
            .show()
    }

    override fun setLoading(loading: Boolean) {
        // INVISIBLE keeps the bar's space in the layout. Touch is switched off while loading, but
        // only when the host is a BaseActivity.
        progressBar?.visibility = if (loading) View.VISIBLE else View.INVISIBLE
        (activity as? BaseActivity)?.setTouchEnabled(!loading)
    }

    /**
     * Unlike showHeartRateError, this shows no message. It scrolls to the field and calls
     * resetPlaceholderColor on it.
     */
    override fun markHeartRateMissing() {
        scrollToErrorField(heartRateEditText)
        heartRateEditText?.resetPlaceholderColor()
    }

    override fun markPowerMissing() {
        scrollToErrorField(powerEditText)
        // Same handling as markHeartRateMissing, applied to the power field.
        powerEditText?.resetPlaceholderColor()
    }

    override fun setUpViews() {
        // The back button is found again by id as an ImageButton instead of through the backButton
        // field. configureInputs runs before configureFieldListeners.
        configureTypeFaces()
        rootView?.findViewById<ImageButton>(R.id.j0)?.setOnClickListener { onClickBackButton(it) }
        // Added only while the observer is alive, because adding to a dead observer throws.
        scrollView?.viewTreeObserver?.takeIf { it.isAlive }?.addOnScrollChangedListener(scrollViewChangedListener)
        helpButton?.setOnClickListener {
            presenter?.showWorkoutExplanation()
        }
        saveSettingsButton?.setOnClickListener { onClickConfirmationButton(it) }
        configureInputs()
        configureFieldListeners()
    }

    override fun fillThresholdFields() {
        // Zero counts as no value. For example, power 0 gives an empty field, while 250 gives the
        // text 250.
        powerEditText?.setText(if (presenter?.power == 0) "" else presenter?.power.toString())
        heartRateEditText?.setText(if (presenter?.heartRate == 0) "" else presenter?.heartRate.toString())
    }

    override fun showTitles() {
        titleTextView?.text = presenter?.getTitle()
        subtitleTextView?.text = presenter?.getSubtitle()
    }

    override fun hideKeyboardOverlay() {
        overlayLayout?.visibility = View.GONE
    }

    override fun fillRestAndMaxHeartRateFields() {
        // Same rule as fillThresholdFields: a resting rate of 0 leaves the field empty, while 55
        // shows 55.
        restingHeartRateEditText?.setText(if (presenter?.restHeartRate == 0) "" else presenter?.restHeartRate.toString())
        maximumHeartRateEditText?.setText(if (presenter?.maxHeartRate == 0) "" else presenter?.maxHeartRate.toString())
    }

    override fun releaseViews() {
        // Clears every view reference. After this, the methods that use safe calls on these fields
        // do nothing.
        scrollView = null
        rootView = null
        containerLayout = null
        scrollShadowView = null
        overlayLayout = null
        backButton = null
        titleTextView = null
        subtitleTextView = null
        powerEditText = null
        heartRateEditText = null
        restingHeartRateEditText = null
        maximumHeartRateEditText = null
        helpButton = null
        saveSettingsButton = null
        progressBar = null
    }

    /**
     * Focus changes go to the keyboard handling of the base fragment. Watchers are attached only
     * here, after the inputs are configured in setUpViews.
     */
    fun configureFieldListeners() {
        // All four fields share the base fragment's focusChangeListener.
        powerEditText?.onFocusChangeListener = focusChangeListener
        heartRateEditText?.onFocusChangeListener = focusChangeListener
        restingHeartRateEditText?.onFocusChangeListener = focusChangeListener
        maximumHeartRateEditText?.onFocusChangeListener = focusChangeListener
        powerEditText?.setTextWatcher(powerTextWatcher)
        heartRateEditText?.setTextWatcher(heartRateTextWatcher)
        restingHeartRateEditText?.setTextWatcher(restingHeartRateTextWatcher)
        maximumHeartRateEditText?.setTextWatcher(maximumHeartRateTextWatcher)
    }

    private fun configureInputs() {
        // All four fields accept only digits. The three heart rate fields offer Next on the
        // keyboard, and power offers Done.
        heartRateEditText?.editText?.inputType = InputType.TYPE_CLASS_NUMBER
        heartRateEditText?.imeOptions = EditorInfo.IME_ACTION_NEXT
        restingHeartRateEditText?.editText?.inputType = InputType.TYPE_CLASS_NUMBER
        restingHeartRateEditText?.imeOptions = EditorInfo.IME_ACTION_NEXT
        maximumHeartRateEditText?.editText?.inputType = InputType.TYPE_CLASS_NUMBER
        maximumHeartRateEditText?.imeOptions = EditorInfo.IME_ACTION_NEXT
        powerEditText?.editText?.inputType = InputType.TYPE_CLASS_NUMBER
        powerEditText?.imeOptions = EditorInfo.IME_ACTION_DONE
    }

    private fun configureTypeFaces() {
        // Typefaces come from shared fields on the application class.
        titleTextView?.typeface = JOINApplication.gothamBoldTypeface
        subtitleTextView?.typeface = JOINApplication.gothamBookTypeface
        saveSettingsButton?.typeface = JOINApplication.gothamMediumTypeface
        helpButton?.typeface = JOINApplication.gothamMediumTypeface
    }

    private fun scrollToErrorField(target: View?) {
        // The posted block runs after the current main-thread work, so the view's position is read
        // later.
        target?.post {
            smoothScrollToView(target)
        }
    }

    private fun smoothScrollToView(view: View?) {
        // View.y is measured from the view's parent, so the scroll target matches only when that
        // parent is the scrolled content.
        scrollView?.smoothScrollTo(0, view!!.y.toInt())
    }

    private fun onClickBackButton(viewClicked: View) {
        // The back button and handleBackPress both end in closeScreen.
        presenter?.closeScreen()
    }

    private fun onClickConfirmationButton(viewClicked: View) {
        // In this class the button's only effect is calling setKeyboardListener on the presenter.
        presenter?.setKeyboardListener()
    }

    companion object {
        /**
         * Each factory creates the fragment and sets its presenter inside apply, passing the
         * fragment in as the presenter's view.
         */
        fun newDataDetectedInstance(id: FeedbackId) = AthleticProfileReviewFragment().apply {
            presenter = AthleticProfileReviewDataDetectedPresenter(this, id)
        }

        fun newTrainingStatisticsInstance(initialPower: Int?, initialHeartRate: Int?) =
            AthleticProfileReviewFragment().apply {
                presenter = AthleticProfileReviewTrainingStatisticsPresenter(this, initialPower, initialHeartRate)
            }

        fun newWorkoutDetailInstance(initialPower: Int?, initialHeartRate: Int?) = AthleticProfileReviewFragment().apply {
            presenter = AthleticProfileReviewWorkoutDetailPresenter(this, initialPower, initialHeartRate)
        }

        fun newHeartRateExportInstance(initialPower: Int?, initialHeartRate: Int?) = AthleticProfileReviewFragment().apply {
            // The two export factories differ only in the RequiredField value: HEART_RATE here,
            // POWER below.
            presenter = AthleticProfileReviewWorkoutExportPresenter(this, AthleticProfileReviewWorkoutExportPresenter.RequiredField.HEART_RATE, initialPower, initialHeartRate)
        }

        fun newPowerExportInstance(initialPower: Int?, initialHeartRate: Int?) = AthleticProfileReviewFragment().apply {
            presenter = AthleticProfileReviewWorkoutExportPresenter(this, AthleticProfileReviewWorkoutExportPresenter.RequiredField.POWER, initialPower, initialHeartRate)
        }
    }
}

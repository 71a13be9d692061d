/*
 * Runs a manual workout feedback form: an effort (RPE) seek bar on a gradient card, a time seek
 * bar, power and heart rate fields, a ride type field, and delete and confirm actions. The
 * fragment holds no form logic of its own; each user event goes to a ManualFeedbackBasePresenter,
 * which drives the screen back through the ManualFeedbackInterface methods such as setupView,
 * setRPEInfo, the show-error calls and enableProgressBar. The presenter is picked by sport type in
 * instantiate. On recreation its class name is read from the saved bundle and rebuilt in
 * restoreState. View references are released only through cleanViewHierarchy.
 */
package cc.join.join_cycling.classes.sections.smartTraining.feedback.manualFeedback

import android.app.Activity
import android.app.AlertDialog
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

import androidx.core.content.ContextCompat

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.materialEditText.MaterialEditText
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton
import cc.join.join_cycling.classes.enums.SportType
import cc.join.join_cycling.classes.extensions.setStatusBarLightMode
import cc.join.join_cycling.classes.models.smartTraining.FeedbackItem
import cc.join.join_cycling.classes.sections.common.BaseActivity
import cc.join.join_cycling.classes.sections.common.BaseFragmentWithKeyboard
import cc.join.join_cycling.classes.sections.smartTraining.availability.AvailabilitySeekBarInterface
import cc.join.join_cycling.classes.utils.DimensionsUtils
import cc.join.join_cycling.classes.views.timeSeekBarView.TimeSeekBarView
import cc.join.join_cycling.classes.views.topNavigationView.TopNavigationLayout

class ManualFeedbackFragment: BaseFragmentWithKeyboard(), ManualFeedbackInterface {

    companion object {
        /**
         * Value in dp, converted to pixels each time a gradient is built.
         */
        private const val GRADIENT_CORNER_RADIUS = 6f
        /**
         * Duration in milliseconds passed to TransitionDrawable.startTransition.
         */
        private const val GRADIENT_TRANSITION_DURATION = 100

        /**
         * A null isEditing is treated as false. A CYCLING item gets the cycling presenter, and
         * every other sport type gets the other-sport presenter.
         */
        fun instantiate(feedbackItem: FeedbackItem, date: String, isEditing: Boolean? = false): ManualFeedbackFragment {

            val fragment = ManualFeedbackFragment()

            //Instantiate the presenter
            val finalPresenter = when(feedbackItem.sportType) {
                SportType.CYCLING -> ManualFeedbackCyclingPresenter(fragment, feedbackItem, date, isEditing ?: false)

                else -> ManualFeedbackOtherSportPresenter(fragment, feedbackItem, date, isEditing ?: false)
            }

            // The presenter is attached before the fragment is shown, so restoreState builds its
            // own presenter only when this field is still null.
            fragment.presenter = finalPresenter

            return fragment
        }
    }

    //Main ScrollView
    private var scrollView: ScrollView? = null

    // Root view
    private var rootView: View? = null

    // Top navigation
    private var topNavigationLayout: TopNavigationLayout? = null
    private var navigationSeparator: View? = null

    //Back button
    private var backButton: ShadeImageButton? = null

    // Main texts
    private var titleTextView: TextView? = null
    private var descriptionTextView: TextView? = null

    //RPE EXPLANATION
    private var rpeSeekBarContainer: RelativeLayout? = null
    private var rpeTitleTextView: TextView? = null
    private var rpeDescriptionTextView: TextView? = null
    private var rpeValueTextView: TextView? = null
    private var rpeNameTextView: TextView? = null
    private var rpeExplanationTextView: TextView? = null
    private var rpeSeekBar: SeekBar? = null

    // Time seek bar
    private var timeSeekBarView: TimeSeekBarView? = null

    //Helper fields
    private var powerEditText: MaterialEditText? = null
    private var heartRateEditText: MaterialEditText? = null
    private var rideTypeEditText: MaterialEditText? = null
    private var rideTypeHelperButton: Button? = null

    // Delete text view
    private var deleteTextView: TextView? = null

    //Confirm button
    private var confirmButton: Button? = null

    //Progress bar
    private var progressBar: ProgressBar? = null

    //Presenter
    private var presenter: ManualFeedbackBasePresenter? = null

    //Data container
    private var bottomDataContainer: RelativeLayout? = null

    /**
     * The layout is inflated without attaching, as the fragment manager adds the returned view
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_manual_feedback, container, false)

        // State is restored before views are bound. restoreState touches no views, so the
        // presenter gets its data back before any view callback can reach it.
        restoreState(savedInstanceState)

        bindViews(view)

        return view
    }

    override fun onResume() {
        super.onResume()

        presenter?.onResume()
    }

    override fun onPause() {
        // The scroll listener added in setupView is removed here. isAlive is checked because a
        // dead ViewTreeObserver throws IllegalStateException on listener changes.
        if (scrollView?.viewTreeObserver?.isAlive == true) {
            scrollView?.viewTreeObserver?.removeOnScrollChangedListener(scrollChangeListener)
        }
        super.onPause()
    }

    override fun onDestroyView() {

        // The presenter is told before the base class tears the view down.
        presenter?.onDestroyView()

        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {

        presenter?.let {
            // Stores the concrete presenter class name under the key that restoreState reads, so
            // the same presenter kind is rebuilt later.
            outState.putString("presenterFinalClass", it::class.java.name)
        }

        // The presenter writes its own fields into the same bundle, and loadFromBundle reads them
        // back.
        presenter?.saveInstance(outState)

        super.onSaveInstanceState(outState)
    }

    /**
     * Always returns false and leaves leaving to the presenter's backAction, which may pop the
     * fragment or ask first.
     */
    override fun canGoBack(): Boolean {

        presenter?.backAction()

        return false
    }

    /**
     * Each field gets its own focus listener from the base class. addTextChangedListener adds
     * rather than replaces, so this must run once per view binding, or each edit would reach the
     * presenter once per registration.
     */
    override fun configureEditTextsListeners() {
        powerEditText?.onFocusChangeListener = getEditTextOnFocusChangeListener()
        heartRateEditText?.onFocusChangeListener = getEditTextOnFocusChangeListener()

        powerEditText?.addTextChangedListener(powerTextWatcher)
        heartRateEditText?.addTextChangedListener(heartRateTextWatcher)
    }

    private fun restoreState(savedInstanceState: Bundle?) {

        //If the saved instance is not null
        savedInstanceState?.let { bundle ->

            //If the presenter is null
            if (presenter == null) {

                //Check if we had a presenter saved
                val presenterType = bundle.getString("presenterFinalClass")

                // The presenter is rebuilt with an empty FeedbackItem, an empty date and editing
                // off, and loadFromBundle then fills in the saved values. An unmatched class name
                // leaves presenter null, so nothing is loaded.
                if (presenterType != null) {
                    presenter = when (Class.forName(presenterType)) {
                        ManualFeedbackCyclingPresenter::class.java -> ManualFeedbackCyclingPresenter(this, FeedbackItem(), "", false)

                        ManualFeedbackOtherSportPresenter::class.java -> ManualFeedbackOtherSportPresenter(this, FeedbackItem(), "", false)

                        else -> null
                    }
                }
            }

            // This also runs when a presenter already existed, so a surviving presenter reloads
            // from the bundle too.
            presenter?.loadFromBundle(bundle)
        }
    }

    /**
     * Views are looked up by id, and a missing id just leaves its field null. Every later use goes
     * through a safe call, so such a view is skipped without error.
     */
    private fun bindViews(rootView: View) {

        scrollView = rootView.findViewById(R.id.scroll_view)

        backButton = rootView.findViewById(R.id.back_image_button)
        titleTextView = rootView.findViewById(R.id.title_text_view)
        descriptionTextView = rootView.findViewById(R.id.description_text_view)

        powerEditText = rootView.findViewById(R.id.power_edit_text)
        heartRateEditText = rootView.findViewById(R.id.heart_rate_edit_text)
        rideTypeEditText = rootView.findViewById(R.id.ride_type_edit_text)
        rideTypeHelperButton = rootView.findViewById(R.id.ride_type_helper_button)

        rpeSeekBarContainer = rootView.findViewById(R.id.seek_bar_container)
        rpeTitleTextView = rootView.findViewById(R.id.rpe_title_text_view)
        rpeDescriptionTextView = rootView.findViewById(R.id.rpe_description_text_view)
        rpeValueTextView = rootView.findViewById(R.id.rpe_value_text_view)
        rpeNameTextView = rootView.findViewById(R.id.rpe_name_text_view)
        rpeExplanationTextView = rootView.findViewById(R.id.rpe_explanation_text_view)
        rpeSeekBar = rootView.findViewById(R.id.explanation_seek_bar)

        timeSeekBarView = rootView.findViewById(R.id.time_seek_bar_view)

        confirmButton = rootView.findViewById(R.id.confirm_button)

        progressBar = rootView.findViewById(R.id.general_progress_bar)

        topNavigationLayout = rootView.findViewById(R.id.navigation_layout)
        navigationSeparator = rootView.findViewById(R.id.top_separator_view)

        deleteTextView = rootView.findViewById(R.id.delete_text_view)

        bottomDataContainer = rootView.findViewById(R.id.bottom_data_container)

        // Kept so that setupView can look up the back button again.
        this.rootView = rootView
    }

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
    }

    /**
     * The input type goes on the inner EditText. Power offers Next to move on, while heart rate,
     * the last field, offers Done.
     */
    private fun configureEditTextsInputTypes() {
        powerEditText?.editText?.inputType = InputType.TYPE_CLASS_NUMBER
        powerEditText?.imeOptions = EditorInfo.IME_ACTION_NEXT

        heartRateEditText?.editText?.inputType = InputType.TYPE_CLASS_NUMBER
        heartRateEditText?.imeOptions = EditorInfo.IME_ACTION_DONE
    }

    private val seekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
        // fromUser is not checked, so programmatic changes from setProgressValue also reach the
        // presenter.
        override fun onProgressChanged(seekBar: SeekBar, value: Int, fromUser: Boolean) {
            presenter?.onSeekBarProgressChanged(value)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {
            // Created just to implement the interface
        }

        override fun onStopTrackingTouch(seekBar: SeekBar?) {
            // Created just to implement the interface
        }

    }

    private val timeSeekBarChangeListener = object : AvailabilitySeekBarInterface {

        // Time changes go straight to the presenter. The gradient is shown only between start and
        // stop of a drag.
        override fun onValueChanged(progress: Int) {
            presenter?.modifyTime(progress)
        }

        override fun onStartProgress() {
            timeSeekBarView?.setGradientVisibility(true)
        }

        override fun onStopProgress() {
            timeSeekBarView?.setGradientVisibility(false)
        }
    }

    private val powerTextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            // The text is trimmed before forwarding, so " 250 " arrives as "250" and a cleared
            // field as "". Range checks are left to the presenter, which answers with
            // showPowerError.
            presenter?.modifyPower(s.toString().trim())
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }
    }

    private val heartRateTextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            // Same trimming as power. Invalid values come back through showHeartRateError.
            presenter?.modifyHeartRate(s.toString().trim())
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }
    }

    private val scrollChangeListener = ViewTreeObserver.OnScrollChangedListener {

        // The separator shows only once the content has scrolled. With scrollY 0 it is GONE; with
        // scrollY 1 or more it is VISIBLE.
        navigationSeparator?.visibility = if ((scrollView?.scrollY ?: 0) > 0) View.VISIBLE else View.GONE

        // The bar turns white while scrolled. Color 0 is fully transparent, so the bar blends in
        // at the top.
        topNavigationLayout?.setBackgroundColor(if ((scrollView?.scrollY ?: 0) > 0) ContextCompat.getColor(JOINApplication.appContext, R.color.white) else 0)
    }

    private fun scrollToError(editText: MaterialEditText?) {
        // Posted so the scroll runs after pending layout. y is relative to the field's parent, so
        // the target matches the scroll offset only when that parent is the scroll view's content.
        editText?.post { scrollView?.smoothScrollTo(0, editText.y.toInt()) }
    }

    /**
     * Deletion needs explicit confirmation. Cancel just dismisses the dialog, and the click
     * arguments are unused.
     */
    private fun showRemoveFeedbackAlert() {

        AlertDialog.Builder(activity)
                .setTitle(R.string.ALERT_attention_title)
                .setMessage(R.string.SMART_TRAINING_delete_feedback_warning)
                .setPositiveButton(R.string.COMMON_remove) { di, i ->
                    presenter?.deleteFeedbackAction()
                }.setNegativeButton(R.string.BUTTON_cancel, null)
                .create()
                .show()
    }

    /*
        ManualFeedbackInterface protocol
     */

    override fun getCurrentActivity(): Activity? {
        return activity
    }

    /**
     * Clears every view field. After this, each interface call the presenter makes turns into a
     * no-op through the safe calls.
     */
    override fun cleanViewHierarchy() {

        scrollView = null

        rootView = null

        topNavigationLayout = null
        navigationSeparator = null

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
        rideTypeEditText = null

        confirmButton = null

        rideTypeHelperButton = null
        deleteTextView = null

        progressBar = null

        bottomDataContainer = null
    }

    /**
     * Views must already be bound. Each visibility flag is compared with == true, so a null
     * presenter hides the optional sections.
     */
    override fun setupView() {

        configureTypefaces()

        titleTextView?.text = presenter?.title
        descriptionTextView?.text = presenter?.description

        // The back button is looked up again from rootView by the same id that bindViews used for
        // backButton.
        rootView?.findViewById<ImageButton?>(R.id.back_image_button)?.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                presenter?.backAction()
            }
        })

        confirmButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                presenter?.confirmAction()
            }
        })

        rideTypeHelperButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                presenter?.selectRideTypeAction()
            }
        })

        // The delete action shows only when the presenter allows it.
        deleteTextView?.visibility = if (presenter?.shouldShowDeleteButton == true) View.VISIBLE else View.GONE
        deleteTextView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                showRemoveFeedbackAlert()
            }
        })

        // Paired with the removal in onPause.
        if (scrollView?.viewTreeObserver?.isAlive == true) {
            scrollView?.viewTreeObserver?.addOnScrollChangedListener(scrollChangeListener)
        }

        rpeSeekBar?.setOnSeekBarChangeListener(seekBarChangeListener)

        // With no presenter, the time bar starts at 0 minutes.
        timeSeekBarView?.bind(presenter?.timeSeekBarTitle, presenter?.timeInMinutes ?: 0, timeSeekBarChangeListener)
        timeSeekBarView?.configureTextFormat(JOINApplication.appContext.resources.getColor(R.color.charcoal_gray))

        rideTypeEditText?.visibility = if (presenter?.shouldShowRideTypeField == true) View.VISIBLE else View.GONE
        // The ride type field is not focusable, so it is filled only through setRideType after the
        // helper button's selection flow.
        rideTypeEditText?.setEditTextIsFocusable(false)
        rideTypeEditText?.setUnderlineViewVisible(true)

        powerEditText?.visibility = if (presenter?.shouldShowPowerField == true) View.VISIBLE else View.GONE

        bottomDataContainer?.visibility = if (presenter?.shouldShowDataFields == true) View.VISIBLE else View.GONE

        // Input types and listeners are set last, once visibility is decided.
        configureEditTextsInputTypes()
        configureEditTextsListeners()
    }

    override fun setInitialHeartRate(heartRate: String) {
        heartRateEditText?.setText(heartRate)
    }

    override fun setInitialPower(power: String) {
        powerEditText?.setText(power)
    }

    override fun setupStatusBarAppearance() {
        setStatusBarLightMode(true)
    }

    /**
     * With RIGHT_LEFT, fromColor sits at the right edge and toColor at the left. This call swaps
     * the background at once, without animating.
     */
    override fun setBackgroundGradientColor(fromColor: Int, toColor: Int) {
        val gradientDrawable = GradientDrawable(
                GradientDrawable.Orientation.RIGHT_LEFT, intArrayOf(fromColor, toColor))
        gradientDrawable.cornerRadius = DimensionsUtils.convertDPToPixels(GRADIENT_CORNER_RADIUS)

        //Set the background
        rpeSeekBarContainer?.background = gradientDrawable
    }

    override fun setGradientAnimation(fromColor: Int, toColor: Int) {

        // Equal colors skip the work, so repeated calls for the same level build no transition.
        if (fromColor == toColor) return

        val gradientDrawable = GradientDrawable(
                GradientDrawable.Orientation.RIGHT_LEFT, intArrayOf(fromColor, toColor))
        gradientDrawable.cornerRadius = DimensionsUtils.convertDPToPixels(GRADIENT_CORNER_RADIUS)

        //Set a transition drawable from the current background to the new gradient
        val transitionDrawable = TransitionDrawable(arrayOf(rpeSeekBarContainer?.background, gradientDrawable.current))

        //Set the new background
        rpeSeekBarContainer?.background = transitionDrawable

        //Launch the transition animation
        transitionDrawable.startTransition(GRADIENT_TRANSITION_DURATION)
    }

    override fun setRPEInfo(value: String, name: String, explanation: String) {
        rpeValueTextView?.text = value
        rpeNameTextView?.text = name
        rpeExplanationTextView?.text = explanation
    }

    override fun setProgressValue(progress: Int) {
        // Setting the progress fires seekBarChangeListener when the value changes, which calls
        // back into presenter.onSeekBarProgressChanged.
        rpeSeekBar?.progress = progress
    }

    override fun showPowerError() {

        // Scrolling is queued first, then the error text is shown under the field.
        scrollToError(powerEditText)
        powerEditText?.showInputErrorMessage(JOINApplication.appContext.getString(R.string.ATHLETIC_PROFILE_power_range_error))
    }

    override fun showHeartRateError() {

        scrollToError(heartRateEditText)
        heartRateEditText?.showInputErrorMessage(JOINApplication.appContext.getString(R.string.ATHLETIC_PROFILE_heart_rate_range_error))
    }

    override fun showRideTypeError() {

        // Ride type errors are shown by a red placeholder. setRideType sets it back to charcoal
        // gray.
        scrollToError(rideTypeEditText)
        rideTypeEditText?.setPlaceholderColor(ContextCompat.getColor(JOINApplication.appContext, R.color.red_error))
    }

    override fun enableProgressBar(enable: Boolean) {

        // INVISIBLE keeps the bar's layout space. Touches are blocked while it shows, but only
        // when the host is a BaseActivity.
        progressBar?.visibility = if (enable) View.VISIBLE else View.INVISIBLE
        (activity as? BaseActivity)?.enableUserInteraction(!enable)
    }

    override fun showError(message: String?) {

        // No dialog is shown when the fragment has no activity. A null message falls back to the
        // generic error text.
        activity?.let { activityObj ->

            val alertDialog = AlertDialog.Builder(activityObj)

            alertDialog.setTitle(R.string.ALERT_attention_title)
            alertDialog.setMessage(message ?: JOINApplication.appContext.getString(R.string.ALERT_generic_error_message))
            alertDialog.setCancelable(true)
            alertDialog.setPositiveButton(R.string.BUTTON_ok, null)

            alertDialog.create().show()
        }
    }

    override fun setRideType(type: String) {
        rideTypeEditText?.setText(type)
        rideTypeEditText?.setPlaceholderColor(ContextCompat.getColor(JOINApplication.appContext, R.color.charcoal_gray))
    }

    override fun enableConfirmButton(enable: Boolean) {
        confirmButton?.isEnabled = enable
    }

    /**
     * Asks before discarding changes. Only the positive button pops the fragment.
     */
    override fun showLeaveAlert() {

        AlertDialog.Builder(activity)
                .setTitle(R.string.ALERT_attention_title)
                .setMessage(R.string.PROFILE_edit_modified_message)
                .setPositiveButton(R.string.BUTTON_leave) { di, i ->

                    popFragment()

                }.setNegativeButton(R.string.BUTTON_cancel, null)
                .create()
                .show()
    }

    override fun didConfigureHelperEditTextWithDefinedIdInXML(): Boolean {
        return true
    }
}

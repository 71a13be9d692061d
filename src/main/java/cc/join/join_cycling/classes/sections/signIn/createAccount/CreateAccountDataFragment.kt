/*
 * Shows the create-account form that collects a name, a surname and a birth year. Every edit and
 * button tap goes to CreateAccountDataPresenter, which calls back through
 * CreateAccountDataInterface to show field errors, the progress bar, the year picker and keyboard
 * changes. The presenter comes from newInstance, or is rebuilt in onCreateView from the saved
 * Bundle after recreation. Views are looked up in bindViews on each onCreateView and dropped in
 * onDestroyView. onResume attaches the scroll listener and keyboard receivers, which onPause
 * removes, and refills the fields from the presenter.
 */
package cc.join.join_cycling.classes.sections.signIn.createAccount

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import cc.join.features.base.BaseFragment
import cc.join.features.base.updateStatusBarAppearance
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.materialEditText.MaterialEditText
import cc.join.join_cycling.classes.managers.DefaultLocaleManager
import cc.join.join_cycling.classes.managers.dataProviders.DefaultSignInDataProvider
import cc.join.join_cycling.classes.models.loginAttempt.LoginAttempt
import cc.join.join_cycling.classes.utils.DimensionsUtils
import cc.join.join_cycling.classes.views.YearPickerDialog

class CreateAccountDataFragment : BaseFragment(), CreateAccountDataInterface {
    
    /**
     * Set by newInstance or rebuilt from saved state in onCreateView; if neither happens it stays
     * null, and every presenter?. call in this class does nothing.
     */
    private var presenter: CreateAccountDataPresenter? = null
    
    // Views
    private var focusedEditText: EditText? = null
    /**
     * View references are assigned in bindViews and cleared in onDestroyView, so none of them
     * outlives the view hierarchy while the presenter does.
     */
    private var scrollView: ScrollView? = null
    private var formLayout: RelativeLayout? = null
    private var headerImage: ImageView? = null
    private var logoImage: ImageView? = null
    private var titleText: TextView? = null
    private var subtitleText: TextView? = null
    private var nextButton: Button? = null
    private var bottomLayout: RelativeLayout? = null
    private var nameField: MaterialEditText? = null
    private var surnameField: MaterialEditText? = null
    private var yearOfBirthField: MaterialEditText? = null
    private var secondaryButton: View? = null
    private var submitButton: Button? = null
    private var progressBar: ProgressBar? = null
    /**
     * Takes focus when initial focus is requested or the keyboard is hidden, so that no input
     * field keeps focus.
     */
    private var focusHolderEditText: EditText? = null
    
    /**
     * Scroll listener for parallax header effect.
     */
    private val scrollListener = ViewTreeObserver.OnScrollChangedListener {
        // Runs on every scroll while attached between onResume and onPause; a missing scroll view
        // counts as scroll position 0.
        val scrollY = scrollView?.scrollY ?: 0
        
        // The header moves at half the scroll speed, e.g. scrollY 40 shifts it down 20 px.
        headerImage?.translationY = scrollY * 0.5f
        // The logo fades over the first 20 px of scroll: scrollY 10 gives alpha 0.5, and scrollY
        // 20 gives 0.
        logoImage?.alpha = 1f - (scrollY * 0.05f)
        // The title starts fading only once scrollY passes its own y; with y = 100, scrollY 110
        // gives 1 - 10 * 0.05 = 0.5.
        titleText?.alpha = 1f - (scrollY - (titleText?.y ?: 0f)) * 0.05f
        // The subtitle copies the title's alpha, so both fade together.
        subtitleText?.alpha = titleText?.alpha ?: 0f
    }
    
    /**
     * Focus change listener that remembers the focused edit text.
     */
    private val focusListener = View.OnFocusChangeListener { v, hasFocus ->
        if (hasFocus) {
            // A focused view that is not an EditText sets the remembered field to null, which
            // hideKeyboard then uses for its window token.
            focusedEditText = v as? EditText
        }
    }
    
    /**
     * Text watcher for name field.
     */
    private val nameTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        
        override fun afterTextChanged(s: Editable) {
            // Sends the whole field text to the presenter after each edit, not only the changed
            // range.
            presenter?.setName(nameField?.text.toString())
        }
    }
    
    /**
     * Text watcher for surname field.
     */
    private val surnameTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        
        override fun afterTextChanged(s: Editable) {
            // Same as the name watcher: the presenter receives the full surname on every edit.
            presenter?.setSurname(surnameField?.text.toString())
        }
    }
    
    /**
     * Listener that sizes the form layout to the scroll view height minus the bottom layout.
     */
    private val onPreDrawListener = object : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            // Heights are read in the pre-draw pass, when layout has already measured them.
            val scrollViewHeight = scrollView?.height ?: 0
            val bottomLayoutHeight = bottomLayout?.height ?: 0
            val formHeight = scrollViewHeight - bottomLayoutHeight
            
            // Ensure minimum height
            val minHeight = DimensionsUtils.dpToPx(315f)
            // Example: a 1200 px scroll view with a 300 px bottom layout gives 900 px; any result
            // below 315 dp is raised to 315 dp.
            val adjustedHeight = if (formHeight < minHeight) minHeight else formHeight
            
            formLayout?.layoutParams?.height = adjustedHeight
            formLayout?.invalidate()
            formLayout?.requestLayout()
            
            // Remove listener after first pre-draw
            scrollView?.viewTreeObserver?.removeOnPreDrawListener(this)
            // Returning true lets the current frame draw; the listener removes itself first, so
            // sizing runs once per bindViews call.
            return true
        }
    }
    
    override fun handleBackPress(): Boolean {
        return false
    }
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.I0, container, false) ?: return View(activity)
        
        // Initialize presenter if not already done
        if (savedInstanceState != null && presenter == null) {
            // Recreation builds the fragment with no presenter, so one is rebuilt here with a null
            // login attempt and then filled from the saved Bundle.
            val context = requireContext()
            val localeManager = DefaultLocaleManager(context)
            val signInDataProvider = DefaultSignInDataProvider(localeManager)
            presenter = CreateAccountDataPresenter(this, null, signInDataProvider)
            presenter?.restoreState(savedInstanceState)
        }
        
        // Runs on every view creation, including after onDestroyView, so listeners are reattached
        // to the new views.
        bindViews(view)
        
        return view
    }
    
    override fun onDestroyView() {
        focusedEditText = null
        scrollView = null
        formLayout = null
        headerImage = null
        logoImage = null
        titleText = null
        subtitleText = null
        nextButton = null
        bottomLayout = null
        nameField = null
        surnameField = null
        yearOfBirthField = null
        secondaryButton = null
        submitButton = null
        progressBar = null
        focusHolderEditText = null
        super.onDestroyView()
    }
    
    override fun onPause() {
        // Remove scroll listener
        if (scrollView?.viewTreeObserver?.isAlive == true) {
            // The isAlive check is needed because calling a dead ViewTreeObserver throws
            // IllegalStateException.
            scrollView?.viewTreeObserver?.removeOnScrollChangedListener(scrollListener)
        }
        
        // Receivers are paired with onResume, so they are active only while the fragment is
        // resumed.
        presenter?.unregisterKeyboardReceivers()
        super.onPause()
    }
    
    override fun onResume() {
        super.onResume()
        updateStatusBarAppearance(false)
        
        // Add scroll listener
        if (scrollView?.viewTreeObserver?.isAlive == true) {
            scrollView?.viewTreeObserver?.addOnScrollChangedListener(scrollListener)
        }
        
        presenter?.registerKeyboardReceivers()
        // Refills the fields from the presenter each resume, after a rotation or a return from
        // another screen.
        bindFieldValues()
    }
    
    override fun onSaveInstanceState(outState: Bundle) {
        // The presenter writes its state before the superclass call; onCreateView reads it back
        // via restoreState.
        presenter?.saveState(outState)
        super.onSaveInstanceState(outState)
    }
    
    override fun requestInitialFocus() {
        focusHolderEditText?.requestFocus()
    }
    
    override fun hideKeyboard() {
        // Focus moves to the holder before hiding, so no input field keeps focus.
        focusHolderEditText?.requestFocus()
        val inputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // The token comes from the last field that gained focus, not from the holder.
        inputMethodManager?.hideSoftInputFromWindow(focusedEditText?.windowToken, 0)
    }
    
    override fun setButtonsVisible(visible: Boolean) {
        // INVISIBLE keeps the buttons' space in the layout, unlike the GONE used for the progress
        // bar.
        val visibility = if (visible) View.VISIBLE else View.INVISIBLE
        nextButton?.visibility = visibility
        secondaryButton?.visibility = visibility
    }
    
    override fun setYearOfBirth(yearOfBirthFormatted: String) {
        yearOfBirthField?.editText?.setText(yearOfBirthFormatted)
    }
    
    override fun openDateDialog(currentYear: Int) {
        // Nothing opens without a presenter; the picker's range runs from the presenter's
        // minYearValue to maxYear, inclusive.
        presenter?.let { p ->
            val activity = requireActivity()
            val minYear = p.minYearValue
            val maxYear = p.maxYear
            // The chosen year goes back to the presenter, not straight into the field.
            YearPickerDialog(activity, currentYear, minYear..maxYear).show { year ->
                p.setBirthYear(year)
            }
        }
    }
    
    override fun setProgressVisible(visible: Boolean) {
        progressBar?.visibility = if (visible) View.VISIBLE else View.GONE
    }
    
    override fun showNameError(message: String) {
        // Scrolls to the field's top offset within its parent before showing the error, so the
        // message is on screen.
        scrollView?.smoothScrollTo(0, nameField?.y?.toInt() ?: 0)
        nameField?.showError(message)
    }
    
    override fun showSurnameError(message: String) {
        scrollView?.smoothScrollTo(0, surnameField?.y?.toInt() ?: 0)
        surnameField?.showError(message)
    }
    
    override fun showYearOfBirthError(message: String) {
        scrollView?.smoothScrollTo(0, yearOfBirthField?.y?.toInt() ?: 0)
        yearOfBirthField?.showError(message)
    }
    
    override fun showErrorDialog(message: String?) {
        // Does nothing when the fragment is not attached to an activity.
        activity?.let { act ->
            AlertDialog.Builder(act)
                .setTitle(R.string.y)
                .setMessage(message ?: JOINApplication.appContext.getString(R.string.A))
                .setCancelable(true)
                .setPositiveButton(R.string.M0, null)
                .create()
                .show()
        }
    }
    
    /**
     * Binds UI views from the inflated layout.
     */
    private fun bindViews(v: View) {
        scrollView = v.findViewById(R.id.Hd)
        formLayout = v.findViewById(R.id.Lf)
        headerImage = v.findViewById(R.id.Kf)
        logoImage = v.findViewById(R.id.q8)
        titleText = v.findViewById(R.id.If)
        subtitleText = v.findViewById(R.id.Ze)
        nextButton = v.findViewById(R.id.Jf)
        bottomLayout = v.findViewById(R.id.I0)
        secondaryButton = v.findViewById(R.id.F0)
        nameField = v.findViewById(R.id.r6)
        surnameField = v.findViewById(R.id.lf)
        yearOfBirthField = v.findViewById(R.id.qh)
        submitButton = v.findViewById(R.id.u3)
        progressBar = v.findViewById(R.id.h8)
        focusHolderEditText = v.findViewById(R.id.T6)
        
        // Set click listeners
        nextButton?.setOnClickListener { presenter?.onDateFieldClicked() }
        // Both buttons only hide the keyboard; the R.id.ph button opens the birth-year picker.
        secondaryButton?.setOnClickListener { presenter?.onDateFieldClicked() }
        
        // Register pre-draw listener that sizes the form layout
        scrollView?.viewTreeObserver?.addOnPreDrawListener(onPreDrawListener)
        
        applyTypefaces(v)
        
        submitButton?.setOnClickListener { presenter?.submit() }
        
        // findViewById here has a non-null Button type, so a layout without R.id.ph fails at this
        // line.
        v.findViewById<Button>(R.id.ph).setOnClickListener {
            presenter?.updateBirthYear()
        }
    }
    
    /**
     * Applies custom typefaces to text views.
     */
    private fun applyTypefaces(v: View) {
        titleText?.typeface = JOINApplication.gothamBoldTypeface
        subtitleText?.typeface = JOINApplication.gothamBookTypeface
        submitButton?.typeface = JOINApplication.gothamMediumTypeface
        // Like R.id.ph in bindViews, this view is required to exist in the layout.
        v.findViewById<TextView>(R.id.rh).typeface = JOINApplication.gothamBookTypeface
    }
    
    /**
     * Binds field values from presenter and sets up focus listeners.
     */
    private fun bindFieldValues() {
        // On the first resume these texts are set before the watchers are attached, so they are
        // not sent back to the presenter.
        nameField?.editText?.setText(presenter?.getName())
        surnameField?.editText?.setText(presenter?.getSurname())
        yearOfBirthField?.editText?.setText(presenter?.formattedBirthYear)
        
        // Set text watchers
        nameField?.setTextWatcher(nameTextWatcher)
        // The name field's keyboard action moves on to the next field, and the surname field's
        // action finishes input.
        nameField?.editText?.imeOptions = EditorInfo.IME_ACTION_NEXT
        surnameField?.setTextWatcher(surnameTextWatcher)
        surnameField?.editText?.imeOptions = EditorInfo.IME_ACTION_DONE
        
        // Set focus listeners
        nameField?.setOnFocusChangeListener(focusListener)
        surnameField?.setOnFocusChangeListener(focusListener)
        yearOfBirthField?.setOnFocusChangeListener(focusListener)
        yearOfBirthField?.editText?.setText(presenter?.formattedBirthYear)
    }
    
    companion object {
        /**
         * Creates a new instance of CreateAccountDataFragment.
         * @param context The context for initializing dependencies
         * @param loginAttempt The current login attempt data
         */
        fun newInstance(context: android.content.Context, loginAttempt: LoginAttempt): CreateAccountDataFragment {
            // The presenter is kept only in a field, not in fragment arguments, so after
            // recreation the login attempt is lost and onCreateView rebuilds the presenter without
            // it.
            val fragment = CreateAccountDataFragment()
            val localeManager = DefaultLocaleManager(context)
            val signInDataProvider = DefaultSignInDataProvider(localeManager)
            fragment.presenter = CreateAccountDataPresenter(fragment, loginAttempt, signInDataProvider)
            return fragment
        }
    }
}

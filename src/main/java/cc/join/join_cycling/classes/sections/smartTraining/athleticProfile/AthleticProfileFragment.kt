/*
 * Edits an athletic profile (gender, experience, height, weight, three heart-rate values and
 * power) and implements the view side of AthleticProfilePresenter. The companion factories attach
 * a presenter for a plain, goal-based or new-user flow; after recreation from saved state a plain
 * presenter is built and restored from the bundle instead. The presenter drives the screen through
 * callbacks such as setupViews, updateViews, the error setters and the dialog methods, while text
 * watchers, pickers, switches and buttons send user input back to it. setupViews has to run before
 * updateViews, because updateViews casts the picker adapters that setupPickers installs.
 */
package cc.join.join_cycling.classes.sections.smartTraining.athleticProfile

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.CompoundButton
import android.widget.EditText
import androidx.core.content.ContextCompat
import cc.join.features.base.BaseActivity
import cc.join.features.base.BaseFragment
import cc.join.features.base.BaseFragmentWithKeyboard
import cc.join.features.base.setKeyboardEnabled
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.horizontalPickerView.HorizontalPickerView
import cc.join.join_cycling.classes.customControls.horizontalPickerView.adapters.ExperienceTypePickerAdapter
import cc.join.join_cycling.classes.customControls.horizontalPickerView.adapters.GenderPickerAdapter
import cc.join.join_cycling.classes.customControls.horizontalPickerView.adapters.OnExperienceSelectedListener
import cc.join.join_cycling.classes.customControls.horizontalPickerView.adapters.OnGenderSelectedListener
import cc.join.join_cycling.classes.customControls.materialEditText.MaterialEditText
import cc.join.join_cycling.classes.enums.ExperienceType
import cc.join.join_cycling.classes.enums.Gender
import cc.join.join_cycling.classes.models.goals.Goal
import cc.join.join_cycling.classes.utils.UnitType
import cc.join.join_cycling.databinding.FragmentAthleticProfileBinding

class AthleticProfileFragment : BaseFragmentWithKeyboard(), AthleticProfileInterface {

    companion object {

        /**
         * The presenter is attached here, before any view exists, so it is in place by the time
         * onCreateView and onResume run.
         */
        fun createNew(): AthleticProfileFragment {
            val fragment = AthleticProfileFragment()
            fragment.presenter = AthleticProfilePresenter(fragment)
            return fragment
        }

        /**
         * Same as createNew, but the presenter also receives the goal the profile is being edited
         * for.
         */
        fun createForGoal(goal: Goal): AthleticProfileFragment {
            val fragment = AthleticProfileFragment()
            fragment.presenter = AthleticProfilePresenter(fragment, goal)
            return fragment
        }

        fun createForNewUser(): AthleticProfileFragment {
            val fragment = AthleticProfileFragment()
            fragment.presenter = AthleticProfilePresenter(fragment, isNewUser = true)
            return fragment
        }

    }

    /**
     * Nullable because a fragment recreated by the framework skips the factories; initPresenter
     * fills it in from saved state, and every use goes through a null-safe call so input arriving
     * before that is dropped.
     */
    private var presenter: AthleticProfilePresenter? = null
    private lateinit var binding: FragmentAthleticProfileBinding

    /**
     * Kept in a field so the same listener instance is registered on the scroll view's tree
     * observer in setupViews.
     */
    private val scrollListener = ViewTreeObserver.OnScrollChangedListener {
        updateScrollHeader()
    }

    private val genderListener = object : OnGenderSelectedListener {
        override fun onGenderSelected(pickerView: HorizontalPickerView, gender: Gender) {
            presenter?.setGender(gender)
        }
    }

    private val experienceListener = object : OnExperienceSelectedListener {
        // A null experience type is passed through unchanged, so the presenter must accept a
        // cleared selection.
        override fun onExperienceSelected(pickerView: HorizontalPickerView, type: ExperienceType?) {
            presenter?.setExperienceType(type)
        }
    }

    /**
     * Forwards the whole field text after every edit, including an empty string when the field is
     * cleared; parsing and validation happen in the presenter. The other watchers below follow the
     * same pattern for their own fields.
     */
    private val weightWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            presenter?.setWeight(s.toString())
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }
    }

    private val heightWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            presenter?.setHeight(s.toString())
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }
    }

    private val powerWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            presenter?.setPower(s.toString())
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }
    }

    private val thresholdHeartRateWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            presenter?.setHeartRate(s.toString())
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }
    }

    private val maxHeartRateWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            presenter?.setMaxHeartRate(s.toString())
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }
    }

    private val restHeartRateWatcher= object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            presenter?.setRestHeartRate(s.toString())
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }
    }

    /**
     * The binding is inflated before initPresenter, so a restored presenter can rely on it when it
     * later calls back into the view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentAthleticProfileBinding.inflate(inflater, container, false)
        initPresenter(savedInstanceState)
        return binding.root
    }

    /**
     * All six fields take digits only. sixthEditText (weight) and fourthEditText (power) get Done,
     * and the rest get Next, so each group's keyboard closes on its last field.
     */
    private fun configureImeOptions() {
        with(binding) {
            secondEditText.editText.inputType = InputType.TYPE_CLASS_NUMBER
            secondEditText.imeOptions = EditorInfo.IME_ACTION_NEXT

            sixthEditText.editText.inputType = InputType.TYPE_CLASS_NUMBER
            sixthEditText.imeOptions = EditorInfo.IME_ACTION_DONE

            firstEditText.editText.inputType = InputType.TYPE_CLASS_NUMBER
            firstEditText.imeOptions = EditorInfo.IME_ACTION_NEXT

            thirdEditText.editText.inputType = InputType.TYPE_CLASS_NUMBER
            thirdEditText.imeOptions = EditorInfo.IME_ACTION_NEXT

            fifthEditText.editText.inputType = InputType.TYPE_CLASS_NUMBER
            fifthEditText.imeOptions = EditorInfo.IME_ACTION_NEXT

            fourthEditText.editText.inputType = InputType.TYPE_CLASS_NUMBER
            fourthEditText.imeOptions = EditorInfo.IME_ACTION_DONE
        }
    }

    /**
     * Only a recreated fragment with no presenter gets a new one. A fresh launch has a null bundle
     * and already has its presenter from a factory, so nothing is replaced.
     */
    private fun initPresenter(savedInstanceState: Bundle?) {
        if (savedInstanceState != null && presenter == null) {
            presenter = AthleticProfilePresenter(this)
            presenter!!.restoreState(savedInstanceState)
        }
    }

    /**
     * Once the content scrolls away from the top (scrollY above 0) the header gets color C and the
     * separator is shown. At scrollY 0 the header color is the int 0 and the separator is removed
     * from layout.
     */
    private fun updateScrollHeader() {
        binding.topNavigation.setBackgroundColor(
            if (binding.scrollView.scrollY > 0) ContextCompat.getColor(JOINApplication.appContext, R.color.C) else 0
        )
        binding.topSeparatorView.visibility = if (binding.scrollView.scrollY > 0) View.VISIBLE else View.GONE
    }

    /**
     * Wires the six fields in this mapping: second is height, sixth is weight, first is threshold
     * heart rate, third is max heart rate, fifth is rest heart rate, and fourth is power. Every
     * field shares the base class's keyboard focus listener.
     */
    fun setupFocusListeners() {
        binding.secondEditText.onFocusChangeListener = keyboardFocusListener
        binding.sixthEditText.onFocusChangeListener = keyboardFocusListener

        binding.firstEditText.onFocusChangeListener = keyboardFocusListener
        binding.thirdEditText.onFocusChangeListener = keyboardFocusListener
        binding.fifthEditText.onFocusChangeListener = keyboardFocusListener
        binding.fourthEditText.onFocusChangeListener = keyboardFocusListener

        binding.secondEditText.addTextChangedListener(heightWatcher)
        binding.sixthEditText.addTextChangedListener(weightWatcher)

        binding.firstEditText.addTextChangedListener(thresholdHeartRateWatcher)
        binding.thirdEditText.addTextChangedListener(maxHeartRateWatcher)
        binding.fifthEditText.addTextChangedListener(restHeartRateWatcher)
        binding.fourthEditText.addTextChangedListener(powerWatcher)
    }

    override fun onResume() {
        super.onResume()
        // The presenter is told the view is ready on every resume, not only the first one.
        presenter?.onViewReady()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The presenter writes its state into the bundle before super runs. initPresenter later
        // reads the same bundle through restoreState.
        presenter?.saveState(outState)
        super.onSaveInstanceState(outState)
    }


    /**
     * The scroll is posted so it runs after the field has been laid out and its y position is
     * current. A null field does nothing.
     */
    private fun scrollToView(editText: MaterialEditText?) {
        editText?.post {
            scrollToTextField(editText)
        }
    }

    private fun scrollToTextField(editText: MaterialEditText) {
        // The field's y relative to its parent is used as the vertical scroll target, with no
        // horizontal offset.
        binding.scrollView.smoothScrollTo(0, editText.y.toInt())
    }

    /**
     * The adapters are created here and stored on the picker views, and updateViews later casts
     * them back. Each picker starts with the presenter's current value, or null if there is no
     * presenter.
     */
    private fun setupPickers() {
        val genderAdapter = GenderPickerAdapter(binding.genderPickerView, genderListener)
        binding.genderPickerView.adapter = genderAdapter
        genderAdapter.setSelected(presenter?.getGender())

        val experienceAdapter = ExperienceTypePickerAdapter(binding.experiencePickerView, experienceListener, null)
        binding.experiencePickerView.adapter = experienceAdapter
        experienceAdapter.setSelected(presenter?.getExperienceType(), true)
    }

    /**
     * Wired to cancelButton in setupViews. It asks the presenter to refresh the profile.
     */
    private fun onNextClick(view: View) {
        presenter?.refreshProfile()
    }

    /**
     * Bound to notificationSwitch and turns heart-rate input on or off in the presenter.
     */
    private fun onFirstToggleChanged(button: CompoundButton, checked: Boolean) {
        presenter?.setHeartRateEnabled(checked)
    }

    /**
     * Bound to privacySwitch and turns power input on or off in the presenter.
     */
    private fun onSecondToggleChanged(button: CompoundButton, checked: Boolean) {
        presenter?.setPowerEnabled(checked)
    }

    override fun isKeyboardAware(): Boolean {
        return true
    }

    /**
     * The presenter decides what going back means, for example by calling showExitConfirmation.
     * This method returns false no matter what the presenter does.
     */
    override fun handleBackPress(): Boolean {
        presenter?.handleBack()
        return false
    }

    private fun onBackClick(view: View) {
        presenter?.handleBack()
    }

    /**
     * Does nothing unless both the activity and the presenter exist. The button is only shown when
     * the presenter reports imperial units.
     */
    private fun onWeightPickerClick(view: View) {
        activity?.also { target ->
            presenter?.let {
                it.showNumberPicker(target, UnitType.WEIGHT, it.getWeightPair())
            }
        }
    }

    private fun onHeightPickerClick(view: View) {
        activity?.also { target ->
            presenter?.let {
                it.showNumberPicker(target, UnitType.HEIGHT, it.getHeightPair())
            }
        }
    }

    private fun onHelpClick(view: View) {
        presenter?.openExplanation()
    }

    private fun onDoneClick(view: View) {
        presenter?.validateBeforeSave()
    }

    /**
     * The scroll is posted, but focus is requested right away.
     */
    override fun focusWeightField() {
        scrollToView(binding.sixthEditText)
        binding.sixthEditText.focusInput()
    }

    /**
     * Turns the keyboard back on for this fragment through the base helper.
     */
    override fun refresh() {
        setKeyboardEnabled(this, true)
    }

    /**
     * Null title or message falls back to the strings B and D. The dialog is only shown while the
     * fragment is attached to an activity.
     */
    override fun showDialog(title: String?, message: String?) {
        activity?.also {
            AlertDialog.Builder(it)
                .setTitle(title ?: JOINApplication.appContext.getString(R.string.B))
                .setMessage(message ?: JOINApplication.appContext.getString(R.string.D))
                .setCancelable(true)
                .setPositiveButton(R.string.Y0, null)
                .create().show()
        }
    }

    /**
     * Cancelable with a single positive button. Choosing it goes through onDiscardConfirmed, which
     * calls the presenter's onSaveClicked.
     */
    override fun showConfirmationDialog() {
        activity?.also {
            AlertDialog.Builder(it)
                .setTitle(R.string.e0)
                .setMessage(R.string.d0)
                .setCancelable(true)
                .setPositiveButton(R.string.Y0) { di, _ -> onDiscardConfirmed(di) }
                .create().show()
        }
    }

    /**
     * The height and weight error setters scroll their field into view. The heart-rate and power
     * setters below only set the error.
     */
    override fun setHeightError(error: String) {
        scrollToView(binding.secondEditText)
        binding.secondEditText.setError(error)
    }

    override fun setPowerError(error: String) {
        binding.fourthEditText.setError(error)
    }

    override fun setThresholdHeartRateError(error: String) {
        binding.firstEditText.setError(error)
    }

    /**
     * Installs the pickers first so updateViews can cast their adapters. Both unit picker buttons
     * are shown only when getImperialUnits is true, and a missing presenter counts as false.
     */
    override fun setupViews() {
        setupPickers()

        binding.weightPickerButton.visibility = if (presenter?.getImperialUnits() == true) View.VISIBLE else View.GONE
        binding.heightPickerButton.visibility = if (presenter?.getImperialUnits() == true) View.VISIBLE else View.GONE

        binding.backButton.setOnClickListener { onBackClick(it) }
        binding.weightPickerButton.setOnClickListener { onWeightPickerClick(it) }
        binding.heightPickerButton.setOnClickListener { onHeightPickerClick(it) }
        binding.labelFour.setOnClickListener { onHelpClick(it) }
        binding.actionButton.setOnClickListener { onDoneClick(it) }
        binding.cancelButton.setOnClickListener { onNextClick(it) }

        binding.notificationSwitch.setOnCheckedChangeListener { button, checked -> onFirstToggleChanged(button, checked) }
        binding.privacySwitch.setOnCheckedChangeListener { button, checked -> onSecondToggleChanged(button, checked) }

        // A tree observer that is no longer alive throws if a listener is added, so registration
        // only happens after isAlive is checked.
        binding.scrollView.viewTreeObserver?.run {
            if (isAlive) {
                binding.scrollView.viewTreeObserver?.addOnScrollChangedListener(scrollListener)
            }
        }
        configureImeOptions()
    }

    override fun focusHeightField() {
        scrollToView(binding.secondEditText)
        binding.secondEditText.focusInput()
    }

    /**
     * The positive button closes the fragment through onExitConfirmed, and the negative button
     * only dismisses the dialog.
     */
    override fun showExitConfirmation() {
        AlertDialog.Builder(activity)
            .setTitle(R.string.B)
            .setMessage(R.string.u6)
            .setPositiveButton(R.string.W0) { di, _ ->
                onExitConfirmed(di)
            }
            .setNegativeButton(R.string.N0, null)
            .create()
            .show()
    }

    /**
     * The error layout replaces both the content and the loading layout. hideProgress reverses
     * this by showing only the scroll view.
     */
    override fun showErrorState() {
        binding.errorLayout.visibility = View.VISIBLE
        binding.scrollView.visibility = View.GONE
        binding.loadingLayout.visibility = View.GONE
    }

    /**
     * While loading, the host activity's user interaction is disabled if it is a BaseActivity. Any
     * other host only gets the progress bar toggled.
     */
    override fun setLoading(loading: Boolean) {
        binding.progressBar.visibility = if (loading) View.VISIBLE else View.GONE
        (activity as? BaseActivity)?.setUserInteractionEnabled(!loading)
    }

    override fun hideProgress() {
        binding.errorLayout.visibility = View.GONE
        binding.loadingLayout.visibility = View.GONE
        binding.scrollView.visibility = View.VISIBLE
    }

    override fun setWeightError(error: String) {
        scrollToView(binding.sixthEditText)
        binding.sixthEditText.setError(error)
    }

    /**
     * Refills every field, switch, picker and the action button from the presenter. On the first
     * call the text is set before setupFocusListeners attaches the watchers, so that initial fill
     * is not sent back through the presenter setters.
     */
    override fun updateViews() {
        presenter?.let {
            binding.sixthEditText.setTopMessage(it.getWeightSubtitle())
            binding.secondEditText.setTopMessage(it.getHeightSubtitle())

            binding.sixthEditText.setPlaceholder(it.getWeightTitle())
            binding.secondEditText.setPlaceholder(it.getHeightTitle())

            binding.sixthEditText.setText(it.getWeightText())
            binding.secondEditText.setText(it.getHeightText())

            binding.fourthEditText.setText(it.getPowerText())
            binding.firstEditText.setText(it.getHeartRateText())
            binding.thirdEditText.setText(it.getMaxHeartRateText())
            binding.fifthEditText.setText(it.getRestHeartRateText())

            binding.notificationSwitch.isChecked = it.getHeartRateEnabled()
            binding.privacySwitch.isChecked = it.getPowerEnabled()

            // The action button is enabled only when the presenter reports a complete profile;
            // setSaveEnabled can change this later.
            binding.actionButton.isEnabled = it.isProfileComplete()

            binding.actionButton.setText(it.getHeightLabel())

            // These casts depend on setupViews having run first. Without it the adapter is missing
            // and the cast throws.
            with(binding.genderPickerView.adapter as GenderPickerAdapter) {
                setSelected(it.getGender())
            }

            with(binding.experiencePickerView.adapter as ExperienceTypePickerAdapter) {
                setSelected(it.getExperienceType())
            }

            setupFocusListeners()

            // When the child view is absent, the scroll target becomes the negated top of
            // bottomLabel.
            if (it.isStandalone()) {
                // Scrolls to the end of the content
                binding.scrollView.scrollTo(
                    0, binding.scrollView.getChildAt(0)?.height ?: (0 - binding.bottomLabel.top)
                )
            }
        }
    }

    /**
     * Lets the presenter enable or disable the action button directly, without a full updateViews.
     */
    override fun setSaveEnabled(enabled: Boolean) {
        binding.actionButton.isEnabled = enabled
    }

    override fun getFragment(): BaseFragment {
        return this
    }

    /**
     * Hands the base class nameEditText as this screen's text input.
     */
    override fun getTextInput(): EditText {
        return binding.nameEditText
    }

    /**
     * Like showDialog, but the title is always string B. Only the message falls back to string D
     * when it is null.
     */
    override fun showErrorDialog(message: String?) {
        activity?.also {
            AlertDialog.Builder(it)
                .setTitle(R.string.B)
                .setMessage(message ?: JOINApplication.appContext.getString(R.string.D))
                .setCancelable(true)
                .setPositiveButton(R.string.Y0, null)
                .create().show()
        }
    }

    override fun setMaxHeartRateError(error: String) {
        binding.thirdEditText.setError(error)
    }

    override fun setRestHeartRateError(error: String) {
        binding.fifthEditText.setError(error)
    }

    /**
     * setText here runs after the watchers are attached, so the new text also reaches the
     * presenter's setWeight. setHeightText does the same for height.
     */
    override fun setWeightText(weight: String) {
        binding.sixthEditText.setText(weight)
    }

    override fun setHeightText(height: String) {
        binding.secondEditText.setText(height)
    }

    /**
     * The dialog interface is not used. Confirming hands control to the presenter's onSaveClicked.
     */
    private fun onDiscardConfirmed(di: DialogInterface) {
        presenter?.onSaveClicked()
    }

    /**
     * Closing goes through the base class's closeFragment, not through the presenter.
     */
    private fun onExitConfirmed(di: DialogInterface) {
        closeFragment()
    }
}

/*
 * Shows the form for a ride's date, name, description, distance, bike type and experience level,
 * and passes each edit and button press to a presenter that holds the ride data. The presenter is
 * attached by one of the companion factories, or rebuilt in onCreateView from the class name and
 * state saved in onSaveInstanceState. It outlives the views, which are looked up in initViews and
 * dropped in onDestroyView. onResume copies the presenter's values into the fields and registers
 * its receivers, and onPause unregisters them. The presenter drives the screen back through the
 * CreateRideDataInterface methods, opening the date and time dialogs, showing errors and toggling
 * the progress bar.
 */
package cc.join.join_cycling.classes.sections.createRide.createRideData

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.TimePicker

import androidx.core.content.ContextCompat

import cc.join.BikeType
import cc.join.ExperienceType
import cc.join.features.base.BaseFragment
import cc.join.features.base.updateStatusBarAppearance
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.horizontalPickerView.HorizontalPickerView
import cc.join.join_cycling.classes.customControls.horizontalPickerView.adapters.BikeTypePickerAdapter
import cc.join.join_cycling.classes.customControls.horizontalPickerView.adapters.DistancePickerAdapter
import cc.join.join_cycling.classes.customControls.horizontalPickerView.adapters.ExperienceTypePickerAdapter
import cc.join.join_cycling.classes.customControls.horizontalPickerView.adapters.OnBikeSelectedListener
import cc.join.join_cycling.classes.customControls.horizontalPickerView.adapters.OnDistanceSelectedListener
import cc.join.join_cycling.classes.customControls.horizontalPickerView.adapters.OnExperienceSelectedListener
import cc.join.join_cycling.classes.customControls.materialEditText.MaterialEditText
import cc.join.join_cycling.classes.customControls.timePickerDialog.SpinnerTimePickerDialog
import cc.join.join_cycling.classes.models.rides.Ride

class CreateRideDataFragment : BaseFragment(), CreateRideDataInterface {

    // region Data Members

    // Interface elements
    private var dateEditText: MaterialEditText? = null
    private var nameEditText: MaterialEditText? = null
    private var descriptionEditText: MaterialEditText? = null
    /**
     * Receives focus in clearFocusFields, and is the scroll target when the name field has focus.
     */
    private var anchorView: View? = null
    private var scrollView: ScrollView? = null
    private var titleTextView: TextView? = null
    private var progressBar: ProgressBar? = null
    private var submitButton: ImageButton? = null
    private var rootLayout: RelativeLayout? = null
    /**
     * Visible only when the presenter reports a missing route; hideKeyboard also moves focus here.
     */
    private var distanceContainer: RelativeLayout? = null
    private var experiencePicker: HorizontalPickerView? = null

    // Presenter
    private var presenter: CreateRideDataPresenter? = null

    // endregion

    // region Edition

    override fun hideKeyboard() {
        // Hides the keyboard for the windows of both text fields, then moves focus to the distance
        // container so neither field keeps it.
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(nameEditText?.windowToken, 0)
        imm?.hideSoftInputFromWindow(descriptionEditText?.windowToken, 0)
        distanceContainer?.requestFocus()
    }

    override fun setDateText(dateFormatted: String) {
        this.dateEditText?.setText(dateFormatted)
        // The placeholder turns R.color.j once a date is shown; resetScroll sets it back to
        // R.color.s.
        this.dateEditText?.setPlaceholderColor(
            ContextCompat.getColor(
                JOINApplication.appContext,
                R.color.j
            )
        )
    }

    override fun showNameError(message: String) {
        // Empties the name field, scrolls so the field's top edge sits at the top of the scroll
        // view, then shows the message on the field.
        this.nameEditText?.setText("")
        this.scrollView?.smoothScrollTo(0, this.nameEditText?.y?.toInt() ?: 0)
        this.nameEditText?.showError(message)
    }

    // endregion

    // region Title

    override fun showTitle(titleRes: Int) {
        this.titleTextView?.text = this.resources.getString(titleRes)
    }

    // endregion

    // region Alert

    override fun showAlert(title: String, message: String, onClickListener: DialogInterface.OnClickListener) {
        // Nothing is shown while the fragment has no activity; the caller's listener is attached
        // only to the positive button.
        activity?.let {
            AlertDialog.Builder(it).apply {
                setTitle(title)
                setMessage(message)
                setCancelable(true)
                setPositiveButton(R.string.M0, onClickListener)
            }.create().show()
        }
    }

    // endregion

    // region Loading

    override fun setLoading(loading: Boolean) {
        this.progressBar?.visibility = if (loading) View.VISIBLE else View.GONE
    }

    // endregion

    // region Reset View

    override fun clearFocusFields() {
        this.dateEditText?.clearFocus()
        this.nameEditText?.clearFocus()
        this.descriptionEditText?.clearFocus()
        this.anchorView?.requestFocus()
    }

    override fun resetScroll() {
        this.scrollView?.scrollTo(0, 0)
        this.dateEditText?.setPlaceholderColor(ContextCompat.getColor(JOINApplication.appContext, R.color.s))
    }

    // endregion

    // region Presenter Callbacks

    override fun openDatePicker(day: Int,month: Int,year: Int) {
        // Nothing opens without a presenter; the dialog callbacks capture this non-null local
        // copy.
        val presenter = presenter ?: return

        activity?.let {

            // The listener receives year, month, day and hands them to setDate reversed, as day,
            // month, year; the constructor also takes year, month, day. A call openDatePicker(5,
            // 2, y) therefore opens on day 5 of month index 2, which is the third month because
            // Android months are zero-based.
            val datePickerDialog = DatePickerDialog(it, DatePickerDialog.OnDateSetListener { datePicker, y, m, d ->
                presenter.setDate(d, m, y)
            }, year, month, day)

            // Replacing the negative button gives it this label and makes it call clearPendingDate
            // on the presenter as well as closing the dialog.
            datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.B0)) { _, which ->
                when (which) {
                    DialogInterface.BUTTON_NEGATIVE -> presenter.clearPendingDate()
                }
            }

            // Days before the presenter's rounded time cannot be picked; the bound is set before
            // show so the calendar opens with it.
            datePickerDialog.datePicker.minDate = presenter.getRoundedTimeMillis()
            datePickerDialog.show()

        }
    }

    override fun openTimeDialog(hour: Int, minute: Int) {
        val presenter = presenter ?: return
        val activity = activity ?: return

        val timePickerDialog = SpinnerTimePickerDialog(
            activity,
            R.style.d,
            object : SpinnerTimePickerDialog.OnTimeSetListener {
                override fun onTimeSet(view: TimePicker, hourOfDay: Int, minute: Int) {
                    presenter.setTime(hourOfDay, minute)
                }
            },
            hour,
            minute,
            true
        )
        // Its negative button calls the same clearPendingDate as the date dialog's, so cancelling
        // at either step reports to the presenter the same way.
        timePickerDialog.setButton(
            DialogInterface.BUTTON_NEGATIVE, getString(R.string.B0)
        ) { _, which ->
            when (which) {
                DialogInterface.BUTTON_NEGATIVE -> presenter.clearPendingDate()
            }
        }
        timePickerDialog.show()
    }

    override fun showErrorDialog(message: String?) {
        activity?.let {
            AlertDialog.Builder(it).apply {
                setTitle(R.string.y)
                setMessage(message)
                setPositiveButton(R.string.M0, null)
            }.create().show()
        }
    }

    /**
     * With the name field focused, the target is anchorView rather than the field itself. With
     * neither field focused, nothing scrolls.
     */
    override fun scrollToFocusedField() {
        if (this.nameEditText?.hasFocus() == true) {
            this.scrollView?.smoothScrollTo(0, (this.anchorView?.y ?: 0f).toInt())
        } else if (this.descriptionEditText?.hasFocus() == true) {
            this.scrollView?.smoothScrollTo(0, (this.descriptionEditText?.y ?: 0f).toInt())
        }
    }

    override fun showTimeZoneNotice() {
        val activity = activity
        // Confirming the notice asks the presenter to refresh the date picker.
        AlertDialog.Builder(activity)
            .setTitle(R.string.y)
            .setMessage(R.string.g5)
            .setPositiveButton(R.string.M0) { _, _ -> presenter?.refreshDatePicker() }
            .create()
            .show()
    }

    // endregion

    // region Fragment Callbacks

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.J0, container, false)
        // Saved state with no presenter means the system recreated the fragment through its empty
        // constructor, so no factory attached one. It is rebuilt here, before initViews, because
        // setupPickers returns early without a presenter.
        if (savedInstanceState != null && presenter == null) {
            val presenterClassName = savedInstanceState.getString("presenterFinalClass")
            if (presenterClassName != null) {
                // Only the two presenter classes that onSaveInstanceState can write map to a new
                // instance. Each is built with a null ride and takes its data from restoreState.
                presenter = when (Class.forName(presenterClassName)) {
                    CreateRideDataPresenter::class.java -> CreateRideDataPresenter(this, null)
                    EditRideDataPresenter::class.java -> EditRideDataPresenter(this, null)
                    else -> null
                }
            }
            presenter!!.restoreState(savedInstanceState)
        }
        this.initViews(view)
        return view
    }

    override fun onResume() {
        super.onResume()
        updateStatusBarAppearance(true)
        // Resize mode lets the layout shrink above the keyboard while this screen is resumed;
        // onPause sets ADJUST_NOTHING again.
        this.activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // Fields are refilled from the presenter on each resume, and the receivers registered here
        // are unregistered in onPause.
        this.bindPresenterState()
        this.presenter?.registerReceivers()
    }

    override fun onPause() {
        this.activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        this.presenter?.unregisterReceivers()
        super.onPause()
    }

    override fun onDestroyView() {

        // Nullify variables, so they hold no reference to the activity
        this.dateEditText = null
        this.nameEditText = null
        this.descriptionEditText = null
        this.anchorView = null
        this.rootLayout = null
        this.scrollView = null
        this.distanceContainer = null
        this.experiencePicker = null
        this.titleTextView = null
        this.progressBar = null
        this.submitButton = null

        // The presenter is left in place, so a view rebuilt for the same fragment is filled from
        // the same ride data in onResume.
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        val presenter = presenter
        if (presenter != null) {
            // The runtime class name is stored, so an edit presenter comes back as
            // EditRideDataPresenter. This key must match the one read in onCreateView.
            outState.putString("presenterFinalClass", presenter::class.java.name)
            presenter.saveState(outState)
        }
        super.onSaveInstanceState(outState)
    }

    // endregion

    // region Init Data

    private fun initViews(rootView: View) {

        // Basic elements
        this.rootLayout = rootView.findViewById(android.R.id.content)
        this.dateEditText = rootView.findViewById(R.id.D2)
        this.nameEditText = rootView.findViewById(R.id.r6)
        this.descriptionEditText = rootView.findViewById(R.id.R2)
        this.anchorView = rootView.findViewById(R.id.U6)
        this.scrollView = rootView.findViewById(R.id.Hd)
        this.distanceContainer = rootView.findViewById(R.id.q3)
        this.experiencePicker = rootView.findViewById(R.id.D4)
        this.titleTextView = rootView.findViewById(R.id.A4)
        this.progressBar = rootView.findViewById(R.id.k2)
        this.submitButton = rootView.findViewById(R.id.D0)

        // Setup pickers
        this.setupPickers(rootView)

        // Typefaces
        this.applyTypefaces(rootView)

        // Back button
        rootView.findViewById<ImageButton>(R.id.i0).setOnClickListener(this.onBackClickListener)

        // Clicking the background hides the keyboard
        rootView.findViewById<View>(R.id.m3).setOnClickListener { this.hideKeyboard() }

        // Button that picks the start date and time
        rootView.findViewById<Button>(R.id.C2).setOnClickListener { this.presenter?.pickStartDate() }

        // Submit button
        this.submitButton?.setOnClickListener(this.onSubmitClickListener)
    }

    /**
     * Nothing is configured without a presenter; otherwise each adapter is preselected with the
     * presenter's current value.
     */
    private fun setupPickers(rootView: View) {
        val presenter = presenter ?: return

        // Configure distance picker
        if (presenter.isRouteMissing()) {
            // Distance can be picked only when the presenter reports the route as missing;
            // otherwise its container is hidden.
            this.distanceContainer?.visibility = View.VISIBLE
            val distanceHorizontalPicker = rootView.findViewById<HorizontalPickerView>(R.id.r3)
            val distanceAdapter = DistancePickerAdapter(distanceHorizontalPicker,this.distanceListener)
            distanceHorizontalPicker.setAdapter(distanceAdapter)
            distanceAdapter.selectDistance(presenter.getDistance())
        } else {
            this.distanceContainer?.visibility = View.GONE
        }

        // Configure bike picker
        val bikeHorizontalPicker = rootView.findViewById<HorizontalPickerView>(R.id.o0)
        val bikeAdapter = BikeTypePickerAdapter(bikeHorizontalPicker, this.bikeTypeListener)
        bikeHorizontalPicker.setAdapter(bikeAdapter)
        bikeAdapter.selectBikeType(presenter.getBikeType())

        // Configure experience picker
        val experiencePickerView = rootView.findViewById<HorizontalPickerView>(R.id.D4)
        val experienceAdapter = ExperienceTypePickerAdapter(experiencePickerView, this.experienceTypeListener)
        experiencePickerView.setAdapter(experienceAdapter)
        experienceAdapter.selectExperience(presenter.getExperienceType(), true)
    }

    private fun bindPresenterState() {
        this.dateEditText?.setText(presenter?.getFormattedDate())
        this.nameEditText?.setText(presenter?.getRideName() ?: "")
        this.nameEditText?.imeOptions = EditorInfo.IME_ACTION_DONE
        this.descriptionEditText?.setText(presenter?.getDescription() ?: "")
        // The description is capped at 1000 characters, and the name field's keyboard action is
        // Done. The watchers are attached only after the text has been filled in.
        this.descriptionEditText?.setMaxCharacters(1000)
        this.nameEditText?.setTextWatcher(this.nameTextWatcher)
        this.descriptionEditText?.setTextWatcher(this.descriptionTextWatcher)
    }

    private fun applyTypefaces(rootView: View) {
        rootView.findViewById<TextView>(R.id.If)?.typeface = JOINApplication.gothamMediumTypeface
        rootView.findViewById<TextView>(R.id.t3).typeface = JOINApplication.gothamMediumTypeface
        rootView.findViewById<TextView>(R.id.q0).typeface = JOINApplication.gothamMediumTypeface
        rootView.findViewById<TextView>(R.id.F4).typeface = JOINApplication.gothamMediumTypeface
        rootView.findViewById<TextView>(R.id.T2).typeface = JOINApplication.gothamBookTypeface
        this.titleTextView?.typeface = JOINApplication.gothamBookTypeface
    }

    // endregion

    // region Listeners

    private val onBackClickListener = View.OnClickListener {
        this.hideKeyboard()
        this.presenter?.goBack()
    }

    private val onSubmitClickListener = View.OnClickListener {
        this.hideKeyboard()
        this.presenter?.submit()
    }

    private val nameTextWatcher = object : TextWatcher {

        override fun afterTextChanged(s: Editable) {
            // The name is trimmed before it reaches the presenter. The description watcher below
            // passes its text untrimmed and reads it from the field rather than from s.
            presenter?.setRideName(s.toString().trim())
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    }

    private val descriptionTextWatcher = object : TextWatcher {

        override fun afterTextChanged(s: Editable) {
            presenter?.setDescription(this@CreateRideDataFragment.descriptionEditText?.text.toString())
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    }

    private val distanceListener = object : OnDistanceSelectedListener {

        override fun onDistanceSelected(horizontalPickerView: HorizontalPickerView, distance: Double) {
            // Choosing a distance also dismisses the keyboard.
            hideKeyboard()
            presenter?.setDistance(distance)
        }
    }

    private val bikeTypeListener = object : OnBikeSelectedListener {

        override fun onBikeSelected(horizontalPickerView: HorizontalPickerView, bikeType: BikeType?) {
            // A null bike type from the adapter is ignored, leaving both the keyboard and the
            // presenter untouched.
            bikeType?.let {
                hideKeyboard()
                presenter?.setBikeType(it)
            }
        }
    }

    private val experienceTypeListener = object : OnExperienceSelectedListener {

        override fun onExperienceSelected(horizontalPickerView: HorizontalPickerView, experienceType: ExperienceType?) {
            // A null experience type is ignored, just as a null bike type is above.
            experienceType?.let {
                hideKeyboard()
                presenter?.setExperienceType(it)
            }
        }
    }

    // endregion

    // region Factory Methods

    companion object {

        /**
         * The create and edit factories differ only in the presenter class they attach. That class
         * is what onSaveInstanceState records and onCreateView restores.
         */
        fun newCreateInstance(ride: Ride): CreateRideDataFragment {
            val fragment = CreateRideDataFragment()
            fragment.presenter = CreateRideDataPresenter(fragment, ride)
            return fragment
        }

        fun newEditInstance(ride: Ride): CreateRideDataFragment {
            val fragment = CreateRideDataFragment()
            fragment.presenter = EditRideDataPresenter(fragment, ride)
            return fragment
        }
    }

    // endregion
}

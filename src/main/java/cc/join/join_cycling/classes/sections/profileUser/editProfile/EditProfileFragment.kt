/*
 * Lets the user edit their profile, acting as the view for an EditProfilePresenter. The fragment
 * passes text edits, clicks, gender choices, switch changes, activity results and permission
 * results to the presenter. The presenter calls back through EditProfileInterface methods to fill
 * fields, show dialogs and toggle the saving state. newInstance builds the presenter from a
 * UserProfile, or initPresenter rebuilds it from saved state; every callback reaches it through a
 * nullable field. populateFields refills the views on every resume, and the keyboard-close
 * receiver is registered only between onResume and onPause.
 */
package cc.join.join_cycling.classes.sections.profileUser.editProfile

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.core.graphics.drawable.toBitmap
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cc.join.Gender
import cc.join.features.base.BaseActivity
import cc.join.features.base.BaseFragment
import cc.join.features.base.updateStatusBarAppearance
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.getJoinApplicationFromContext
import cc.join.join_cycling.classes.customControls.horizontalPickerView.HorizontalPickerView
import cc.join.join_cycling.classes.customControls.horizontalPickerView.adapters.GenderPickerAdapter
import cc.join.join_cycling.classes.customControls.horizontalPickerView.adapters.OnGenderSelectedListener
import cc.join.join_cycling.classes.helpers.ZendeskChatHelper
import cc.join.join_cycling.classes.models.user.UserProfile
import cc.join.join_cycling.classes.views.YearPickerDialog
import cc.join.join_cycling.databinding.FragmentEditProfileBinding
import cc.join.logging.logger
import coil.Coil
import coil.request.ImageRequest
import coil.target.Target

class EditProfileFragment : BaseFragment(), EditProfileInterface {

    private lateinit var binding: FragmentEditProfileBinding

    /**
     * Null when the system creates the fragment without newInstance and no saved state exists,
     * because initPresenter builds one only from a Bundle. Every use goes through ?., so clicks,
     * watchers and lifecycle hooks then do nothing.
     */
    private var presenter: EditProfilePresenter? = null

    override fun isKeyboardAware(): Boolean = true

    // Helpers

    private val keyboardCloseReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Focusability is restored only after u.requestFocus(), so focus has already left the five
        // fields and they stay editable afterwards.
        override fun onReceive(context: Context?, intent: Intent?) {
            with(binding) {
                // Make the fields briefly unfocusable so focus moves away from them
                q.editTextIsFocusable = false
                v.editTextIsFocusable = false
                h.editTextIsFocusable = false
                A.editTextIsFocusable = false
                d.editTextIsFocusable = false
                u.requestFocus()
                q.editTextIsFocusable = true
                v.editTextIsFocusable = true
                h.editTextIsFocusable = true
                A.editTextIsFocusable = true
                d.editTextIsFocusable = true
            }
        }
    }

    private val onGenderListener: OnGenderSelectedListener = object : OnGenderSelectedListener {
        override fun onGenderSelected(
            pickerView: HorizontalPickerView,
            gender: Gender,
        ) {
            presenter?.setGender(gender)
            // The rule here matches setupGenderPicker: n is shown only for FEMALE when the
            // presenter reports tracking enabled. Any other gender, or a missing presenter, gives
            // GONE, so n takes no space.
            binding.n.visibility = if (gender == Gender.FEMALE && presenter?.isMenstrualTrackingEnabled == true) {
                View.VISIBLE
            } else View.GONE
        }
    }

    private val nameTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        // Sends the whole current text of q rather than the change, so the presenter always holds
        // the latest value; clearing the field sends an empty string.
        override fun afterTextChanged(s: Editable) {
            presenter?.setFirstName(binding.q.text.toString())
        }
    }

    private val surnameTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            presenter?.setLastName(binding.v.text.toString())
        }
    }

    private val biographyTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            presenter?.setBiography(binding.d.text.toString())
        }
    }

    // View lifecycle

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // binding is lateinit and is read by the receiver, the watchers and every interface
        // method, so it must be inflated before any of them can run.
        binding = FragmentEditProfileBinding.inflate(layoutInflater, container, false)
        // Runs before onViewCreated, so a presenter rebuilt from saved state already exists when
        // presenter?.onViewCreated() is called.
        initPresenter(savedInstanceState)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter?.onViewCreated()
    }

    override fun onResume() {
        super.onResume()
        updateStatusBarAppearance(true)
        // Paired with unregisterReceiver in onPause, so focus is only moved while the fragment is
        // resumed. Only local broadcasts with the action "keyboardCloseLB" reach the receiver.
        LocalBroadcastManager.getInstance(JOINApplication.appContext)
            .registerReceiver(
                keyboardCloseReceiver,
                IntentFilter("keyboardCloseLB"),
            )
        // Runs on every resume, not just the first, so the views are overwritten with the
        // presenter's current values each time the screen comes back.
        populateFields()
    }

    override fun onPause() {
        LocalBroadcastManager.getInstance(JOINApplication.appContext)
            .unregisterReceiver(keyboardCloseReceiver)
        super.onPause()
    }

    override fun onStop() {
        hideKeyboard()
        super.onStop()
    }

    override fun onDestroy() {
        // Cancels the presenter's coroutine scope before the fragment is destroyed so its pending
        // work does not outlive the screen.
        presenter?.cancelScope()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        // Only requestCode and grantResults are forwarded; the permission names are dropped and
        // super is not called.
        presenter?.onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The presenter writes into outState before super, and initPresenter later reads the same
        // Bundle through restoreState.
        presenter?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    // EditProfileInterface setters

    override fun showCity(city: String?) {
        binding.h.setText(city)
        // A null or empty city gives INVISIBLE, which hides g but keeps its space, unlike the GONE
        // used for n.
        binding.g.visibility = if (!city.isNullOrEmpty()) View.VISIBLE else View.INVISIBLE
    }

    override fun showBirthYear(birthYear: String) {
        binding.A.setText(birthYear)
    }

    override fun setSaving(saving: Boolean) {
        // Touch is disabled for the whole activity while saving, but only when the host is a
        // BaseActivity; any other host keeps touch enabled.
        binding.s.visibility = if (saving) View.VISIBLE else View.INVISIBLE
        (activity as? BaseActivity)?.setTouchEnabled(!saving)
    }

    override fun showDataChangedDialog() {
        // Save calls presenter.save(); Cancel has no listener and only dismisses the dialog.
        AlertDialog.Builder(activity)
            .setTitle(R.string.title_information)
            .setMessage(R.string.warning_data_changed)
            .setPositiveButton(R.string.text_save) { dialog, which -> presenter?.save() }
            .setNegativeButton(R.string.text_cancel, null)
            .create().show()
    }

    override fun setMenstrualTrackingChecked(checked: Boolean) {
        binding.o.isChecked = checked
    }

    override fun markLastNameMissing() {
        binding.v.resetPlaceholderColor()
    }

    override fun markFirstNameMissing() {
        binding.q.resetPlaceholderColor()
    }

    override fun setAvatarImage(uri: Uri) {
        // The thumbnail shows the uri at once, while Coil separately decodes it into a Drawable
        // for upload. enqueue is asynchronous, so profileBitmap is set later, on success only. On
        // error the failure is just logged and profileBitmap keeps its previous value.
        binding.y.loadThumbnail(uri.toString(), presenter?.initials)
        val request = ImageRequest.Builder(JOINApplication.appContext)
            .data(uri)
            .target(object : Target {
                override fun onStart(placeholder: Drawable?) {}

                override fun onError(error: Drawable?) {
                    logger.logDebug("EditProfileFragment", "Failed to load bitmap $error")
                }

                override fun onSuccess(result: Drawable) {
                    val bitmap = result.toBitmap()
                    presenter?.profileBitmap = bitmap
                }
            })
            .build()
        Coil.imageLoader(JOINApplication.appContext).enqueue(request)
    }

    override fun setUpViews() {
        setupGenderPicker()

        // Clicks on z, f, g and t hide the keyboard before calling the presenter; c, e and b do
        // not.
        binding.c.setOnClickListener { presenter?.onDoneClicked() }
        binding.z.setOnClickListener { hideKeyboard(); presenter?.openBirthYearPicker() }
        binding.f.setOnClickListener { hideKeyboard(); presenter?.openLocationSearch() }
        binding.e.setOnClickListener { presenter?.openSupportChat() }
        binding.g.setOnClickListener { hideKeyboard(); presenter?.clearCity() }
        binding.t.setOnClickListener { hideKeyboard(); presenter?.save() }
        binding.b.setOnClickListener { presenter?.showPhotoSourceDialog() }
        // CompoundButton also fires this listener when setMenstrualTrackingChecked changes
        // isChecked in code, so the presenter is told again about the value it set.
        binding.o.setOnCheckedChangeListener { _, isChecked ->
            presenter?.setMenstrualTracking(isChecked)
        }
    }

    override fun handleBackPress(): Boolean {
        presenter?.onDoneClicked()
        // Every back press goes through onDoneClicked, the same path as the c button, and false is
        // returned whatever the presenter does.
        return false
    }

    override fun showError(message: String?) {
        activity?.let {
            val alert = AlertDialog.Builder(it)
            alert.setTitle(R.string.title_information)
            // A null message falls back to the default warning text; nothing is shown when the
            // fragment is not attached.
            alert.setMessage(message ?: JOINApplication.appContext.getString(R.string.dialog_message_default_warning))
            alert.setCancelable(true)
            alert.setPositiveButton(R.string.text_ok, null)
            alert.create().show()
        }
    }

    override fun showAlert(title: String?, message: String?) {
        activity?.let {
            val alert = AlertDialog.Builder(it)
            // Unlike showError, the title can be set by the caller, and it falls back to the
            // information title when null.
            alert.setTitle(title ?: JOINApplication.appContext.getString(R.string.title_information))
            alert.setMessage(message ?: JOINApplication.appContext.getString(R.string.dialog_message_default_warning))
            alert.setCancelable(true)
            alert.setPositiveButton(R.string.text_ok, null)
            alert.create().show()
        }
    }

    /**
     * Exposes the fragment to the presenter through EditProfileInterface.
     */
    override val fragment: BaseFragment? get() = this

    // Private

    private fun hideKeyboard(): Boolean {
        val manager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE)
            // Returns false when the fragment has no activity or the service is missing. q
            // supplies a window token, which is the same for any view in this window.
            as? InputMethodManager ?: return false
        val windowToken = binding.q.windowToken
        return manager.hideSoftInputFromWindow(windowToken, 0)
    }

    override fun openDateDialog(initialYear: Int) {
        // Nothing is shown without a presenter. The year range comes from the presenter's
        // minBirthYear and maxBirthYear, and the chosen year goes to setBirthYear.
        presenter?.let { presenter ->
            YearPickerDialog(
                requireActivity(),
                initialYear,
                IntRange(presenter.minBirthYear, presenter.maxBirthYear),
            ).show { presenter.setBirthYear(it) }
        }
    }

    private fun initPresenter(savedInstanceState: Bundle?) {
        // On a fresh start through newInstance the Bundle is null, so this is skipped. When the
        // system recreates the fragment, the plain presenter field is lost and the Bundle is
        // present. A new presenter is then built with userProfile null and filled by restoreState.
        if (savedInstanceState != null && presenter == null) {
            val loggingService = ZendeskChatHelper(context = requireContext())
            val appService = requireContext().getJoinApplicationFromContext().backend
            val featureSettingService = appService.featureSettingService
            val presenter = EditProfilePresenter(
                mInterface = this,
                userProfile = null,
                supportChatHelper = loggingService,
                featureSettingsService = featureSettingService,
            )
            // The field is assigned before restoreState, so callbacks made during restoring
            // already reach this presenter.
            this.presenter = presenter
            presenter.restoreState(savedInstanceState)
        }
    }

    private fun populateFields() {
        binding.q.setText(presenter?.firstName)
        binding.v.setText(presenter?.lastName)
        binding.k.setText(presenter?.loginEmail)
        val city = presenter?.location
        binding.h.setText(city)
        binding.g.visibility = if (!city.isNullOrEmpty()) View.VISIBLE else View.INVISIBLE
        binding.A.setText(presenter?.birthYear)
        binding.d.setText(presenter?.biography)

        binding.y.loadThumbnail(presenter?.profileImageUrl, presenter?.initials)
        // add_photo is also used when there is no presenter, since null is not true.
        binding.b.setText(
            if (presenter?.hasBiographyOrPhoto == true) {
                R.string.edit_profile
            } else {
                R.string.add_photo
            },
        )

        // On the first resume the setText calls above run before any watcher is attached.
        binding.q.setTextWatcher(nameTextWatcher)
        binding.q.imeOptions = EditorInfo.IME_ACTION_NEXT
        binding.v.setTextWatcher(surnameTextWatcher)
        // q's keyboard action moves to the next field, while v's closes input.
        binding.v.imeOptions = EditorInfo.IME_ACTION_DONE
        binding.d.setTextWatcher(biographyTextWatcher)
        // d is limited to 155 characters.
        binding.d.setMaxCharacters(155)
    }

    private fun setupGenderPicker() {
        // The picker starts with the presenter's gender, or null without a presenter. n gets the
        // same initial visibility that onGenderListener applies on later changes.
        val pickerAdapter = GenderPickerAdapter(binding.l, onGenderListener)
        binding.l.adapter = pickerAdapter
        pickerAdapter.setSelectedGender(presenter?.gender)
        binding.n.visibility = if (presenter?.gender == Gender.FEMALE &&
            presenter?.isMenstrualTrackingEnabled == true
        ) {
            View.VISIBLE
        } else View.GONE
    }

    // Companion

    companion object {
        fun newInstance(user: UserProfile, context: Context): EditProfileFragment {
            val fragment = EditProfileFragment()
            // The presenter is stored in a plain field, not in fragment arguments, so it survives
            // only as long as this fragment instance; initPresenter covers recreation.
            fragment.presenter = EditProfilePresenter(
                mInterface = fragment,
                userProfile = user,
                supportChatHelper = ZendeskChatHelper(context),
                featureSettingsService = context.getJoinApplicationFromContext()
                    .backend
                    .featureSettingService,
            )
            return fragment
        }
    }
}

/*
 * Runs the screen for creating or editing a group: it binds the form views, passes edits to a
 * ConfigureGroupPresenter and redraws the cover, icon, name and location areas from what that
 * presenter reports. The companion factories attach a CreateGroupPresenter or an
 * EditGroupPresenter. When the fragment is recreated, onSaveInstanceState and onCreateView rebuild
 * one of those from its saved class name. onCreateView binds the views and sets the button state,
 * while onResume fills the fields and attaches listeners, so user input reaches the presenter only
 * after the first resume. Every view field is nulled in onDestroyView and read through safe calls,
 * so presenter callbacks that arrive after that leave the views untouched.
 */
package cc.join.join_cycling.classes.sections.groups.configuration.base

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import cc.join.features.base.BaseActivity
import cc.join.features.base.BaseFragment
import cc.join.features.base.BaseFragmentWithKeyboard
import cc.join.features.base.updateStatusBarAppearance
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.materialEditText.MaterialEditText
import cc.join.join_cycling.classes.models.groups.Group
import cc.join.join_cycling.classes.sections.groups.configuration.create.CreateGroupPresenter
import cc.join.join_cycling.classes.sections.groups.configuration.edit.EditGroupPresenter
import cc.join.join_cycling.classes.views.RoundedThumbnailView
import cc.join.logging.logger
import coil.Coil
import coil.request.ImageRequest
import coil.target.Target
import java.util.Locale

/**
 * Keeps its presenter across view recreation, while every view reference lives only from
 * onCreateView to onDestroyView.
 */
class ConfigureGroupFragment : BaseFragmentWithKeyboard(), ConfigureGroupInterface {

    private var scrollView: ScrollView? = null
    private var titleView: TextView? = null
    private var backButton: ImageButton? = null
    private var rootView: View? = null
    private var progressBar: ProgressBar? = null

    // Activity Objects
    private var coverContainer: View? = null
    private var menuButton: ImageButton? = null
    private var primaryButton: Button? = null
    private var secondaryButton: Button? = null
    private var thirdButton: Button? = null
    private var saveLayout: RelativeLayout? = null
    private var nameLayout: RelativeLayout? = null
    private var nameLabel: TextView? = null
    private var locationLabel: TextView? = null
    private var coverImage: ImageView? = null
    private var iconThumbnail: RoundedThumbnailView? = null
    private var actionButton: Button? = null
    private var clearButton: ImageButton? = null
    private var nameInput: MaterialEditText? = null
    private var descriptionInput: MaterialEditText? = null
    private var locationInput: MaterialEditText? = null

    // Labels
    private var helperView: TextView? = null
    private var hintView: TextView? = null
    private var footerView: TextView? = null
    private var privacyView: TextView? = null
    private var headerView: TextView? = null
    private var actionLabel: TextView? = null
    private var subtitleView: TextView? = null

    // Presenter
    private var presenter: ConfigureGroupPresenter? = null

    /**
     * Each flag is set for the whole of a fade in showButton or hideButton. Because the guards
     * test "!= false", a null value also counts as busy.
     */
    private var showAnimating: Boolean? = false
    private var hideAnimating: Boolean? = false

    /**
     * Both click listeners are fields, so each onResume re-attaches the same instance rather than
     * building a new one.
     */
    private val updateClickListener: View.OnClickListener? = View.OnClickListener { view: View? -> onUpdateClick(view) }

    private val clearClickListener: View.OnClickListener? = View.OnClickListener { view: View? -> onClearClick(view) }

    /**
     * On every name edit the name goes to the presenter, is copied into the preview label, and the
     * buttons are recomputed, because their choice depends on the name.
     */
    private val nameWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(editable: Editable) {
            presenter?.setGroupName(nameInput?.text.toString())
            nameLabel?.text = nameInput?.text.toString()
            refreshState()
        }
    }

    /**
     * The description is pushed on each change in onTextChanged; unlike the name, it has no
     * preview and does not refresh the buttons.
     */
    private val descriptionWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            presenter?.setDescription(descriptionInput?.text.toString())
        }


        override fun afterTextChanged(editable: Editable) {}
    }

    companion object {

        /**
         * Used in place of View.GONE by hideButton, both for the early-exit test and for the final
         * visibility, so the two values must stay equal.
         */
        private const val GONE_VISIBILITY = 8

        /**
         * The presenter receives this fragment as its view and starts from an empty Group. It must
         * be attached before the fragment is shown, because onCreateView only rebuilds a presenter
         * from saved state.
         */
        fun createGroupFragment(): ConfigureGroupFragment {
            val fragment = ConfigureGroupFragment()
            fragment.setPresenter(CreateGroupPresenter(fragment, Group()))
            return fragment
        }

        /**
         * Same as createGroupFragment, except the presenter edits the given group, so
         * populateViews later fills the form from that group's values.
         */
        fun createEditFragment(group: Group): ConfigureGroupFragment {
            val fragment = ConfigureGroupFragment()
            fragment.setPresenter(EditGroupPresenter(fragment, group))
            return fragment
        }
    }

    private fun setPresenter(presenter: ConfigureGroupPresenter?) {
        this.presenter = presenter
    }

    private fun setShowAnimating(showAnimating: Boolean?) {
        this.showAnimating = showAnimating
    }

    private fun setHideAnimating(hideAnimating: Boolean?) {
        this.hideAnimating = hideAnimating
    }

    private fun refreshState() {
        updateButtons()
    }

    private fun updateButtons() {
        // With name "" and no icon, primaryButton fades in and secondaryButton out; with name
        // "Ride" or an icon, the reverse happens. If the presenter is null, hasIconImage() ==
        // false is false, so the else branch runs and secondaryButton is shown.
        if (presenter?.getGroupName().isNullOrBlank() && presenter?.hasIconImage() == false) {
            hideButton(secondaryButton)
            showButton(primaryButton)
        } else {
            hideButton(primaryButton)
            showButton(secondaryButton)
        }

        // Text is picked by "== false" but backgrounds by "== true", so with a null presenter the
        // buttons get string E3 and drawable e0.
        primaryButton?.setText(
            if (presenter?.hasCoverImage() == false) R.string.y3 else R.string.E3
        )
        primaryButton?.setBackgroundResource(
            if (presenter?.hasCoverImage() == true) R.drawable.o0 else R.drawable.e0
        )
        secondaryButton?.setText(
            if (presenter?.hasCoverImage() == false) R.string.y3 else R.string.E3
        )
        secondaryButton?.setBackgroundResource(
            if (presenter?.hasCoverImage() == true) R.drawable.o0 else R.drawable.e0
        )
        thirdButton?.setBackgroundResource(
            if (presenter?.hasCoverImage() == true) R.drawable.o0 else R.drawable.e0
        )

        // Only shows the cover area; the image itself is loaded by populateViews or showImage.
        coverContainer?.visibility =
            if (presenter?.hasCoverImage() == true) View.VISIBLE else View.GONE

        // Tests isNotEmpty, while the button choice above tests isNullOrBlank. A name of two
        // spaces and no icon therefore shows this layout and still keeps primaryButton.
        nameLayout?.visibility =
            if (presenter?.hasIconImage() == true || presenter?.getGroupName()?.isNotEmpty() == true) View.VISIBLE else View.GONE

        // One colour, chosen by whether a cover exists, is applied to both labels drawn in the
        // preview.
        val textColor = if (presenter?.hasCoverImage() == true) R.color.w else R.color.j
        nameLabel?.setTextColor(ContextCompat.getColor(JOINApplication.appContext, textColor))
        locationLabel?.setTextColor(ContextCompat.getColor(JOINApplication.appContext, textColor))

    }

    /**
     * Only asks the presenter to clear the location; the label and input change only if the
     * presenter calls back through showLocation.
     */
    private fun onClearClick(view: View?) {
        hideKeyboard()
        presenter?.clearLocation()
    }

    // ------------------------------------------------------------------------
    // Initial Setup
    // ------------------------------------------------------------------------

    private fun bindViews(view: View) {
        titleView = view.findViewById(R.id.If)
        backButton = view.findViewById(R.id.j0)
        scrollView = view.findViewById(R.id.Hd)
        progressBar = view.findViewById(R.id.b6)

        coverImage = view.findViewById(R.id.pb)
        primaryButton = view.findViewById(R.id.c2)
        secondaryButton = view.findViewById(R.id.f2)
        nameLayout = view.findViewById(R.id.yf)
        iconThumbnail = view.findViewById(R.id.a4)
        thirdButton = view.findViewById(R.id.xf)
        coverContainer = view.findViewById(R.id.h3)
        nameLabel = view.findViewById(R.id.n9)
        locationLabel = view.findViewById(R.id.o8)

        subtitleView = view.findViewById(R.id.Eb)
        nameInput = view.findViewById(R.id.r6)
        helperView = view.findViewById(R.id.p6)
        descriptionInput = view.findViewById(R.id.X2)
        hintView = view.findViewById(R.id.m8)
        locationInput = view.findViewById(R.id.n8)
        actionButton = view.findViewById(R.id.k8)
        clearButton = view.findViewById(R.id.l8)

        headerView = view.findViewById(R.id.Ob)
        privacyView = view.findViewById(R.id.Mb)
        footerView = view.findViewById(R.id.Kb)
        actionLabel = view.findViewById(R.id.a1)
        // Lowercased with the device's default locale, so the result can differ between languages.
        actionLabel?.text = getString(R.string.U0).lowercase(Locale.getDefault())
        saveLayout = view.findViewById(R.id.Lb)
        menuButton = view.findViewById(R.id.Z1)

        // Kept so that getKeyboardEditText can look up its field after binding.
        rootView = view
    }

    private fun applyTypefaces() {
        titleView?.typeface = JOINApplication.gothamMediumTypeface

        primaryButton?.typeface = JOINApplication.gothamBoldTypeface
        secondaryButton?.typeface = JOINApplication.gothamBoldTypeface
        thirdButton?.typeface = JOINApplication.gothamBoldTypeface

        nameLabel?.typeface = JOINApplication.gothamBoldTypeface
        locationLabel?.typeface = JOINApplication.gothamBookTypeface
        subtitleView?.typeface = JOINApplication.gothamBookTypeface
        hintView?.typeface = JOINApplication.gothamBookTypeface
        helperView?.typeface = JOINApplication.gothamBookTypeface
        headerView?.typeface = JOINApplication.gothamMediumTypeface
        privacyView?.typeface = JOINApplication.gothamMediumTypeface
        actionLabel?.typeface = JOINApplication.gothamBookTypeface
        footerView?.typeface = JOINApplication.gothamBookTypeface
    }

    private fun showButton(button: Button?) {
        // Returns early while any show fade is running, so a second call made during a fade is
        // dropped rather than queued.
        if (showAnimating != false || button == null || button.visibility == View.VISIBLE) return

        // Visibility is set to VISIBLE only in onAnimationEnd, after the 20 ms fade to alpha 1
        // finishes.
        button.animate()?.alpha(1f)?.setDuration(20L)?.setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                button.visibility = View.VISIBLE
                setShowAnimating(false)
            }

            override fun onAnimationStart(animation: Animator) {
                setShowAnimating(true)
            }
        })?.start()
    }

    private fun hideButton(button: Button?) {
        // Mirrors showButton but uses its own flag, so one hide and one show can run at once, as
        // updateButtons requests.
        if (hideAnimating != false || button == null || button.visibility == GONE_VISIBILITY) return

        button.animate()?.alpha(0f)?.setDuration(20L)?.setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                button.visibility = GONE_VISIBILITY
                setHideAnimating(false)
            }

            override fun onAnimationStart(animation: Animator) {
                setHideAnimating(true)
            }
        })?.start()
    }


    private fun onUpdateClick(view: View?) {
        hideKeyboard()
        presenter?.openLocationSearch()
    }

    private fun scrollToInput(input: MaterialEditText?) {
        // Posting waits for the pending layout pass, so the input's position is up to date when
        // the scroll runs.
        input?.post { scrollToTextInput(input) }
    }

    private fun scrollToTextInput(input: MaterialEditText?) {
        // View.y is measured within the input's direct parent, and the scroll goes to that value.
        input?.let { scrollView?.smoothScrollTo(0, it.y.toInt()) }
    }

    /**
     * Called on every onResume, so the inputs are overwritten with the presenter's current values
     * each time the screen returns.
     */
    private fun populateViews() {
        titleView?.text = presenter?.getTitle()

        nameLabel?.text = presenter?.getGroupName()

        nameInput?.setText(presenter?.getGroupName())

        descriptionInput?.setText(presenter?.getDescription())

        locationLabel?.text = presenter?.getLocationText()
        locationInput?.setText(presenter?.getLocationText())

        privacyView?.text = presenter?.getPrivacyType()?.label

        // The clear button is visible only when a location name exists and the location input is
        // not focused. INVISIBLE keeps its space in the layout.
        clearButton?.visibility = if (!presenter?.getLocationName().isNullOrEmpty() && !locationInput?.hasFocus()!!) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }


        // Coil loads the cover straight into the ImageView with a crossfade; nothing is loaded
        // when the presenter reports no cover.
        if (presenter?.hasCoverImage() == true) {
            coverImage?.let { imageView ->
                val coverImageUrl = presenter?.getCoverImageUrl()

                val imageLoader = Coil.imageLoader(imageView.context)
                val builder = ImageRequest.Builder(imageView.context).data(coverImageUrl).target(imageView)
                builder.crossfade(true)
                imageLoader.enqueue(builder.build())
            }
        }

        // The thumbnail is loaded from the icon URL together with the formatted group name.
        if (!presenter?.getGroupName().isNullOrEmpty() || presenter?.hasIconImage() == true) {
            iconThumbnail?.loadThumbnail(presenter?.getIconImageUrl(), presenter?.getFormattedGroupName())
        }

    }

    /**
     * Runs from onResume, so listeners are attached again on each resume. Focus listeners are set
     * last, through setupFocusListeners.
     */
    private fun setupListeners() {
        backButton?.setOnClickListener { onBackButtonClick(it) }

        primaryButton?.setOnClickListener { onPrimaryClick(it) }

        secondaryButton?.setOnClickListener { onSecondaryClick(it) }
        // Repeats the text and background rule from updateButtons, so secondaryButton is styled
        // even before that rule runs again.
        secondaryButton?.setText(if (presenter?.hasCoverImage() == false) R.string.y3 else R.string.E3)
        secondaryButton?.setBackgroundResource(
                if (presenter?.hasCoverImage() == true) R.drawable.o0 else R.drawable.e0
        )

        thirdButton?.setOnClickListener { onThirdClick(it) }

        nameInput?.setTextWatcher(nameWatcher)

        actionButton?.setOnClickListener(updateClickListener)
        clearButton?.setOnClickListener(clearClickListener)

        descriptionInput?.setTextWatcher(descriptionWatcher)

        saveLayout?.setOnClickListener { onSaveClick(it) }

        menuButton?.setOnClickListener { onMenuButtonClick(it) }

        setupFocusListeners()
    }

    private fun onBackButtonClick(view: View?) {
        presenter?.handleBack()
    }

    /**
     * Same presenter call as onSecondaryClick, but this one first hides the keyboard.
     */
    private fun onPrimaryClick(view: View?) {
        hideKeyboard()
        presenter?.onCoverClicked()

    }

    private fun onSecondaryClick(view: View?) {
        presenter?.onCoverClicked()
    }

    private fun onThirdClick(view: View?) {
        presenter?.onIconClicked()
    }

    // saveLayout (Lb) is the privacy field (group lists show the same id only for private groups); the screen saves
    // through menuButton, which checks the form first.
    private fun onSaveClick(view: View?) {
      hideKeyboard()
        presenter?.showPrivacyDialog()
    }

    private fun onMenuButtonClick(view: View?) {
        // Only an explicit false from isFormValid leads to validation; true goes to saving. With a
        // null presenter the else branch runs and does nothing.
        if (presenter?.isFormValid() == false) {
            presenter?.validateFieldsAfterKeyboard()
        } else {
            presenter?.saveOnKeyboardClosed()
        }
    }



    override fun setLoading(loading: Boolean) {
        // While loading, the bar is shown and touches are disabled on the host, if the host is a
        // BaseActivity. Passing false reverses both.
        progressBar?.visibility = if (loading) View.VISIBLE else View.INVISIBLE

        val baseActivity = activity as? BaseActivity
        baseActivity?.setTouchEnabled(!loading)
    }

    override fun setMenuButtonEnabled(enabled: Boolean) {
        menuButton?.isEnabled = enabled
    }




    override fun showDescriptionRequired() {
        scrollToInput(descriptionInput)
        descriptionInput?.showError(getString(R.string.group_description_required))
    }

    /**
     * Writes the name to the label, the input and the action button, then recomputes the buttons.
     */
    override fun showLocation(name: String?) {
        locationLabel?.text = name
        locationInput?.setText(name)

        actionButton?.text = name

        updateButtons()
    }

    override fun showLocationRequired() {
        scrollToInput(locationInput)
        // Unlike the name and description checks, this shows no error text and only recolours the
        // placeholder.
        locationInput?.setPlaceholderColor(ContextCompat.getColor(JOINApplication.appContext, R.color.s))
    }

    override fun showNameRequired() {
        scrollToInput(nameInput)
        nameInput?.showError(getString(R.string.group_name_required))
    }

    /**
     * Shows a confirmation dialog on leaving with unsaved edits. Only the positive button discards
     * them and leaves; the negative button just dismisses.
     */
    override fun showDiscardDialog() {
        // Present a confirmation dialog
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(R.string.y)
        builder.setMessage(R.string.f4)
        // The confirm button leads to onDeleteConfirmed; the cancel button has no listener and
        // just closes the dialog.
        builder.setPositiveButton(R.string.K0) { dialog, which -> onDeleteConfirmed(dialog, which) }
        builder.setNegativeButton(R.string.B0, null)
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Ignores the dialog and the button index, and asks the presenter to navigate back.
     */
    private fun onDeleteConfirmed(dialog: DialogInterface, which: Int) {
        presenter?.navigateBack()
    }

    override fun showError(message: String?) {
        // Scrolls to the top first, then shows the alert only while the fragment is attached to an
        // activity.
        scrollView?.scrollTo(0, 0)
        val activity = activity
        if (activity != null) {
            val alert = AlertDialog.Builder(activity)
            alert.setTitle(R.string.y)
            // A null message falls back to the string resource A.
            alert.setMessage(message ?: JOINApplication.appContext.getString(R.string.A))
            alert.setCancelable(true)

            alert.setPositiveButton(R.string.M0, null)

            val dialog = alert.create()
            dialog.show()
        }
    }

    override fun showMessage(message: String) {
        val activity = this.activity
        if (activity != null) {
            // The message is shown only when the host is a BaseActivity; otherwise it is dropped.
            val baseActivity = activity as? BaseActivity
            baseActivity?.showSnackbar(message)
        }
    }

    override fun setAvatar(uri: Uri) {
        // The thumbnail previews the picked URI at once; the second request decodes the same URI
        // into a bitmap for the presenter.
        iconThumbnail?.loadThumbnail(uri.toString(),presenter?.getFormattedGroupName())

        // The application context does not depend on this fragment's view, so the request can
        // finish after the view is gone.
        val context = JOINApplication.appContext

        val imageRequest = ImageRequest.Builder(context)
            .data(uri)
            .target(object : Target {
                override fun onStart(placeholder: Drawable?) {
                }

                override fun onSuccess(result: Drawable) {
                    // Convert drawable to bitmap
                    val bitmap = result.toBitmap()
                    // The bitmap is stored as the icon before the dialog is shown. refreshState
                    // then re-evaluates the buttons, since hasIconImage may now be true.
                    presenter?.setIconBitmap(bitmap)
                    presenter?.showPhotoSourceDialogForType(bitmap, ConfigureGroupPresenter.PhotoType.ICON)
                    refreshState()
                }

                override fun onError(error: Drawable?) {
                    // A failed decode is only logged; the thumbnail preview stays and the
                    // presenter gets no bitmap.
                    logger.logDebug("ConfigureGroupFragment", "Failed to load bitmap for icon $error")
                }
            })
            .build()

        Coil.imageLoader(context).enqueue(imageRequest)
    }



    override fun showImage(uri: Uri) {
        coverImage?.let { imageView ->
            val imageLoader = Coil.imageLoader(imageView.context)
            val builder = ImageRequest.Builder(imageView.context).data(uri).target(imageView)
            builder.crossfade(true)
            imageLoader.enqueue(builder.build())
        }

        // The cover area is shown right away, before either request finishes.
        coverContainer?.visibility = View.VISIBLE

        val context = JOINApplication.appContext

        val imageRequest = ImageRequest.Builder(context)
            .data(uri)
            .target(object : Target {
                override fun onStart(placeholder: Drawable?) {
                }

                override fun onSuccess(result: Drawable) {
                    // Convert drawable to bitmap
                    val bitmap = result.toBitmap()
                    // Same flow as setAvatar, using the cover setter and PhotoType.COVER.
                    presenter?.setCoverBitmap(bitmap)
                    presenter?.showPhotoSourceDialogForType(bitmap, ConfigureGroupPresenter.PhotoType.COVER)
                    refreshState()
                }

                override fun onError(error: Drawable?) {
                    logger.logDebug("ConfigureGroupFragment", "Failed to load bitmap for cover $error")
                }
            })
            .build()

        Coil.imageLoader(context).enqueue(imageRequest)
    }

    override fun loadIcon(url: String?, initials: String?) {
        iconThumbnail?.loadThumbnail(url,initials)
    }

    override fun setPrivacyText(textId: Int) {
        privacyView?.setText(textId)
    }

    override fun getHostActivity(): Activity? {
        return activity
    }

    override fun getKeyboardEditText(): EditText? {
        val root = rootView
        // Returns null before bindViews and after onDestroyView, because rootView is null then.
        return root?.findViewById(R.id.T6)
    }


    override fun getFragment(): BaseFragment? {
        return this
    }

    // ------------------------------------------------------------------------
    // Lifecycle
    // ------------------------------------------------------------------------

    fun setupFocusListeners() {
        // Only the name and description inputs get the inherited focusChangeListener; the location
        // input does not.
        nameInput?.setOnFocusChangeListener(focusChangeListener)
        descriptionInput?.setOnFocusChangeListener(focusChangeListener)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // If inflation yields nothing, a blank View is returned and binding is skipped.
        val view = inflater.inflate(R.layout.G0, container, false) ?: return View(activity)

        // Restore presenter if necessary
        if (savedInstanceState != null) {
            var presenter = this.presenter

            // A presenter is rebuilt only when none is attached, which happens after the system
            // recreates the fragment without going through the factories.
            if (presenter == null) {
                val className = savedInstanceState.getString("presenterFinalClass")

                if (className != null) {
                    val clazz = Class.forName(className)
                    presenter = when (clazz) {
                        CreateGroupPresenter::class.java -> {
                            CreateGroupPresenter(this, Group())
                        }

                        EditGroupPresenter::class.java -> {
                            // Starts with a null group; the group's data is expected to come back
                            // through restoreState below.
                            EditGroupPresenter(this, null)
                        }

                        else -> null
                    }
                    this.presenter = presenter
                }
            }
            // Runs for a rebuilt presenter or one that is still attached. If the saved class
            // matches neither case, the presenter stays null.
            presenter?.restoreState(savedInstanceState)
        }

        // Setup the view
        bindViews(view)
        applyTypefaces()
        // Runs after binding because it reads the button and layout fields; populateViews and the
        // listeners wait for onResume.
        updateButtons()

        return view
    }

    /**
     * Every view field is cleared, so later presenter calls or Coil callbacks only reach null
     * views. The presenter itself is kept.
     */
    override fun onDestroyView() {
        titleView = null
        backButton = null
        nameLabel = null
        coverImage = null
        nameLayout = null
        iconThumbnail = null
        coverContainer = null
        primaryButton = null
        secondaryButton = null
        thirdButton = null
        locationLabel = null
        nameInput = null
        locationInput = null
        actionButton = null
        clearButton = null
        descriptionInput = null
        subtitleView = null
        hintView = null
        helperView = null
        headerView = null
        privacyView = null
        footerView = null
        actionLabel = null
        saveLayout = null
        menuButton = null
        progressBar = null
        scrollView = null
        rootView = null
        super.onDestroyView()
    }

    override fun onRequestPermissionsResult(i: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Passes the request code and grant results to the presenter, without the permission
        // names.
        presenter?.onPermissionResult(i, grantResults)
    }




    override fun onResume() {
        super.onResume()
        // The fields are populated before the listeners are attached.
        updateStatusBarAppearance(true)

        populateViews()

        setupListeners()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        val presenter = presenter
        if (presenter != null) {
            // The key must match the one read in onCreateView. The class name is written before
            // saveState so that the rebuilt presenter has the same type.
            outState.putString("presenterFinalClass",presenter.javaClass.name)
        }
        this.presenter?.saveState(outState)

        super.onSaveInstanceState(outState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result is forwarded to the presenter after the base handling, unchanged.
        presenter?.onActivityResult(requestCode, resultCode, data)
    }



}

/*
 * Shows the detail screen of a multi-person chat: a cover image or avatar header, the chat name in
 * a field that can be edited, the participant list and action buttons that depend on admin rights.
 * All data and actions go through MultipersonChatDetailPresenter, which calls back through the
 * MultipersonChatDetailInterface methods such as showChat, showEmptyState and setRenameMode.
 * onStart either asks the presenter to load the chat or shows what it already holds, and showChat
 * then binds the text, the cover image, the buttons and the bottom-sheet menu. Scrolling drives a
 * parallax cover and blends the toolbar tint from light to dark. The presenter's receiver is
 * registered in onPause and unregistered in onResume and onDestroy.
 */
package cc.join.join_cycling.classes.sections.chats.chatDetail

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cc.join.features.base.BaseActivity
import cc.join.features.base.BaseFragment
import cc.join.features.base.setLightStatusBar
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.wheelRefreshLayout.WheelRefreshLayout
import cc.join.join_cycling.classes.models.chats.MultipersonChat
import cc.join.join_cycling.classes.utils.DimensionsUtils
import cc.join.join_cycling.classes.views.RoundedThumbnailView
import cc.join.join_cycling.classes.views.topNavigationView.TopNavigationLayout

import coil.Coil
import coil.request.ImageRequest
import coil.target.Target

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Acts as the view side of the presenter. Every UI field is nullable because it exists only
 * between onCreateView and onDestroyView, so each access uses a safe call.
 */
class MultipersonChatDetailFragment : BaseFragment(), MultipersonChatDetailInterface {

    companion object {
        /**
         * The presenter is set on the instance directly, not through fragment arguments, so it
         * lasts only as long as this object. After the fragment is recreated, onCreateView builds
         * a new one from the saved Bundle.
         */
        fun newInstance(chat: MultipersonChat): MultipersonChatDetailFragment {
            val fragment = MultipersonChatDetailFragment()
            fragment.apply {
                presenter = MultipersonChatDetailPresenter(this, chat)
            }
            return fragment
        }
    }

    /**
     * Null after recreation until onCreateView restores it. The UI actions reach it through safe
     * calls, so without a presenter they do nothing.
     */
    private var presenter: MultipersonChatDetailPresenter? = null
    private var contentLayout: RelativeLayout? = null
    private var refreshLayout: WheelRefreshLayout? = null
    private var scrollView: ScrollView? = null
    private var emptyLayout: RelativeLayout? = null
    private var refreshButton: Button? = null

    private var progressBar: ProgressBar? = null

    /**
     * Both sheets are built on first use and then reused. onDestroyView clears them so the next
     * view gets new ones.
     */
    private var bottomSheetDialog: BottomSheetDialog? = null
    private var subscribeDialog: BottomSheetDialog? = null

    private var topNavigation: TopNavigationLayout? = null
    private var backButton: ImageButton? = null
    private var addParticipantsButton: ImageButton? = null
    private var subscribeButton: ImageButton? = null
    private var menuButton: ImageButton? = null
    private var closeButton: ImageButton? = null
    private var headerView: View? = null
    private var headerDivider: View? = null
    private var avatar: RoundedThumbnailView? = null
    private var coverImage: ImageView? = null
    private var coverOverlay: View? = null
    private var nameInput: EditText? = null
    private var participantsText: TextView? = null
    private var participantsList: RecyclerView? = null
    private var inputBar: View? = null
    private var inputDivider: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_multiperson_chat_detail, container,
                false) ?: return View(activity)

        // A recreated fragment has no presenter from newInstance, so one is built without a chat
        // and fills itself from the state written in onSaveInstanceState. An existing presenter is
        // kept when only the view is rebuilt on the same instance.
        if (savedInstanceState != null && presenter == null) {
            presenter = MultipersonChatDetailPresenter(this)
            presenter?.restoreState(savedInstanceState)
        }

        // Binding also attaches the one-shot pre-draw listener, so chat info is bound once before
        // the first frame, whether or not loading has finished.
        bindViews(view)

        return view
    }

    override fun onDestroyView() {
        // Views and dialogs are released with the view hierarchy. Because the dialogs are null
        // again, the checks in createMenuDialog and showSubscribeDialog build new dialogs for the
        // next view.
        contentLayout = null
        refreshLayout = null
        scrollView = null
        participantsList = null
        progressBar = null
        bottomSheetDialog = null
        subscribeDialog = null
        topNavigation = null
        backButton = null
        addParticipantsButton = null
        subscribeButton = null
        menuButton = null
        closeButton = null
        headerView = null
        headerDivider = null
        inputDivider = null
        coverImage = null
        nameInput = null
        participantsText = null
        inputBar = null

        super.onDestroyView()
    }

    /**
     * The receiver registered in onPause is released with the fragment when it is not resumed
     * again, for example when it is popped while another screen is in front.
     */
    override fun onDestroy() {
        presenter?.unregisterReceiver()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()

        // A chat that is already loaded, for example on return from another screen, is shown at
        // once. Otherwise the progress bar appears and loading starts. With no presenter, the else
        // branch runs showChat, whose presenter calls then fall back to their defaults.
        if (presenter != null && !presenter!!.isChatLoaded()) {
            progressBar?.visibility = View.VISIBLE
            presenter!!.loadChat()
        } else {
            showChat()
        }
    }

    override fun onPause() {
        (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                ?.hideSoftInputFromWindow(nameInput?.windowToken, 0)

        // The observer is checked with isAlive because a dead ViewTreeObserver throws on use.
        // Removing here and adding in onResume limits scroll handling to the resumed state.
        scrollView?.viewTreeObserver?.let { observer ->
            if (observer.isAlive) {
                observer.removeOnScrollChangedListener(scrollListener)
            }
        }

        // The receiver is registered only while this screen is paused and is unregistered again in
        // onResume.
        presenter?.registerReceiver()

        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        // Before any scroll event, the status bar style depends only on whether a cover image has
        // loaded: no drawable passes true.
        setLightStatusBar(coverImage?.drawable == null)

        presenter?.unregisterReceiver()

        scrollView?.viewTreeObserver?.let { observer ->
            if (observer.isAlive) {
                observer.addOnScrollChangedListener(scrollListener)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        presenter?.saveState(outState)

        super.onSaveInstanceState(outState)
    }

    override fun setProgressVisible(visible: Boolean) {
        // Touch on the hosting BaseActivity is turned off while the progress bar shows, so no
        // other action can start during a load.
        progressBar?.visibility = if (visible) View.VISIBLE else View.GONE
        (activity as? BaseActivity)?.setTouchEnabled(!visible)
    }

    override fun showChat() {
        // Stops the pull-to-refresh spinner and swaps the empty layout for the content.
        // showEmptyState does the reverse.
        refreshLayout?.isRefreshing = false
        refreshLayout?.visibility = View.VISIBLE
        emptyLayout?.visibility = View.GONE

        // Runs after each load, so bindChatInfo requests the cover image again, while
        // createMenuDialog builds the menu only the first time.
        bindChatInfo()
        bindButtons()
        createMenuDialog()
        participantsList?.adapter?.notifyDataSetChanged()
    }

    override fun showEmptyState() {
        refreshLayout?.isRefreshing = false
        refreshLayout?.visibility = View.GONE
        emptyLayout?.visibility = View.VISIBLE
    }

    override fun updateSubscribeIcon() {
        // Resource 0 is used when there is no presenter.
        subscribeButton?.setImageResource(presenter?.getChatIconRes() ?: 0)
    }

    override fun showSubscribeDialog() {
        // The presenter creates the dialog on first use, and later taps reuse it while this view
        // exists.
        if (subscribeDialog == null && activity != null) {
            subscribeDialog = presenter?.createSubscribeDialog(requireActivity())
        }
        subscribeDialog?.show()
    }

    override fun setRenameMode(enabled: Boolean) {
        // Rename mode shows the input bar overlay and enables the name field, which starts empty.
        if (enabled) {
            inputBar?.visibility = View.VISIBLE
            inputDivider?.visibility = View.VISIBLE
            nameInput?.setSingleLine(true)
            // The hint color follows whether the chat has a name, the same condition that picks
            // white or dark text in bindChatInfo.
            nameInput?.setHintTextColor(ContextCompat.getColor(JOINApplication.getAppContext(),
                    if (presenter?.hasChatName() == true) R.color.light_hint_color else R.color.dark_hint_color))
            nameInput?.isEnabled = true
            // The focus and keyboard request runs 300 ms later on the main looper, after the field
            // has been enabled, set to a single line and emptied.
            Handler(Looper.getMainLooper()).postDelayed({ this.showKeyboardForInput() }, 300)
            nameInput?.setText("")
        } else {
            inputBar?.visibility = View.GONE
            inputDivider?.visibility = View.GONE
            // Leaving rename mode turns the field back into a disabled label of up to two lines.
            nameInput?.setSingleLine(false)
            nameInput?.maxLines = 2
            nameInput?.setHintTextColor(ContextCompat.getColor(JOINApplication.getAppContext(),
                    if (presenter?.hasChatName() == true) R.color.light_color else R.color.dark_color))
            nameInput?.clearFocus()
            nameInput?.isEnabled = false
            nameInput?.setText("")

            (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                    ?.hideSoftInputFromWindow(nameInput?.windowToken, 0)
        }
    }

    override fun showError(message: String?) {
        activity?.let {
            val alertBuilder = AlertDialog.Builder(it)
            alertBuilder.setTitle(R.string.dialog_title)
            // A null message falls back to the generic error text.
            alertBuilder.setMessage(message ?: JOINApplication.getAppContext().getString(R.string.generic_error_message))
            alertBuilder.setCancelable(true)

            alertBuilder.setPositiveButton(R.string.dialog_ok, null)

            alertBuilder.create().show()
        }
    }

    override fun showLeaveConfirmation() {
        activity?.let {
            val alertBuilder = AlertDialog.Builder(it)
            alertBuilder.setTitle(R.string.dialog_title)
            alertBuilder.setMessage(R.string.leave_chat_confirmation)
            alertBuilder.setCancelable(true)

            // Only the positive button leaves the chat. Cancel, back or a tap outside just closes
            // the dialog.
            alertBuilder.setPositiveButton(R.string.dialog_confirm) { _, _ -> onLeaveConfirm() }.setNegativeButton(R.string.dialog_cancel, null)

            alertBuilder.create().show()
        }
    }

    override fun getFragment(): BaseFragment {
        return this
    }

    /**
     * Returns true, which consumes the back press, only when rename mode was open and has just
     * been closed.
     */
    override fun handleBackPress(): Boolean = !canGoBack()

    fun canGoBack(): Boolean {
        // The enabled state of nameInput marks rename mode. The inner return exits canGoBack with
        // false; otherwise back navigation may go ahead.
        return if (nameInput?.isEnabled == true) {
            setRenameMode(false)
            return false
        } else {
            true
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results are passed to the presenter unchanged.
        presenter?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                         permissions: Array<out String>, grantResults: IntArray) {
        // Only the request code and the grant results are passed on; the permission names are
        // dropped.
        presenter?.onRequestPermissionsResult(requestCode, grantResults)
    }

    private fun showKeyboardForInput() {
        nameInput?.requestFocus()

        (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                ?.showSoftInput(nameInput, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun bindButtons() {
        // A missing presenter counts as not admin.
        val isUserAdmin = presenter?.isCurrentUserAdmin() ?: false

        subscribeButton?.setImageResource(presenter?.getChatIconRes() ?: 0)
        // Admins get add-participants and the menu, and everyone else gets only the close button
        // in their place. Subscribe always shows.
        addParticipantsButton?.visibility = if (isUserAdmin) View.VISIBLE else View.GONE
        closeButton?.visibility = if (isUserAdmin) View.GONE else View.VISIBLE
        menuButton?.visibility = if (isUserAdmin) View.VISIBLE else View.GONE
        subscribeButton?.visibility = View.VISIBLE
    }

    private fun createMenuDialog() {
        // Built once per view. The inflated menu has three buttons, and each one dismisses the
        // sheet before it acts.
        if (bottomSheetDialog == null && activity != null) {
            val menuActivity = requireActivity()
            bottomSheetDialog = BottomSheetDialog(menuActivity)

            val menuView =
                    menuActivity.layoutInflater.inflate(R.layout.bottom_sheet_multiperson_chat_menu, null)
            bottomSheetDialog?.setContentView(menuView)

            menuView.findViewById<Button>(R.id.options_button).run {
                typeface = JOINApplication.gothamBookTypeface
                setOnClickListener { onOptionsClick() }
            }
            menuView.findViewById<Button>(R.id.rename_button).run {
                typeface = JOINApplication.gothamBookTypeface
                setOnClickListener { onRenameClick() }
            }
            menuView.findViewById<Button>(R.id.close_button).run {
                typeface = JOINApplication.gothamBookTypeface
                setOnClickListener { onCloseClick() }
            }

            bottomSheetDialog?.setOnShowListener { expandBottomSheet(it) }
        }
    }

    /**
     * design_bottom_sheet is the sheet container inside the Material BottomSheetDialog. Each time
     * the dialog shows, the sheet is put in the expanded state.
     */
    private fun expandBottomSheet(it: DialogInterface) {
        val dialog = it as? BottomSheetDialog
        val bottomSheetInternal = dialog?.findViewById<FrameLayout>(R.id.design_bottom_sheet)

        if (bottomSheetInternal != null) {
            val behaviour = BottomSheetBehavior.from(bottomSheetInternal)
            behaviour.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    private fun setupRecyclerView() {
        val layoutManager = ChatLayoutManager(activity)
        layoutManager.orientation = RecyclerView.VERTICAL
        participantsList?.layoutManager = layoutManager
        // The adapter comes from the presenter; showChat only calls notifyDataSetChanged on it.
        participantsList?.adapter = presenter?.getAdapter()
        // With the item animator removed, notifyDataSetChanged in showChat redraws rows
        // without change animations.
        participantsList?.setHasFixedSize(true)
        participantsList?.itemAnimator = null
    }

    private fun applyTypefaces(view: View) {
        // Title and subtitle have no fields and are looked up in the inflated view, where either
        // lookup may return null.
        view.findViewById<TextView>(R.id.title_text)?.typeface = JOINApplication.gothamBoldTypeface
        view.findViewById<TextView>(R.id.subtitle_text)?.typeface = JOINApplication.gothamBookTypeface
        refreshButton?.typeface = JOINApplication.gothamMediumTypeface
        nameInput?.typeface = JOINApplication.gothamBoldTypeface
        participantsText?.typeface = JOINApplication.gothamBookTypeface
    }

    private fun bindViews(view: View) {
        // Finds every view by id in the inflated layout. setupRecyclerView and applyTypefaces
        // below read these fields, so they must run after the lookups.
        contentLayout = view.findViewById(R.id.content_layout)
        refreshLayout = view.findViewById(R.id.refresh_layout)
        scrollView = view.findViewById(R.id.scroll_view)
        emptyLayout = view.findViewById(R.id.empty_layout)
        refreshButton = view.findViewById(R.id.refresh_button)
        progressBar = view.findViewById(R.id.progress_bar)
        topNavigation = view.findViewById(R.id.top_navigation)
        backButton = view.findViewById(R.id.back_button)
        addParticipantsButton = view.findViewById(R.id.add_participants_button)
        subscribeButton = view.findViewById(R.id.subscribe_button)
        menuButton = view.findViewById(R.id.menu_button)
        closeButton = view.findViewById(R.id.close_button)
        headerView = view.findViewById(R.id.header_view)
        headerDivider = view.findViewById(R.id.header_divider)
        inputDivider = view.findViewById(R.id.input_divider)
        avatar = view.findViewById(R.id.avatar)
        coverImage = view.findViewById(R.id.cover_image)
        coverOverlay = view.findViewById(R.id.cover_overlay)
        nameInput = view.findViewById(R.id.name_input)
        participantsText = view.findViewById(R.id.participants_text)
        participantsList = view.findViewById(R.id.participants_list)
        inputBar = view.findViewById(R.id.input_bar)

        setupRecyclerView()
        applyTypefaces(view)

        backButton?.setOnClickListener { onBackClick() }
        menuButton?.setOnClickListener { onMenuClick() }
        addParticipantsButton?.setOnClickListener { onAddParticipantsClick() }
        subscribeButton?.setOnClickListener { onSubscriptionClick() }
        // The header close button and the menu's close entry both call closeView on the presenter.
        closeButton?.setOnClickListener { presenter?.closeView() }
        nameInput?.setOnEditorActionListener(editorActionListener)
        refreshLayout?.setOnRefreshListener { onRefresh() }
        refreshButton?.setOnClickListener { onRefreshClick() }
        // Tapping the input bar or its divider leaves rename mode without renaming.
        inputBar?.setOnClickListener { setRenameMode(false) }
        inputDivider?.setOnClickListener { setRenameMode(false) }

        topNavigation?.setDetailMode(true)

        // Registers the one-shot listener that binds chat info just before the first draw.
        contentLayout?.viewTreeObserver?.addOnPreDrawListener(preDrawListener)
    }

    private fun onBackClick() {
        presenter?.goBack()
    }

    private fun onMenuClick() {
        bottomSheetDialog?.show()
    }

    private fun onAddParticipantsClick() {
        presenter?.openAddParticipants()
    }

    private fun onSubscriptionClick() {
        presenter?.onSubscriptionClicked()
    }

    private fun onRefresh() {
        // Pull-to-refresh reloads through loadChat, while the empty-state button below uses the
        // presenter's refresh.
        presenter?.loadChat()
    }

    private fun onRefreshClick() {
        presenter?.refresh()
    }

    private fun onOptionsClick() {
        bottomSheetDialog?.dismiss()
        presenter?.showChatOptionsDialog()
    }

    private fun onRenameClick() {
        bottomSheetDialog?.dismiss()
        // Scrolls to the top first so the name field is on screen when it becomes editable.
        scrollView?.smoothScrollTo(0, 0)
        setRenameMode(true)
    }

    private fun onCloseClick() {
        bottomSheetDialog?.dismiss()
        presenter?.closeView()
    }

    private fun onLeaveConfirm() {
        presenter?.leaveChat()
    }

    private val scrollListener = ViewTreeObserver.OnScrollChangedListener {
        onScrollChanged()
    }

    private val editorActionListener = TextView.OnEditorActionListener { view, actionId, _ ->
        onEditorAction(view, actionId)
    }

    private fun onEditorAction(view: TextView, actionId: Int): Boolean {
        // Renames only on the Done action with non-empty text, and returns false so the TextView's
        // default Done handling also runs. Any other action, or empty text, is consumed with true
        // and does nothing, so rename mode stays open.
        if (actionId == EditorInfo.IME_ACTION_DONE && view.text.toString().isNotEmpty()) {
            presenter?.renameChat(view.text.toString())

            return false
        }

        return true
    }

    private fun onScrollChanged() {
        // The scroll effects apply only when a cover image is shown. Without one, the header
        // simply appears once the page has scrolled at all.
        val image = coverImage?.drawable

        if (image != null) {
            val scrollY = scrollView?.scrollY ?: 0

            // The cover and its overlay move down by half the scroll distance, so they scroll up
            // at half speed: scrollY 200 gives translationY 100.
            val parallaxFactor = 0.5f
            coverImage?.translationY = scrollY * parallaxFactor
            coverOverlay?.translationY = scrollY * parallaxFactor

            // The name and participant text fade out as the page scrolls past a point 80 dp above
            // the field. Example at 2x density: field y 500 gives a start of 500 - 160 = 340. Then
            // scrollY 350 gives alpha 1 - 10 * 0.05 = 0.5 and scrollY 360 gives 0, so the fade
            // spans 20 px. Above that point the formula yields values over 1.
            val nameEditViewStartY = nameInput?.let {
                (it.y - DimensionsUtils.dpToPx(80f))
            } ?: 0f
            nameInput?.alpha = 1 - ((scrollY - nameEditViewStartY) * 0.05f)
            participantsText?.alpha = nameInput?.alpha ?: 0f

            // pivotPoint is where the tint transition starts, 40 dp before the bottom of the cover
            // reaches the toolbar. Example: an image of 600 px, a toolbar of 112 px and 40 dp = 80
            // px give a pivot of 408, and the full-header branch begins at 488.
            val toolbarHeight = resources.getDimension(R.dimen.toolbar_height)
            val adjustedImageHeight = coverImage?.height ?: 0
            val paddingAdjustment = DimensionsUtils.dpToPx(40f)
            val pivotPoint = adjustedImageHeight - toolbarHeight - paddingAdjustment

            val activity = activity
            // The branches split the scroll into three ranges: cover in view with light tints and
            // the overlay color, the 40 dp transition band, and past the cover with the header
            // shown and tints cleared.
            when {
                scrollY < pivotPoint -> {
                    // Cover image in view
                    val activity = requireActivity()
                    setLightStatusBar(false)
                    headerView?.visibility = View.GONE
                    headerDivider?.visibility = View.GONE
                    backButton?.setColorFilter(ContextCompat.getColor(activity, R.color.light_color),
                            PorterDuff.Mode.SRC_ATOP)
                    addParticipantsButton?.setColorFilter(ContextCompat.getColor(activity, R.color.light_color),
                            PorterDuff.Mode.SRC_ATOP)
                    subscribeButton?.setColorFilter(ContextCompat.getColor(activity, R.color.light_color),
                            PorterDuff.Mode.SRC_ATOP)
                    closeButton?.setColorFilter(ContextCompat.getColor(activity, R.color.light_color),
                            PorterDuff.Mode.SRC_ATOP)
                    menuButton?.setColorFilter(ContextCompat.getColor(activity, R.color.light_color),
                            PorterDuff.Mode.SRC_ATOP)
                    coverOverlay?.setBackgroundColor(ContextCompat.getColor(activity, R.color.overlay_color))
                }
                scrollY >= adjustedImageHeight - toolbarHeight -> {
                    // Scrolled past the cover image
                    setLightStatusBar(true)
                    headerView?.visibility = View.VISIBLE
                    headerDivider?.visibility = View.VISIBLE
                    backButton?.clearColorFilter()
                    addParticipantsButton?.clearColorFilter()
                    subscribeButton?.clearColorFilter()
                    closeButton?.clearColorFilter()
                    menuButton?.clearColorFilter()
                }
                else -> {
                    // In between: blend the colors by the scroll progress
                    setLightStatusBar(false)
                    headerView?.visibility = View.GONE
                    headerDivider?.visibility = View.GONE
                    // The band length equals paddingAdjustment, so progress runs from 0 at the
                    // pivot to 1 where the next branch begins. With the numbers above, scrollY 448
                    // gives (448 - 408) / 80 = 0.5, a halfway blend of the light and dark colors.
                    val transitionStartY = pivotPoint
                    val transitionLength = DimensionsUtils.dpToPx(40f).toFloat()
                    val scrollProgress = (scrollY - transitionStartY) / transitionLength
                    // If the fragment has lost its activity, onScrollChanged returns here without
                    // tinting.
                    val interpolatedFilter = ColorUtils.blendARGB((activity ?: return)?.let {
                        ContextCompat.getColor(it, R.color.light_color)
                    } ?: 0, (activity ?: return)?.let {
                        ContextCompat.getColor(it, R.color.dark_color)
                    } ?: 0, scrollProgress)

                    backButton?.setColorFilter(interpolatedFilter, PorterDuff.Mode.SRC_ATOP)
                    addParticipantsButton?.setColorFilter(interpolatedFilter, PorterDuff.Mode.SRC_ATOP)
                    subscribeButton?.setColorFilter(interpolatedFilter, PorterDuff.Mode.SRC_ATOP)
                    closeButton?.setColorFilter(interpolatedFilter, PorterDuff.Mode.SRC_ATOP)
                    menuButton?.setColorFilter(interpolatedFilter, PorterDuff.Mode.SRC_ATOP)

                    // The overlay blends from overlay_color toward light_color with the same
                    // progress.
                    val interpolatedColor = ColorUtils.blendARGB(ContextCompat.getColor((activity
                            ?: return), R.color.overlay_color), ContextCompat.getColor((activity
                            ?: return), R.color.light_color), scrollProgress)

                    coverOverlay?.setBackgroundColor(interpolatedColor)
                }
            }
        } else {
            // Without a cover, the header and divider show for any scrollY above 0.
            val shouldSetVisible = (scrollView?.scrollY ?: 0) > 0

            headerView?.visibility = if (shouldSetVisible) View.VISIBLE else View.GONE
            headerDivider?.visibility = if (shouldSetVisible) View.VISIBLE else View.GONE
        }
    }

    private fun bindChatInfo() {
        // A named chat gets white text over the cover; an unnamed one gets dark text and shows the
        // avatar instead.
        participantsText?.setTextColor(ContextCompat.getColor(JOINApplication.getAppContext(),
                if (presenter?.hasChatName() == true) android.R.color.white else R.color.dark_color))
        nameInput?.setTextColor(ContextCompat.getColor(JOINApplication.getAppContext(),
                if (presenter?.hasChatName() == true) android.R.color.white else R.color.dark_color))
        avatar?.visibility = if (presenter?.hasChatName() == true) View.GONE else View.VISIBLE
        nameInput?.setHintTextColor(ContextCompat.getColor(JOINApplication.getAppContext(),
                if (presenter?.hasChatName() == true) android.R.color.white else R.color.dark_color))

        val context = requireContext()
        // The cover is requested with Coil, using the presenter's getChatDescription value as the
        // data. The result arrives asynchronously through the target below.
        val request = ImageRequest.Builder(context)
                .data(presenter?.getChatDescription())
                .target(object : Target {
                    override fun onSuccess(result: Drawable) {
                        // A result that arrives after the fragment was removed is dropped, so
                        // requireActivity in applyHeaderState never runs without an activity.
                        if (!isAdded) return
                        applyHeaderState()
                        coverImage?.setImageDrawable(result)
                    }

                    override fun onError(error: Drawable?) {
                        // On failure the cover is cleared, so onScrollChanged takes its no-cover
                        // branch.
                        coverImage?.setImageDrawable(null)
                    }
                })
                .build()

        context?.let { Coil.imageLoader(it).enqueue(request) }
        // The chat name is shown as the hint, so clearing the text in setRenameMode leaves the
        // current name visible.
        nameInput?.hint = presenter?.getChatName() ?: ""

        participantsText?.text = presenter?.getParticipantsText()
        // The avatar gets no image source, only the formatted name.
        avatar?.loadThumbnail(null, presenter?.getFormattedChatName())
    }

    private fun applyHeaderState() {

        // Gives the toolbar its over-the-cover look once an image loads: light icon tints and a
        // visible overlay. The header, divider and status bar then follow the same scrollY > 0
        // rule as the no-cover branch of onScrollChanged.
        backButton?.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.light_color),
                PorterDuff.Mode.SRC_ATOP)
        addParticipantsButton?.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.light_color),
                PorterDuff.Mode.SRC_ATOP)
        subscribeButton?.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.light_color),
                PorterDuff.Mode.SRC_ATOP)
        closeButton?.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.light_color),
                PorterDuff.Mode.SRC_ATOP)
        menuButton?.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.light_color),
                PorterDuff.Mode.SRC_ATOP)
        coverOverlay?.visibility = View.VISIBLE

        val shouldApplyShadowColor = (scrollView?.scrollY ?: 0) > 0
        setLightStatusBar(shouldApplyShadowColor)

        headerView?.visibility = if (shouldApplyShadowColor) View.VISIBLE else View.GONE
        headerDivider?.visibility = if (shouldApplyShadowColor) View.VISIBLE else View.GONE
    }

    private val preDrawListener = object : ViewTreeObserver.OnPreDrawListener {
        // Runs bindChatInfo once before the first draw, then removes itself so later frames do not
        // bind again. Returning true lets that frame draw.
        override fun onPreDraw(): Boolean {
            bindChatInfo()

            contentLayout?.viewTreeObserver?.removeOnPreDrawListener(this)

            return true
        }
    }

    /**
     * Adds no behaviour of its own to LinearLayoutManager.
     */
    private class ChatLayoutManager(activity: FragmentActivity?) : LinearLayoutManager(activity)
}

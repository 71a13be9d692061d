/*
 * Shows a training plan screen as a passive view for SmartTrainingDetailPresenter. The fragment
 * holds view references and dialogs, forwards every user action and lifecycle callback to the
 * presenter, and the presenter calls back through SmartTrainingDetailInterface. The presenter is
 * attached by a companion factory, or rebuilt from saved state in onCreateView, before bindViews
 * stores the views. The views are wired only when the presenter calls setupViews. The loading,
 * empty, error and content states each set the same group of layouts visible or gone, and
 * scrolling drives updateHeaderAlpha, which fades the header and switches the status bar.
 */
package cc.join.join_cycling.classes.sections.smartTraining.detail

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.widget.NestedScrollView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cc.join.FeedbackId
import cc.join.WorkoutId
import cc.join.features.base.BaseActivity
import cc.join.features.base.BaseFragment
import cc.join.features.base.updateStatusBarAppearance
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.getJoinApplicationFromContext
import cc.join.join_cycling.classes.customControls.horizontalSliderView.HorizontalSliderView
import cc.join.join_cycling.classes.customControls.horizontalSliderView.adapters.DatesSliderAdapter
import cc.join.join_cycling.classes.customControls.horizontalSliderView.adapters.DatesSliderAdapterDataSource
import cc.join.join_cycling.classes.customControls.horizontalSliderView.adapters.OnDateSelectedListener
import cc.join.join_cycling.classes.customControls.pageControl.PageControl
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton
import cc.join.join_cycling.classes.helpers.ZendeskChatHelper
import cc.join.join_cycling.classes.managers.dataProviders.DefaultSmartTrainingDataProvider
import cc.join.join_cycling.classes.managers.session.DefaultSessionManager
import cc.join.join_cycling.classes.models.smartTraining.FeedbackItem
import cc.join.join_cycling.classes.sections.subscriptions.SubscriptionsContainerActivity
import cc.join.join_cycling.classes.sections.workoutScore.WorkoutScoreContainerActivity
import cc.join.join_cycling.classes.utils.DimensionsUtils
import cc.join.join_cycling.classes.views.viewHolders.sliderViewHolders.ButtonSliderViewHolder
import cc.join.join_cycling.classes.views.viewHolders.sliderViewHolders.DatesSliderViewHolder
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar

class SmartTrainingDetailFragment : BaseFragment(), SmartTrainingDetailInterface {

    /**
     * Forwards a tap on a date cell to the presenter; the slider position is used directly as the
     * day index.
     */
    private val dateSelectedListener = object : OnDateSelectedListener {
        override fun onDateSelected(horizontalSlider: HorizontalSliderView, position: Int) {
            presenter?.setSelectedDayIndex(position)
        }
    }

    /**
     * Feeds the date slider from the presenter. With no presenter the slider has zero cells and
     * default cell infos.
     */
    private val datesDataSource = object : DatesSliderAdapterDataSource {
        override fun getCount(horizontalSlider: HorizontalSliderView): Int =
            presenter?.getDayCount() ?: 0

        // This slider shows only date cells, so the button cell info is always empty.
        override fun getCellInfo(horizontalSlider: HorizontalSliderView, position: Int): ButtonSliderViewHolder.CellInfo =
            ButtonSliderViewHolder.CellInfo()

        // The position goes straight to the presenter. If there is no presenter, or it returns
        // null, an empty default cell info is used.
        override fun getDateCellInfo(horizontalSlider: HorizontalSliderView, position: Int): DatesSliderViewHolder.CellInfo =
            presenter?.buildDatesSliderInfo(position) ?: DatesSliderViewHolder.CellInfo()

        // No footer cell is added after the last date.
        override fun hasFooter(horizontalSlider: HorizontalSliderView): Boolean = false
    }

    /**
     * Recomputes the header fade on every scroll change. Only the vertical offset is used.
     */
    private val scrollListener = NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
        updateHeaderAlpha(scrollY)
    }

    private val preDrawListener = object : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            // Unregisters itself first, so the header is sized once, on the first pre-draw after
            // setupViews registers it. Returning true lets that frame draw.
            rootView?.viewTreeObserver?.removeOnPreDrawListener(this)
            headerContainer?.layoutParams?.let { params ->
                val backgroundHeight = headerBackground?.layoutParams?.height ?: 0
                // The header height is the background's layout height plus 472dp in pixels, and a
                // background without layout params counts as 0. For example, with dpToPx(472f)
                // returning 944, a 300px background gives 300 + 944 = 1244px.
                params.height = backgroundHeight + DimensionsUtils.dpToPx(280f + 192f)
            }
            // Runs after the height is set, so updateStatusBar reads the new header height.
            updateStatusBar()
            return true
        }
    }

    /**
     * Keeps the page dots in step when the user swipes the pager. Scroll and state changes are
     * ignored.
     */
    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit

        override fun onPageScrollStateChanged(state: Int) = Unit

        override fun onPageSelected(position: Int) {
            pageControl?.setSelectedPage(position)
        }
    }

    /**
     * Set by create or createWithOptions before the fragment is attached, or by initPresenter on
     * recreation. While it is null, every presenter?. call in this class is skipped.
     */
    private var presenter: SmartTrainingDetailPresenter? = null
    /**
     * View fields are nullable and each use goes through ?., so a call made while a view is absent
     * (before bindViews or after clearViews) does nothing for that view.
     */
    private var headerContainer: RelativeLayout? = null
    private var viewPager: ViewPager? = null
    private var pageControl: PageControl? = null
    private var menuButton: ImageButton? = null
    private var detailContainer: RelativeLayout? = null
    private var topActionLayout: RelativeLayout? = null
    private var headerBackground: RelativeLayout? = null
    private var shadeButton: ShadeImageButton? = null
    private var headerOverlay: View? = null
    private var emptyStateLayout: RelativeLayout? = null
    private var errorLayout: RelativeLayout? = null
    private var primaryButton: Button? = null
    private var progressLayout: RelativeLayout? = null
    private var secondaryButton: Button? = null
    private var skipButton: Button? = null
    private var scrollView: NestedScrollView? = null
    private var dateSlider: HorizontalSliderView? = null
    private var recyclerView: RecyclerView? = null
    private var overlayLayout: RelativeLayout? = null
    private var bottomOverlayLayout: RelativeLayout? = null
    private var footerButton: Button? = null
    private var bottomLayout: RelativeLayout? = null
    private var progressBar: ProgressBar? = null
    private var footerView: View? = null
    /**
     * Built once by setupOptionsDialog and shown by menuButton.
     */
    private var optionsDialog: BottomSheetDialog? = null
    /**
     * The inflated layout. The pre-draw listener and applyTypefaces work from it, and clearViews
     * sets it to null.
     */
    private var rootView: View? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // If inflation yields null, a blank View on the activity is returned instead, so this
        // method returns a non-null view.
        val view = inflater.inflate(R.layout.fragment_new_smart_training_detail, container, false)
            ?: View(activity)
        // The presenter is settled before the views are bound. The views are configured later,
        // when the presenter calls setupViews.
        initPresenter(savedInstanceState)
        bindViews(view)
        return view
    }

    /**
     * Presenter hooks: each lifecycle callback below calls the presenter hook of the same name.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter?.onViewCreated()
    }

    override fun onStart() {
        super.onStart()
        presenter?.onStart()
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    /**
     * The presenter writes its state into the bundle before super stores it. initPresenter reads
     * the same bundle back through restoreState.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        presenter?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the request and result codes reach the presenter; the data intent is not passed on.
        presenter?.handleActivityResult(requestCode, resultCode)
    }

    override fun onDestroyView() {
        // The presenter is told before super tears down the view hierarchy.
        presenter?.onDestroyView()
        super.onDestroyView()
    }

    override fun onDestroy() {
        presenter?.onDestroy()
        super.onDestroy()
    }

    override fun setLoading(loading: Boolean) {
        // Only the progress bar is toggled. progressLayout and the other layouts keep their
        // visibility.
        progressBar?.visibility = if (loading) View.VISIBLE else View.GONE
    }

    override fun setPaused(paused: Boolean) {
        // Pausing scrolls back to the top.
        if (paused) scrollToTop()
        // The footer button and footer view are shown only while paused.
        footerButton?.visibility = if (paused) View.VISIBLE else View.GONE
        footerView?.visibility = if (paused) View.VISIBLE else View.GONE

        if (paused) {
            menuButton?.clearColorFilter()
        } else {
            // The menu button is tinted primary and enabled only while not paused. While paused
            // its tint is cleared and it is disabled.
            menuButton?.setColorFilter(ContextCompat.getColor(JOINApplication.appContext, R.color.color_primary))
        }
        menuButton?.isEnabled = !paused
    }

    /**
     * Wires every view and registers the pre-draw listener. updateStatusBar then runs on the first
     * frame, once the header has been sized. The options dialog is built only on the first call.
     */
    override fun setupViews() {
        applyTypefaces()
        setupRecyclerView()
        setupDateSlider()
        setupViewPager()
        setupClickListeners()
        setupOptionsDialog()
        // Header fading starts only once setupViews has attached this listener.
        scrollView?.setOnScrollChangeListener(scrollListener)
        rootView?.viewTreeObserver?.addOnPreDrawListener(preDrawListener)
    }

    override fun updateStatusBar() {
        val scrollY = scrollView?.scrollY ?: 0
        val headerHeight = headerContainer?.layoutParams?.height ?: 0
        // The status bar turns light once scrollY reaches the header height minus 70dp minus the
        // action bar dimension. For example, 1244 − 140 − 100 means light from 1004px. This
        // cut-off matches the one used in updateHeaderAlpha.
        val thresholdPassed = scrollY >= headerHeight - DimensionsUtils.dpToPx(70f) -
            JOINApplication.appContext.resources.getDimension(R.dimen.action_bar_height_plus_margin)
        updateStatusBarAppearance(isLight = thresholdPassed)
    }

    /**
     * Shows nothing when the fragment is detached. A null message falls back to the generic error
     * text, and the positive button only closes the dialog.
     */
    override fun showErrorDialog(message: String?) {
        activity?.let {
            AlertDialog.Builder(it).apply {
                setTitle(R.string.error_title)
                setMessage(message ?: JOINApplication.appContext.getString(R.string.error_generic))
                setCancelable(true)
                setPositiveButton(R.string.error_positive_button, null)
            }.create().show()
        }
    }

    override fun refreshDateCell(position: Int) {
        // Rebinds only the one date cell at position. The slider's item animator is off, so the
        // change shows at once.
        dateSlider?.adapter?.notifyItemChanged(position)
    }

    override fun confirmDeleteActivity(position: Int) {
        AlertDialog.Builder(activity).apply {
            setTitle(R.string.error_title)
            setMessage(R.string.confirm_item_action_message)
            // The index given to confirmDeleteActivity is passed back to the presenter on confirm.
            setPositiveButton(R.string.confirm_button) { _, _ ->
                presenter?.onItemActionConfirmed(position)
            }
            setNegativeButton(R.string.error_negative_button, null)
        }.create().show()
    }

    /**
     * Shown only when the host is a BaseActivity. Otherwise the call is dropped and the callback
     * is never invoked.
     */
    override fun showSnackbar(title: String, callback: BaseTransientBottomBar.BaseCallback<Snackbar>?) {
        (activity as? BaseActivity)?.showSnackbar(title, lifecycleListener = callback)
    }

    /**
     * Confirming skips the workout with INJURED_OR_SICK as the reason. The dialog reuses the empty
     * state title and message strings.
     */
    override fun confirmSkipInjuredOrSick() {
        AlertDialog.Builder(activity).apply {
            setTitle(R.string.smart_training_empty_state_title)
            setMessage(R.string.smart_training_empty_state_message)
            setPositiveButton(R.string.error_positive_button) { _, _ ->
                presenter?.skipWorkout(FeedbackItem.SkipReason.INJURED_OR_SICK)
            }
            setNegativeButton(R.string.error_negative_button, null)
        }.create().show()
    }

    /**
     * Only a positive button is set. Closing the dialog by back or an outside tap deletes nothing.
     */
    override fun confirmDeletePerformanceTest() {
        AlertDialog.Builder(activity).apply {
            setTitle(R.string.confirm_dialog_title)
            setMessage(R.string.confirm_dialog_message)
            setPositiveButton(R.string.error_positive_button) { _, _ ->
                presenter?.onDeletePerformanceTestConfirmed()
            }
        }.create().show()
    }

    override fun scrollToPosition(position: Int) {
        // Posted so the recycler has laid out its children before their positions are read. The
        // target is the recycler's y plus the child's y, for example 600 + 240 scrolls to 840.
        // getChildAt counts laid-out children, so a position without a child adds 0 and the scroll
        // goes to the recycler's top.
        recyclerView?.post {
            val recyclerTop = recyclerView?.y ?: 0f
            val itemY = recyclerView?.getChildAt(position)?.y ?: 0f
            scrollView?.smoothScrollTo(0, (recyclerTop + itemY).toInt())
        }
    }

    override fun confirmReset() {
        AlertDialog.Builder(activity).apply {
            setTitle(R.string.reset_dialog_title)
            setMessage(R.string.reset_dialog_message)
            setPositiveButton(R.string.error_positive_button) { _, _ ->
                presenter?.onResetConfirmed()
            }
            setNegativeButton(R.string.error_negative_button, null)
        }.create().show()
    }

    /**
     * The error, empty and loading states differ only in which of errorLayout, emptyStateLayout
     * and progressLayout is visible. Each hides the scroll view, menu button and bottom layout,
     * fills the header with the primary color and sets a light status bar.
     */
    override fun showErrorState() {
        scrollView?.visibility = View.GONE
        emptyStateLayout?.visibility = View.GONE
        errorLayout?.visibility = View.VISIBLE
        progressLayout?.visibility = View.GONE
        menuButton?.visibility = View.GONE
        bottomLayout?.visibility = View.GONE
        headerBackground?.setBackgroundColor(ContextCompat.getColor(JOINApplication.appContext, R.color.color_primary))
        updateStatusBarAppearance(isLight = true)
    }

    override fun showEmptyState() {
        scrollView?.visibility = View.GONE
        emptyStateLayout?.visibility = View.VISIBLE
        errorLayout?.visibility = View.GONE
        progressLayout?.visibility = View.GONE
        menuButton?.visibility = View.GONE
        bottomLayout?.visibility = View.GONE
        headerBackground?.setBackgroundColor(ContextCompat.getColor(JOINApplication.appContext, R.color.color_primary))
        updateStatusBarAppearance(isLight = true)
    }

    override fun showLoadingState() {
        scrollView?.visibility = View.GONE
        emptyStateLayout?.visibility = View.GONE
        errorLayout?.visibility = View.GONE
        progressLayout?.visibility = View.VISIBLE
        menuButton?.visibility = View.GONE
        bottomLayout?.visibility = View.GONE
        headerBackground?.setBackgroundColor(ContextCompat.getColor(JOINApplication.appContext, R.color.color_primary))
        updateStatusBarAppearance(isLight = true)
    }

    override fun hideBottomLayout() {
        // Hides only the bottom layout; the other layouts keep their current visibility.
        bottomLayout?.visibility = View.GONE
    }

    /**
     * Returns without any change when the fragment is detached. The pager adapter is rebound each
     * time content is shown.
     */
    override fun showContentState() {
        val currentActivity = activity ?: return
        scrollView?.visibility = View.VISIBLE
        emptyStateLayout?.visibility = View.GONE
        errorLayout?.visibility = View.GONE
        progressLayout?.visibility = View.GONE
        menuButton?.visibility = View.VISIBLE
        shadeButton?.setColorFilter(ContextCompat.getColor(currentActivity, R.color.color_primary), PorterDuff.Mode.SRC_ATOP)
        headerBackground?.setBackgroundColor(Color.TRANSPARENT)
        setupViewPager()
        // The header fade and status bar are recomputed in a later main-thread message rather than
        // inline, so they run after the visibility changes above have been applied.
        Handler(Looper.getMainLooper()).post {
            updateHeaderAlpha(scrollView?.scrollY ?: 0)
            updateStatusBar()
        }
    }

    override fun scrollToTop() {
        // Posted so the scroll runs after the current main-thread work, for example after
        // setPaused has finished changing visibilities.
        Handler(Looper.getMainLooper()).post {
            scrollView?.smoothScrollTo(0, 0)
        }
    }

    override fun showAddWorkoutDialog() {
        // There is no negative button. Closing the dialog by back or an outside tap does not reach
        // the presenter.
        AlertDialog.Builder(activity).apply {
            setTitle(JOINApplication.appContext.getString(R.string.popup_dialog_feedback_add_workout_title))
            setMessage(JOINApplication.appContext.getString(R.string.popup_dialog_feedback_add_workout_message))
            setPositiveButton(JOINApplication.appContext.getString(R.string.popup_dialog_feedback_add_workout_button)) { _, _ ->
                presenter?.onAddWorkoutConfirmed()
            }
        }.create().show()
    }

    override fun showNetworkError() {
        // Shows nothing when the fragment is detached. Cancel and retry each report to the
        // presenter; closing the dialog by back or an outside tap calls neither.
        activity?.let {
            AlertDialog.Builder(it).apply {
                setTitle(R.string.subscription_popup_dialog_network_error_title)
                setMessage(JOINApplication.appContext.getString(R.string.subscription_popup_dialog_network_error_message))
                setCancelable(true)
                setNegativeButton(R.string.subscription_popup_dialog_network_error_button_cancel) { _, _ ->
                    presenter?.onNetworkErrorCancelled()
                }
                setPositiveButton(R.string.subscription_popup_dialog_network_error_button_accept) { _, _ ->
                    presenter?.onNetworkErrorRetried()
                }
            }.create().show()
        }
    }

    override fun showSelectedDay(position: Int) {
        // The whole adapter is refreshed so every cell rebinds before the slider moves to
        // position.
        dateSlider?.adapter?.notifyDataSetChanged()
        dateSlider?.currentItem = position
    }

    override fun showPage(page: Int) {
        // Posted on the page control so the pager and dots change together on a later pass.
        // Nothing happens when pageControl is null, even if the pager exists.
        pageControl?.let { control ->
            control.post {
                viewPager?.setCurrentItem(page)
                control.setSelectedPage(page)
            }
        }
    }

    /**
     * The screen width minus 90dp is scaled by a fixed factor and truncated. For example, with a
     * 1080px width and a 180px margin, 900 × 0.27294686 ≈ 245.65 gives 245px.
     */
    override fun getWorkoutGraphHeight(): Int {
        val lateralMargin = DimensionsUtils.dpToPx(90f)
        val metrics = JOINApplication.appContext.resources.displayMetrics
        return (((metrics.widthPixels - lateralMargin) * 0.27294686f)).toInt()
    }

    override fun getHostActivity(): Activity? = activity

    /**
     * The extras carry the raw id values under feedbackIdKey and workoutIdKey, and a null id puts
     * a null extra. If createIntent returns null, nothing is started.
     */
    override fun openFeedback(feedbackId: FeedbackId?, workoutId: WorkoutId?) {
        createIntent(WorkoutScoreContainerActivity::class.java)?.apply {
            putExtra("feedbackIdKey", feedbackId?.value)
            putExtra("workoutIdKey", workoutId?.value)
            startActivityIfResolvable(this)
        }
    }

    /**
     * Null when the fragment is detached. Otherwise it is an explicit intent for
     * SubscriptionsContainerActivity with no extras.
     */
    override fun getIntent(): Intent? {
        val currentActivity = activity
        return if (currentActivity != null) {
            Intent(currentActivity, SubscriptionsContainerActivity::class.java)
        } else {
            null
        }
    }

    /**
     * Drops the view references, so later presenter calls that touch these views do nothing for
     * them.
     */
    override fun clearViews() {
        rootView = null
        headerContainer = null
        topActionLayout = null
        detailContainer = null
        emptyStateLayout = null
        errorLayout = null
        headerBackground = null
        headerOverlay = null
        shadeButton = null
        menuButton = null
        primaryButton = null
        progressLayout = null
        secondaryButton = null
        skipButton = null
        scrollView = null
        dateSlider = null
        recyclerView = null
        bottomLayout = null
        progressBar = null
        footerView = null
        overlayLayout = null
        bottomOverlayLayout = null
        viewPager = null
        pageControl = null
    }

    /**
     * Runs only on recreation. A fresh fragment from a factory already has its presenter, and a
     * recreated one has a saved bundle but no presenter. The rebuilt presenter takes
     * application-context objects, except the chat helper, which gets the fragment's context, and
     * it is built without the show options that createWithOptions passes.
     */
    private fun initPresenter(savedInstanceState: Bundle?) {
        if (savedInstanceState != null && presenter == null) {
            val currentContext = requireContext()
            val appContext = JOINApplication.appContext
            val newPresenter = SmartTrainingDetailPresenter(
                view = this,
                zendeskChatHelper = ZendeskChatHelper(currentContext),
                smartTrainingDataProvider = DefaultSmartTrainingDataProvider(),
                sessionManager = DefaultSessionManager,
                localBroadcastManager = LocalBroadcastManager.getInstance(appContext),
                context = appContext,
                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext),
                athleticProfileService = appContext.getJoinApplicationFromContext().backend.athleticProfileService,
                thirdPartyConnectionsService = appContext.getJoinApplicationFromContext().backend.thirdPartyConnectionsService,
                runningSettingsService = appContext.getJoinApplicationFromContext().backend.runningSettingsService,
                formattedPaceProvider = DefaultFormattedPaceProvider()
            )
            // The presenter is assigned before restoreState, so this fragment already holds it
            // while the state is restored.
            presenter = newPresenter
            newPresenter.restoreState(savedInstanceState)
        }
    }

    /**
     * Only stores references. Listeners and adapters are set later in setupViews. A layout without
     * one of these ids leaves that field null.
     */
    private fun bindViews(view: View) {
        headerContainer = view.findViewById(R.id.header_container)
        viewPager = view.findViewById(R.id.fragments_container)
        pageControl = view.findViewById(R.id.main_container)
        menuButton = view.findViewById(R.id.menu_button)
        detailContainer = view.findViewById(R.id.detail_container)
        topActionLayout = view.findViewById(R.id.top_action_layout)
        headerBackground = view.findViewById(R.id.header_background)
        shadeButton = view.findViewById(R.id.left_menu_shade_button)
        headerOverlay = view.findViewById(R.id.header_overlay)
        emptyStateLayout = view.findViewById(R.id.empty_state_layout)
        errorLayout = view.findViewById(R.id.error_layout)
        primaryButton = view.findViewById(R.id.primary_button)
        progressLayout = view.findViewById(R.id.progress_layout)
        secondaryButton = view.findViewById(R.id.secondary_button)
        skipButton = view.findViewById(R.id.skip_button)
        scrollView = view.findViewById(R.id.scroll_view)
        dateSlider = view.findViewById(R.id.date_slider)
        recyclerView = view.findViewById(R.id.recycler_view)
        overlayLayout = view.findViewById(R.id.overlay_layout)
        bottomOverlayLayout = view.findViewById(R.id.bottom_overlay_layout)
        footerButton = view.findViewById(R.id.footer_button)
        bottomLayout = view.findViewById(R.id.bottom_layout)
        progressBar = view.findViewById(R.id.progress_bar)
        footerView = view.findViewById(R.id.footer_view)
        rootView = view
    }

    private fun setupRecyclerView() {
        // A vertical list that does not scroll by itself. Nested scrolling is off so the outer
        // NestedScrollView moves it with the page, and item animations are off so changes apply at
        // once.
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = RecyclerView.VERTICAL
        recyclerView?.layoutManager = layoutManager
        recyclerView?.adapter = presenter?.getWorkoutsAdapter()
        recyclerView?.setHasFixedSize(true)
        recyclerView?.isNestedScrollingEnabled = false
        recyclerView?.itemAnimator = null
    }

    private fun setupDateSlider() {
        // Nothing is set when the slider is absent. Item animations are off so refreshDateCell and
        // showSelectedDay redraw cells without an animation.
        dateSlider?.let { slider ->
            slider.adapter = DatesSliderAdapter(slider, dateSelectedListener, datesDataSource)
            dateSlider?.recyclerView?.itemAnimator = null
        }
    }

    /**
     * Any of these text views that is absent from the layout is skipped by its ?. lookup.
     */
    private fun applyTypefaces() {
        skipButton?.typeface = JOINApplication.gothamMediumTypeface
        primaryButton?.typeface = JOINApplication.gothamMediumTypeface
        secondaryButton?.typeface = JOINApplication.gothamMediumTypeface
        footerButton?.typeface = JOINApplication.gothamMediumTypeface
        rootView?.findViewById<TextView>(R.id.main_title)?.typeface = JOINApplication.gothamBoldTypeface
        rootView?.findViewById<TextView>(R.id.main_text)?.typeface = JOINApplication.gothamBoldTypeface
        rootView?.findViewById<TextView>(R.id.sub_text)?.typeface = JOINApplication.gothamBookTypeface
        rootView?.findViewById<TextView>(R.id.empty_state_title)?.typeface = JOINApplication.gothamBoldTypeface
        rootView?.findViewById<TextView>(R.id.empty_state_text)?.typeface = JOINApplication.gothamBookTypeface
        rootView?.findViewById<TextView>(R.id.arrow_text_view)?.typeface = JOINApplication.gothamBoldTypeface
        rootView?.findViewById<TextView>(R.id.success_text)?.typeface = JOINApplication.gothamBookTypeface
    }

    /**
     * Called from setupViews and again from showContentState. Removing the listener before adding
     * it keeps one registration across repeated calls. The page control is fixed at two dots, and
     * both pager and dots start at the presenter's current page. Without a presenter nothing
     * changes.
     */
    private fun setupViewPager() {
        presenter?.let { p ->
            viewPager?.adapter = p.getPagerAdapter()
            viewPager?.removeOnPageChangeListener(pageChangeListener)
            viewPager?.addOnPageChangeListener(pageChangeListener)
            pageControl?.numItems = 2
            pageControl?.enableHighlight()
            viewPager?.currentItem = p.getCurrentPage()
            pageControl?.setSelectedPage(p.getCurrentPage())
        }
    }

    /**
     * Every button reports to the presenter except menuButton, which only opens the options sheet.
     */
    private fun setupClickListeners() {
        topActionLayout?.setOnClickListener { presenter?.onTopActionClicked() }
        skipButton?.setOnClickListener { presenter?.onSkipClicked() }
        shadeButton?.setOnClickListener { presenter?.onShadeButtonClicked() }
        menuButton?.setOnClickListener { optionsDialog?.show() }
        footerButton?.setOnClickListener { presenter?.togglePause() }
        primaryButton?.setOnClickListener { presenter?.onPrimaryButtonClicked() }
        secondaryButton?.setOnClickListener { presenter?.onSecondaryButtonClicked() }
    }

    private fun setupOptionsDialog() {
        // Built once; later setupViews calls keep the existing dialog and its listeners.
        if (optionsDialog != null) return
        // Returns without building when detached, and optionsDialog stays null, so a later call
        // can still build the sheet.
        val currentActivity = activity ?: return

        optionsDialog = BottomSheetDialog(currentActivity)
        // Inflated without a parent, because setContentView attaches it to the sheet.
        val view = currentActivity.layoutInflater.inflate(R.layout.smart_training_options_dialog, null)
        optionsDialog?.setContentView(view)

        // Each sheet button dismisses the sheet first, then reports to the presenter.
        view.findViewById<Button>(R.id.battery_button).setOnClickListener {
            optionsDialog?.dismiss()
            presenter?.onBatteryClicked()
        }
        view.findViewById<Button>(R.id.reset_plan_button).setOnClickListener {
            optionsDialog?.dismiss()
            presenter?.onResetPlanClicked()
        }
        view.findViewById<Button>(R.id.cancel_button).setOnClickListener {
            optionsDialog?.dismiss()
            presenter?.onCancelClicked()
        }
        view.findViewById<Button>(R.id.settings_button).setOnClickListener {
            optionsDialog?.dismiss()
            presenter?.onSettingsClicked()
        }
        view.findViewById<Button>(R.id.share_button).apply {
            // The share button is made visible whatever its layout default is.
            visibility = View.VISIBLE
            setOnClickListener {
                optionsDialog?.dismiss()
                presenter?.onShareClicked()
            }
        }
        view.findViewById<Button>(R.id.zendesk_button).setOnClickListener {
            optionsDialog?.dismiss()
            presenter?.onZendeskClicked()
        }
        // This footer_button is looked up in the dialog's view, not the fragment's. It asks for
        // confirmation, whereas the fragment's footerButton calls togglePause directly.
        view.findViewById<Button>(R.id.footer_button).setOnClickListener {
            optionsDialog?.dismiss()
            confirmTogglePause()
        }

        // Opens the sheet collapsed instead of fully expanded
        optionsDialog?.setOnShowListener { dialogInterface ->
            (dialogInterface as? BottomSheetDialog)?.findViewById<FrameLayout>(R.id.design_bottom_sheet)?.let {
                // design_bottom_sheet is the material library's id for the sheet container, which
                // BottomSheetBehavior.from needs.
                BottomSheetBehavior.from(it).state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }
    }

    /**
     * Cancelling leaves the pause state unchanged, and only confirming calls
     * presenter.togglePause.
     */
    fun confirmTogglePause() {
        AlertDialog.Builder(activity).apply {
            setTitle(R.string.discard_plan_title)
            setMessage(R.string.discard_plan_message)
            setPositiveButton(R.string.error_positive_button) { _, _ ->
                presenter?.togglePause()
            }
            setNegativeButton(R.string.error_negative_button, null)
        }.create().show()
    }

    /**
     * Splits the scroll into three bands. Using the numbers in updateStatusBar (header 1244, 70dp
     * = 140, action bar 100, and 40dp = 80), threshold is 1104 and fadeStart is 1104 − 100 − 80 =
     * 924. Below 924 the header is clear, from 924 up to 1004 it fades in, and from 1004 on it is
     * solid.
     */
    private fun updateHeaderAlpha(scrollY: Int) {
        val currentActivity = activity ?: return
        val actionBar = JOINApplication.appContext.resources.getDimension(R.dimen.action_bar_height_plus_margin)
        val headerHeight = headerContainer?.layoutParams?.height ?: 0
        val threshold = headerHeight - DimensionsUtils.dpToPx(70f)
        val fadeStart = threshold - actionBar - DimensionsUtils.dpToPx(40f)

        // First band: the header is fully transparent, the overlay is hidden, both icons are
        // tinted primary and the status bar is dark.
        if (scrollY.toFloat() < fadeStart) {
            updateStatusBarAppearance(isLight = false)
            headerOverlay?.visibility = View.GONE
            headerBackground?.setBackgroundColor(Color.TRANSPARENT)
            shadeButton?.setColorFilter(ContextCompat.getColor(currentActivity, R.color.color_primary), PorterDuff.Mode.SRC_ATOP)
            menuButton?.setColorFilter(ContextCompat.getColor(currentActivity, R.color.color_primary), PorterDuff.Mode.SRC_ATOP)
        } else if (scrollY.toFloat() < threshold - actionBar) {
            updateStatusBarAppearance(isLight = false)
            headerOverlay?.visibility = View.GONE
            headerBackground?.setBackgroundColor(Color.TRANSPARENT)

            // alpha grows from 0 at fadeStart toward 1 at the end of the band, which is exactly
            // 40dp wide. For example, scrollY 964 gives (964 − 924) / 80 = 0.5.
            val alpha = (scrollY.toFloat() - fadeStart) / DimensionsUtils.dpToPx(40f)
            // At alpha 0.5 each color sits halfway between its two ends: the overlay and
            // background fade in from transparent, and the icon tint moves from primary toward
            // date_unselected_color.
            val transparentColor = ColorUtils.blendARGB(Color.TRANSPARENT, ContextCompat.getColor(currentActivity, R.color.navigation_color), alpha)
            val transparentTitleColor = ColorUtils.blendARGB(Color.TRANSPARENT, ContextCompat.getColor(currentActivity, R.color.color_primary), alpha)
            val blackColor = ColorUtils.blendARGB(
                ContextCompat.getColor(currentActivity, R.color.color_primary),
                ContextCompat.getColor(currentActivity, R.color.date_unselected_color),
                alpha
            )

            shadeButton?.setColorFilter(blackColor, PorterDuff.Mode.SRC_ATOP)
            menuButton?.setColorFilter(blackColor, PorterDuff.Mode.SRC_ATOP)
            headerOverlay?.setBackgroundColor(transparentColor)
            headerBackground?.setBackgroundColor(transparentTitleColor)
        } else {
            // Third band, from 1004px in the example, the same cut-off as updateStatusBar: the
            // header is solid primary, the overlay is shown, the icon tints are cleared and the
            // status bar is light.
            updateStatusBarAppearance(isLight = true)
            headerOverlay?.visibility = View.VISIBLE
            headerBackground?.setBackgroundColor(ContextCompat.getColor(JOINApplication.appContext, R.color.color_primary))
            shadeButton?.clearColorFilter()
            menuButton?.clearColorFilter()
        }
    }

    companion object {
        /**
         * Builds the fragment with its presenter from the given context. A fragment recreated by
         * the system does not come through here and gets its presenter from initPresenter.
         */
        fun create(context: Context): SmartTrainingDetailFragment {
            return SmartTrainingDetailFragment().apply {
                presenter = SmartTrainingDetailPresenter(
                    view = this,
                    zendeskChatHelper = ZendeskChatHelper(context),
                    smartTrainingDataProvider = DefaultSmartTrainingDataProvider(),
                    sessionManager = DefaultSessionManager,
                    localBroadcastManager = LocalBroadcastManager.getInstance(context),
                    context = context,
                    sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context),
                    athleticProfileService = context.getJoinApplicationFromContext().backend.athleticProfileService,
                    thirdPartyConnectionsService = context.getJoinApplicationFromContext().backend.thirdPartyConnectionsService,
                    runningSettingsService = context.getJoinApplicationFromContext().backend.runningSettingsService,
                    formattedPaceProvider = DefaultFormattedPaceProvider()
                )
            }
        }

        /**
         * Same as create, but passes the five show flags to the presenter, each false by default.
         * context comes last, so a caller that leaves out any flag must pass context by name.
         */
        fun createWithOptions(
            showFeedback: Boolean = false,
            showLastWorkout: Boolean = false,
            showAvailability: Boolean = false,
            showLastActivityDay: Boolean = false,
            showLevel: Boolean = false,
            context: Context
        ): SmartTrainingDetailFragment {
            return SmartTrainingDetailFragment().apply {
                presenter = SmartTrainingDetailPresenter(
                    view = this,
                    showFeedback = showFeedback,
                    showLastWorkout = showLastWorkout,
                    showAvailability = showAvailability,
                    showLastActivityDay = showLastActivityDay,
                    showLevel = showLevel,
                    zendeskChatHelper = ZendeskChatHelper(context),
                    smartTrainingDataProvider = DefaultSmartTrainingDataProvider(),
                    sessionManager = DefaultSessionManager,
                    localBroadcastManager = LocalBroadcastManager.getInstance(context),
                    context = context,
                    sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context),
                    athleticProfileService = context.getJoinApplicationFromContext().backend.athleticProfileService,
                    thirdPartyConnectionsService = context.getJoinApplicationFromContext().backend.thirdPartyConnectionsService,
                    runningSettingsService = context.getJoinApplicationFromContext().backend.runningSettingsService,
                    formattedPaceProvider = DefaultFormattedPaceProvider()
                )
            }
        }
    }
}

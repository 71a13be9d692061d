/*
 * Shows a user profile screen as a passive view driven by ProfilePresenter: the fragment inflates
 * the layout, caches its views in nullable fields, and forwards lifecycle events, clicks, refresh
 * gestures and slider selections to the presenter. The presenter calls back through
 * ProfileInterface methods such as showLoading, showContent and updateSlider. The presenter is set
 * by newInstance, or rebuilt from the saved Bundle when the system recreates the fragment.
 * Scrolling moves a parallax cover image and blends the toolbar icon and tint colours across a
 * band below the cover, while the cover itself loads asynchronously through Coil. Every setup step
 * reads the fields bindViews fills, and clearViews drops them all, after which every null-safe
 * view call does nothing.
 */
package cc.join.join_cycling.classes.sections.profileUser

import android.app.Activity
import android.app.AlertDialog
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.widget.NestedScrollView

import cc.join.features.base.BaseActivity
import cc.join.features.base.BaseFragment
import cc.join.features.base.updateStatusBarAppearance
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.horizontalSliderView.HorizontalSliderView
import cc.join.join_cycling.classes.customControls.horizontalSliderView.adapters.GroupSliderAdapterDataSource
import cc.join.join_cycling.classes.customControls.horizontalSliderView.adapters.GroupsSliderAdapter
import cc.join.join_cycling.classes.customControls.horizontalSliderView.adapters.OnGroupSelectedListener
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeRelativeLayout
import cc.join.join_cycling.classes.customControls.wheelRefreshLayout.WheelRefreshLayout
import cc.join.join_cycling.classes.sections.bottomBar.TabReselectedInterface
import cc.join.join_cycling.classes.utils.DimensionsUtils
import cc.join.join_cycling.classes.views.RoundedThumbnailView
import cc.join.join_cycling.classes.views.relevantFiguresView.RelevantFiguresView
import cc.join.join_cycling.classes.views.viewHolders.GroupViewHolder
import cc.join.join_cycling.classes.views.viewHolders.sliderViewHolders.ButtonSliderViewHolder

import coil.Coil
import coil.request.ImageRequest
import coil.target.Target

/**
 * Implements ProfileInterface so the presenter can drive the views, and TabReselectedInterface so
 * reselecting the tab scrolls back to the top.
 */
class ProfileFragment : BaseFragment(), ProfileInterface, TabReselectedInterface {
    companion object {
        /**
         * Builds the fragment and its presenter together; a null profileId is passed unchanged to
         * ProfilePresenter. The presenter is not kept in the fragment arguments, so after
         * recreation it comes back only through onSaveInstanceState and initPresenter.
         */
        fun newInstance(profileId: Int? = null): ProfileFragment {
            return ProfileFragment().apply {
                presenter = ProfilePresenter(this, profileId)
            }
        }
    }

    /**
     * Null when the fragment was neither built by newInstance nor restored from saved state; every
     * use goes through ?., so clicks, bindings and data source queries then do nothing or fall
     * back to defaults.
     */
    private var presenter: ProfilePresenter? = null
    /**
     * The inflated layout, kept so applyTypefaces can find labels that have no field and so the
     * pre-draw listener can unregister itself.
     */
    private var rootView: View? = null

    private var refreshLayout: WheelRefreshLayout? = null
    private var scrollView: NestedScrollView? = null
    private var progressLayout: RelativeLayout? = null
    private var followButton: Button? = null
    private var progressBar: ProgressBar? = null
    private var contentContainer: ViewGroup? = null

    private var backButton: ImageButton? = null
    private var optionsButton: ImageButton? = null
    private var notificationsButton: ImageButton? = null
    private var verifiedIcon: ImageView? = null
    private var editProfileLayout: RelativeLayout? = null
    /**
     * Shown together with headerOverlayBottom only past the colour band in updateHeaderOverlay, or
     * at any positive scroll when there is no cover drawable.
     */
    private var headerOverlay: View? = null
    private var headerOverlayBottom: View? = null
    private var avatarView: RoundedThumbnailView? = null
    private var coverImage: ImageView? = null
    /**
     * Moved with the cover for parallax and recoloured as the scroll crosses the band in
     * updateHeaderOverlay.
     */
    private var coverTint: View? = null
    private var nameText: TextView? = null
    private var subtitleText: TextView? = null

    private var actionButton: Button? = null
    private var statsContainer: RelativeLayout? = null
    private var leftTabLayout: ShadeRelativeLayout? = null
    private var headlineText: TextView? = null
    private var detailText: TextView? = null
    private var rightTabLayout: ShadeRelativeLayout? = null
    private var headerText: TextView? = null
    private var footerText: TextView? = null
    private var extraView: View? = null
    private var firstFiguresView: RelevantFiguresView? = null
    private var secondFiguresView: RelevantFiguresView? = null

    // Info section views
    private var infoLayout: RelativeLayout? = null
    private var infoTitleText: TextView? = null
    private var infoText: TextView? = null
    private var footerLayout: RelativeLayout? = null
    private var footerInfoText: TextView? = null
    private var dividerView: View? = null

    // Groups section views
    private var overlayLayout: RelativeLayout? = null
    private var sliderView: HorizontalSliderView? = null
    private var secondaryButton: Button? = null
    private var emptyLayout: RelativeLayout? = null
    private var emptyText: TextView? = null
    private var primaryButton: Button? = null
    /**
     * Faded out by fadeOutOverlay, which showLoading also calls; only its alpha changes, its
     * visibility is left as is.
     */
    private var fadeLayout: RelativeLayout? = null

    /**
     * Recomputes the header state on each scroll change from the new scrollY; the x offsets and
     * the old values are ignored.
     */
    private val scrollChangeListener = NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
        updateHeaderOverlay(scrollY)
    }

    /**
     * Passes only the slider position; the presenter maps it to a group.
     */
    private val groupSelectedListener = object : OnGroupSelectedListener {
        override fun onGroupSelected(sliderView: HorizontalSliderView, position: Int) {
            presenter?.openGroupDetail(position)
        }
    }

    /**
     * One-shot: it runs just before the first frame, when the scroll view has its measured width,
     * caps the name at half that width, then unregisters itself. Before layout the width would
     * still be 0. Example: a 1080px wide scroll view gives the name a maxWidth of 540px.
     */
    private val preDrawListener = object : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            val scrollWidth = scrollView?.width ?: 0
            nameText?.maxWidth = (scrollWidth * 0.5f).toInt()

            // Removing itself stops it from running again before every later frame; returning true
            // lets the frame draw.
            rootView?.viewTreeObserver?.removeOnPreDrawListener(this)
            return true
        }
    }

    /**
     * Answers the slider adapter from presenter state; with no presenter it reports zero groups
     * and no footer, so the slider shows nothing.
     */
    private val sliderDataSource = object : GroupSliderAdapterDataSource {
        override fun hasFooter(sliderView: HorizontalSliderView): Boolean {
            return presenter?.hasMoreGroupsThanPreview() ?: false
        }

        override fun getCellInfo(
            sliderView: HorizontalSliderView,
            position: Int
        ): ButtonSliderViewHolder.CellInfo? {
            // The position is ignored here, so the presenter returns the same button cell info
            // whatever position is asked for.
            return presenter?.getButtonSliderInfo()
        }

        override fun getCount(sliderView: HorizontalSliderView): Int {
            return presenter?.getGroupsSize() ?: 0
        }

        override fun getGroupCellInfo(sliderView: HorizontalSliderView, position: Int): GroupViewHolder.CellInfo? {
            return presenter?.getGroupCellInfo(position)
        }
    }

    /**
     * Order matters: the presenter must exist before views are bound, and bindViews fills the
     * fields that later setup reads.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // If inflation yields null, an empty placeholder view is returned and nothing is bound, so
        // later calls all find null fields.
        val inflatedView = inflater.inflate(R.layout.p1, container, false)
            ?: return View(activity)

        initPresenter(savedInstanceState)
        bindViews(inflatedView)
        // Made visible here; fadeOutOverlay later fades fadeLayout, a different view.
        overlayLayout?.visibility = View.VISIBLE

        return inflatedView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter is told the view is ready only after onCreateView has returned, so its
        // first callbacks find bound views.
        presenter?.onViewReady()
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    override fun onPause() {
        super.onPause()
        presenter?.onPause()
    }

    override fun onDestroyView() {
        // The presenter is notified before the base class tears the view down, while the views are
        // still reachable.
        presenter?.onDestroyView()
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Receivers are unregistered at onDestroy, not onDestroyView, so they survive view
        // recreation while the fragment sits on the back stack.
        presenter?.unregisterReceivers()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Written into the same Bundle that initPresenter reads when the fragment is recreated.
        presenter?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    /**
     * Typefaces, listeners, click handlers and the slider adapter are all set on fields that
     * bindViews fills, so this relies on onCreateView having already run; a view that was not
     * found is skipped by the null-safe calls.
     */
    override fun initViews() {
        applyTypefaces()
        setupListeners()
        bindClickListeners()
        setupSlider()
    }

    override fun setProgressVisible(isVisible: Boolean) {
        // INVISIBLE keeps the bar's space in the layout; touch on the host is blocked for as long
        // as the bar shows, when the host is a BaseActivity.
        progressBar?.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
        (activity as? BaseActivity)?.setTouchEnabled(!isVisible)
    }

    override fun showErrorDialog(title: String?, message: String?) {
        // Does nothing when the fragment is detached. A null title or message falls back to a
        // string resource read from the application context, and the single button only dismisses.
        val context = activity ?: return
        AlertDialog.Builder(context).apply {
            setTitle(
                title ?: JOINApplication.getAppContext().getString(R.string.y)
            )
            setMessage(
                message ?: JOINApplication.getAppContext().getString(R.string.A)
            )
            setCancelable(true)
            setPositiveButton(R.string.M0, null)
        }.create().show()
    }

    override fun showLoading() {
        // Hides the scrollable content behind the progress layout and disables pull-to-refresh so
        // another refresh cannot start while loading; a running refresh spinner is stopped first.
        updateStatusBarAppearance(true)
        fadeOutOverlay()
        refreshLayout?.setRefreshing(false)
        refreshLayout?.setEnabled(false)
        progressLayout?.visibility = View.VISIBLE
        scrollView?.visibility = View.GONE
    }

    /**
     * Reverses showLoading and then binds profile, figures and info section in that order;
     * bindProfileContent also runs bindVisibility and bindActionButton, so the action button is
     * rebound after its clickability is restored.
     */
    override fun showContent() {
        actionButton?.isClickable = true
        refreshLayout?.setRefreshing(false)
        refreshLayout?.setEnabled(true)
        progressLayout?.visibility = View.GONE
        scrollView?.visibility = View.VISIBLE
        bindProfileContent()
        bindFigures()
        bindInfoSection()
    }

    /**
     * Drops every cached view so the destroyed hierarchy is not held; the listeners and Coil
     * target reach views only through these fields, so callbacks arriving later find nulls and
     * skip their work.
     */
    override fun clearViews() {
        rootView = null
        refreshLayout = null
        scrollView = null
        progressLayout = null
        followButton = null
        progressBar = null
        contentContainer = null
        backButton = null
        optionsButton = null
        notificationsButton = null
        verifiedIcon = null
        editProfileLayout = null
        headerOverlay = null
        headerOverlayBottom = null
        avatarView = null
        nameText = null
        subtitleText = null
        coverImage = null
        coverTint = null
        actionButton = null
        statsContainer = null
        leftTabLayout = null
        headlineText = null
        detailText = null
        rightTabLayout = null
        headerText = null
        footerText = null
        extraView = null
        firstFiguresView = null
        secondFiguresView = null
        infoLayout = null
        infoTitleText = null
        infoText = null
        footerLayout = null
        footerInfoText = null
        dividerView = null
        overlayLayout = null
        sliderView = null
        secondaryButton = null
        emptyLayout = null
        emptyText = null
        primaryButton = null
        fadeLayout = null
    }

    override fun getHostActivity(): Activity? = activity

    override fun onHeaderChanged() {
        // Only the four follow-count labels are rebound; the rest of the header stays as is.
        bindHeaderText()
    }

    override fun updateFirstFigures() {
        presenter?.let {
            // Rebuilds the period info from the presenter and rebinds only the first figures view.
            firstFiguresView?.bindPeriodInfo(it.buildTrainingPeriodInfo())
        }
    }

    override fun setVerifiedVisible(isVisible: Boolean) {
        verifiedIcon?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun updateSlider(currentItem: Int) {
        // Section visibility comes from separate presenter predicates, so the slider, the empty
        // layout and both buttons are decided independently.
        presenter?.let { p ->
            secondaryButton?.visibility = if (p.canShowGroupsSection()) View.VISIBLE else View.GONE
            emptyLayout?.visibility = if (p.hasNoGroups()) View.VISIBLE else View.GONE
            primaryButton?.visibility = if (p.isOwnWithNoGroups()) View.VISIBLE else View.GONE
            sliderView?.visibility = if (p.hasGroups()) View.VISIBLE else View.GONE
            emptyText?.text = p.getTitle()
        }

        // The adapter is refreshed before currentItem is restored, so the position is applied
        // against the new item count; this part runs even without a presenter.
        val adapter = sliderView?.adapter
        adapter?.notifyDataSetChanged()
        sliderView?.currentItem = currentItem
    }

    override fun getSliderCurrentItem(): Int {
        // Returns 0 when the slider is missing, so callers fall back to the first item.
        return sliderView?.currentItem ?: 0
    }

    override fun fadeOutOverlay() {
        // Animates alpha to 0 over 200 ms and does not wait for the animation to finish.
        fadeLayout?.animate()?.setDuration(200L)?.alpha(0f)?.start()
    }

    override fun setActionClickable(isClickable: Boolean) {
        actionButton?.isClickable = isClickable
    }

    override fun isRootFragment(): Boolean {
        // True only when exactly one back-stack entry exists; false when detached, with an empty
        // stack, or deeper in the stack.
        val manager = fragmentManager ?: return false
        return manager.backStackEntryCount == 1
    }

    override fun showEmptyState() {
        // Uses a fixed message from resources instead of the presenter's title, and hides the
        // slider and both group buttons.
        emptyLayout?.visibility = View.VISIBLE
        emptyText?.text = getText(R.string.n4)
        primaryButton?.visibility = View.GONE
        sliderView?.visibility = View.GONE
        secondaryButton?.visibility = View.GONE
    }

    override fun refreshActionState() {
        // Rebinds the follow-related views after a follow state change; with no presenter nothing
        // changes.
        presenter?.let {
            actionButton?.isEnabled = it.isNotPending()
            bindActionButton()
            bindInfoSection()
        }
    }

    override fun updateStatusBar() {
        // Without a cover drawable true is always passed; with one, false is passed until the
        // content scrolls past the cover height minus the action bar dimension. Example: a 600px
        // cover and a 150px dimension give a threshold of 450, so scrollY 451 passes true and 450
        // passes false.
        val scrollY = scrollView?.scrollY ?: 0
        val imageHeight = coverImage?.height ?: 0
        val actionBarSize = resources.getDimension(R.dimen.b)
        val overlayHeight = DimensionsUtils.dpToPx(40f)

        // This is the same threshold as toolbarEnd in updateHeaderOverlay. Keep the two in step,
        // or the status bar will disagree with the icon colours at the band edge.
        val threshold = imageHeight - actionBarSize
        val shouldResetStatus = (coverImage?.drawable == null) || (scrollY > threshold)
        updateStatusBarAppearance(shouldResetStatus)
    }

    override fun onTabReselected() {
        // The header recolours through the scroll listener as the view moves back to the top.
        scrollView?.smoothScrollTo(0, 0)
    }

    private fun initPresenter(savedState: Bundle?) {
        // Rebuilds the presenter only on recreation, when a saved Bundle exists and newInstance
        // did not set one; a presenter from newInstance is kept, and without a saved Bundle
        // nothing is created. The rebuilt presenter gets no profileId, so its state comes only
        // from restoreState.
        if (savedState != null && presenter == null) {
            presenter = ProfilePresenter(this).also {
                it.restoreState(savedState)
            }
        }
    }

    private fun bindViews(view: View) {
        // Looks up each view once by id; a missing id leaves its field null and the later uses of
        // it are skipped.
        backButton = view.findViewById(R.id.j0)
        refreshLayout = view.findViewById(R.id.vc)
        scrollView = view.findViewById(R.id.Hd)
        contentContainer = view.findViewById(R.id.p9)
        progressLayout = view.findViewById(R.id.e4)
        followButton = view.findViewById(R.id.Ic)
        optionsButton = view.findViewById(R.id.he)
        statsContainer = view.findViewById(R.id.G5)
        leftTabLayout = view.findViewById(R.id.I5)
        headlineText = view.findViewById(R.id.J5)
        detailText = view.findViewById(R.id.H5)
        rightTabLayout = view.findViewById(R.id.L5)
        headerText = view.findViewById(R.id.O5)
        footerText = view.findViewById(R.id.K5)
        firstFiguresView = view.findViewById(R.id.xg)
        secondFiguresView = view.findViewById(R.id.P)
        dividerView = view.findViewById(R.id.ee)
        fadeLayout = view.findViewById(R.id.i8)
        progressBar = view.findViewById(R.id.b6)
        notificationsButton = view.findViewById(R.id.j)
        verifiedIcon = view.findViewById(R.id.i)
        editProfileLayout = view.findViewById(R.id.I3)
        headerOverlay = view.findViewById(R.id.Rf)
        headerOverlayBottom = view.findViewById(R.id.o9)
        avatarView = view.findViewById(R.id.a4)
        nameText = view.findViewById(R.id.n9)
        subtitleText = view.findViewById(R.id.m1)
        coverImage = view.findViewById(R.id.pb)
        coverTint = view.findViewById(R.id.h3)
        actionButton = view.findViewById(R.id.A5)
        infoLayout = view.findViewById(R.id.Wb)
        infoTitleText = view.findViewById(R.id.Xb)
        infoText = view.findViewById(R.id.Vb)
        overlayLayout = view.findViewById(R.id.A6)
        sliderView = view.findViewById(R.id.F6)
        secondaryButton = view.findViewById(R.id.D6)
        emptyLayout = view.findViewById(R.id.y6)
        emptyText = view.findViewById(R.id.z6)
        primaryButton = view.findViewById(R.id.w6)
        footerLayout = view.findViewById(R.id.Sb)
        footerInfoText = view.findViewById(R.id.Tb)
        // Set last; setupListeners and applyTypefaces read it after this returns.
        rootView = view
    }

    private fun bindClickListeners() {
        // Each handler reads presenter when clicked, not when registered, so a presenter set after
        // initViews still receives the clicks.
        notificationsButton?.setOnClickListener { presenter?.openNotifications() }
        backButton?.setOnClickListener { presenter?.refreshView() }
        editProfileLayout?.setOnClickListener { presenter?.openEditProfile() }
        optionsButton?.setOnClickListener { presenter?.shareProfile() }
        followButton?.setOnClickListener { presenter?.onFollowAccepted() }
        coverImage?.setOnClickListener { presenter?.openFullScreenImage() }
        actionButton?.setOnClickListener { presenter?.onFollowClicked() }
        leftTabLayout?.setOnClickListener { presenter?.openFollowing() }
        rightTabLayout?.setOnClickListener { presenter?.openFollowers() }
        primaryButton?.setOnClickListener { presenter?.broadcastOpenGroups() }
        secondaryButton?.setOnClickListener { presenter?.openGroups() }
    }

    private fun setupListeners() {
        refreshLayout?.setOnRefreshListener { presenter?.refresh() }
        // Needs rootView already bound, or the name width cap is never applied.
        rootView?.viewTreeObserver?.addOnPreDrawListener(preDrawListener)
        scrollView?.setOnScrollChangeListener(scrollChangeListener)
    }

    private fun bindHeaderText() {
        // Each tab gets a headline and a detail string from separate presenter getters.
        headlineText?.text = presenter?.getFollowingCountText()
        headerText?.text = presenter?.getFollowersCountText()
        detailText?.text = presenter?.getFollowingCountString()
        footerText?.text = presenter?.getFollowersCountString()
    }

    private fun bindActionButton() {
        // Enabled state, label, text colour and background all come from the presenter in one
        // pass.
        presenter?.let {
            actionButton?.isEnabled = it.isNotPending()
            actionButton?.text = it.getActionText()
            actionButton?.setTextColor(it.getFollowStatusColor())
            actionButton?.background = it.getFollowDrawable()
        }
    }

    private fun setupSlider() {
        // Set once at init; later data changes reach the adapter through notifyDataSetChanged in
        // updateSlider.
        sliderView?.let {
            it.adapter = GroupsSliderAdapter(it, groupSelectedListener, sliderDataSource)
        }
    }

    private fun bindInfoSection() {
        presenter?.let {
            // The info layout and the footer share one condition and the same text, so they show
            // or hide together.
            infoLayout?.visibility = if (it.canShowFollowRequest()) View.VISIBLE else View.GONE
            infoText?.text = it.getFollowRequestText()
            footerLayout?.visibility = if (it.canShowFollowRequest()) View.VISIBLE else View.GONE
            footerInfoText?.text = it.getFollowRequestText()
        }
    }

    private fun bindProfileContent() {
        // With an image URL the header starts in the on-image style: white name and subtitle,
        // cover and tint shown, avatar hidden; without one it shows the avatar with R.color.j
        // text. This picks only the starting style; if the cover fails to load, resetCoverState
        // switches to the avatar style.
        val hasImage = presenter?.hasImageUrl() ?: false

        val subtitleColor = if (hasImage) android.R.color.white else R.color.j
        subtitleText?.setTextColor(ContextCompat.getColor(JOINApplication.getAppContext(), subtitleColor))

        val nameColor = if (hasImage) android.R.color.white else R.color.j
        nameText?.setTextColor(ContextCompat.getColor(JOINApplication.getAppContext(), nameColor))

        // This colour is replaced by the presenter's follow colour when bindVisibility calls
        // bindActionButton below.
        val actionColor = if (presenter?.hasDescriptionFollowing() == true) R.color.j else R.color.w
        actionButton?.setTextColor(ContextCompat.getColor(JOINApplication.getAppContext(), actionColor))

        avatarView?.visibility = if (hasImage) View.GONE else View.VISIBLE
        coverImage?.visibility = if (hasImage) View.VISIBLE else View.GONE
        coverTint?.visibility = if (hasImage) View.VISIBLE else View.GONE

        nameText?.text = presenter?.getName()
        subtitleText?.text = presenter?.getBio()
        // The bio text is set even when hidden, so a later visibility change shows current text.
        subtitleText?.visibility = if (presenter?.hasBio() == true) View.VISIBLE else View.GONE

        avatarView?.loadThumbnail(null, presenter?.getLocation())
        // The load runs asynchronously; the result arrives later through the Coil target, after
        // the rest of this method has finished.
        loadCoverImage()
        bindVisibility()
        bindHeaderText()
    }

    private fun bindVisibility() {
        // Each control follows its own presenter predicate, so the statistics container and the
        // action button may both show, or neither.
        presenter?.let {
            backButton?.visibility = if (it.isNotLoading()) View.VISIBLE else View.GONE
            notificationsButton?.visibility = if (it.isSelfProfile()) View.VISIBLE else View.GONE
            verifiedIcon?.visibility = if (it.hasBadges()) View.VISIBLE else View.GONE
            optionsButton?.visibility = if (it.isNotOwnProfile()) View.VISIBLE else View.GONE
            editProfileLayout?.visibility = if (it.isCurrentUser()) View.VISIBLE else View.GONE
            statsContainer?.visibility = if (it.canShowFollowButton()) View.VISIBLE else View.GONE
            actionButton?.visibility = if (it.isOtherUser()) View.VISIBLE else View.GONE
        }
        // Runs even without a presenter, where it does nothing.
        bindActionButton()
    }

    private fun bindFigures() {
        presenter?.let {
            // The divider shows only when the presenter reports both figure sets.
            firstFiguresView?.visibility = if (it.hasTrainingStatistics()) View.VISIBLE else View.GONE
            secondFiguresView?.visibility = if (it.hasAthleticData()) View.VISIBLE else View.GONE
            dividerView?.visibility = if (it.hasBothFigures()) View.VISIBLE else View.GONE

            // Training statistics are bound and their period selected only when present, so a
            // hidden view keeps whatever it held before.
            if (it.hasTrainingStatistics()) {
                firstFiguresView?.bindTrainingStatisticsInfo(it.buildTrainingStatisticsInfo())
                firstFiguresView?.selectPeriod(it.getPeriodIndex())
            }

            // The athletic figures are bound only when present; otherwise the view is hidden.
            if (it.hasAthleticData()) {
                secondFiguresView?.bindAthleticDataInfo(it.buildAthleticDataInfo())
            } else {
                secondFiguresView?.visibility = View.GONE
            }

            extraView?.visibility = if (!it.hasAthleticProfile()) View.GONE else View.VISIBLE
        }
    }

    private fun applyTypefaces() {
        // Typefaces come from the application class; labels without a field are found through
        // rootView each time this runs, and any that are missing are skipped.
        followButton?.typeface = JOINApplication.gothamBoldTypeface
        nameText?.typeface = JOINApplication.gothamBookTypeface
        subtitleText?.typeface = JOINApplication.gothamMediumTypeface
        actionButton?.typeface = JOINApplication.gothamMediumTypeface
        headlineText?.typeface = JOINApplication.gothamBoldTypeface
        detailText?.typeface = JOINApplication.gothamBookTypeface
        headerText?.typeface = JOINApplication.gothamBoldTypeface
        footerText?.typeface = JOINApplication.gothamBookTypeface
        infoTitleText?.typeface = JOINApplication.gothamBookTypeface
        infoText?.typeface = JOINApplication.gothamLightTypeface
        secondaryButton?.typeface = JOINApplication.gothamBoldTypeface
        emptyText?.typeface = JOINApplication.gothamLightTypeface
        primaryButton?.typeface = JOINApplication.gothamBoldTypeface
        footerInfoText?.typeface = JOINApplication.gothamLightTypeface
        rootView?.findViewById<TextView>(R.id.j4)?.typeface = JOINApplication.gothamMediumTypeface
        rootView?.findViewById<TextView>(R.id.h4)?.typeface = JOINApplication.gothamLightTypeface
        rootView?.findViewById<TextView>(R.id.N3)?.typeface = JOINApplication.gothamMediumTypeface
        rootView?.findViewById<TextView>(R.id.ac)?.typeface = JOINApplication.gothamBoldTypeface
        rootView?.findViewById<TextView>(R.id.G6)?.typeface = JOINApplication.gothamBookTypeface
    }

    private fun loadCoverImage() {
        // Returns early without a cover view. The request uses the image view's context and the
        // presenter's URL; a null presenter gives null data.
        val imageView = coverImage ?: return
        val context = imageView.context
        val request = ImageRequest.Builder(context)
            .data(presenter?.getImageUrl())
            .target(object : Target {
                // onSuccess shows the received drawable on the cover and switches the header to the
                // light-on-image style. onError hides the cover and tint and reverts the header text
                // colour. onStart leaves the views unchanged.
                override fun onSuccess(result: Drawable) {
                    // Icons and header text switch to R.color.w before the image is shown.
                    applyCoverTint()
                    imageView.setImageDrawable(result)
                }

                override fun onStart(placeholder: Drawable?) {}

                override fun onError(error: Drawable?) {
                    resetCoverState()
                }
            })
            .build()

        // Handed to Coil's shared loader for that context; enqueue returns without waiting for the
        // result.
        Coil.imageLoader(context).enqueue(request)
    }

    private fun applyCoverTint() {
        // Does nothing when detached. Tints the three toolbar icons and the follow-count labels
        // with R.color.w.
        val ctx = activity ?: return
        backButton?.setColorFilter(
            ContextCompat.getColor(ctx, R.color.w),
            PorterDuff.Mode.SRC_ATOP
        )
        optionsButton?.setColorFilter(
            ContextCompat.getColor(ctx, R.color.w),
            PorterDuff.Mode.SRC_ATOP
        )
        notificationsButton?.setColorFilter(
            ContextCompat.getColor(ctx, R.color.w),
            PorterDuff.Mode.SRC_ATOP
        )
        setHeaderTextColor(
            ContextCompat.getColor(JOINApplication.getAppContext(), R.color.w)
        )
        val scrollY = scrollView?.scrollY ?: 0
        // Passes false at scrollY 0 and true at any positive scroll, a coarser rule than the band
        // checks in updateHeaderOverlay.
        updateStatusBarAppearance(scrollY > 0)
    }

    private fun resetCoverState() {
        // Reverts to the no-image style: avatar instead of cover and tint, R.color.j text; icon
        // colour filters are left as they were.
        coverImage?.visibility = View.GONE
        coverTint?.visibility = View.GONE
        avatarView?.visibility = View.VISIBLE
        nameText?.setTextColor(ContextCompat.getColor(JOINApplication.getAppContext(), R.color.j))
        subtitleText?.setTextColor(ContextCompat.getColor(JOINApplication.getAppContext(), R.color.j))
        setHeaderTextColor(
            ContextCompat.getColor(JOINApplication.getAppContext(), R.color.j)
        )
    }

    private fun updateHeaderOverlay(scrollY: Int) {
        // Skips when detached, since colours are resolved against the activity.
        val activity = getActivity() ?: return
        val drawable = coverImage?.drawable

        // With a cover drawable three bands are chosen from scrollY; without one only the overlays
        // toggle.
        if (drawable != null) {
            // Parallax: the cover and its tint are offset by half the scroll distance, so at
            // scrollY 200 both shift 100px down.
            coverImage?.translationY = scrollY * 0.5f
            coverTint?.translationY = scrollY * 0.5f

            val spacing = resources.getDimension(R.dimen.b)
            val imageHeight = coverImage?.height ?: 0
            val statusBarHeight = DimensionsUtils.dpToPx(40f)
            // The band ends where updateStatusBar's threshold sits and starts 40dp above it.
            // Example: a 600px cover, a 150px dimension and 40dp as 120px give toolbarStart 330
            // and toolbarEnd 450.
            val toolbarStart = (imageHeight - spacing) - statusBarHeight
            val toolbarEnd = (imageHeight - spacing)

            when {
                // Above the band: icons are fully R.color.w and the tint is R.color.f.
                scrollY.toFloat() < toolbarStart -> {
                    updateStatusBarAppearance(false)
                    headerOverlay?.visibility = View.GONE
                    headerOverlayBottom?.visibility = View.GONE
                    backButton?.setColorFilter(
                        ContextCompat.getColor(activity, R.color.w),
                        PorterDuff.Mode.SRC_ATOP
                    )
                    optionsButton?.setColorFilter(
                        ContextCompat.getColor(activity, R.color.w),
                        PorterDuff.Mode.SRC_ATOP
                    )
                    notificationsButton?.setColorFilter(
                        ContextCompat.getColor(activity, R.color.w),
                        PorterDuff.Mode.SRC_ATOP
                    )
                    coverTint?.setBackgroundColor(
                        ContextCompat.getColor(activity, R.color.f)
                    )
                }
                scrollY.toFloat() < toolbarEnd -> {
                    updateStatusBarAppearance(false)
                    headerOverlay?.visibility = View.GONE
                    headerOverlayBottom?.visibility = View.GONE
                    // Runs from 0 at toolbarStart to 1 at toolbarEnd; with the example numbers,
                    // scrollY 390 gives (390-330)/120 = 0.5, a half blend of the icons from
                    // R.color.w toward R.color.j and of the tint from R.color.f toward R.color.w.
                    val fraction = (scrollY - toolbarStart) / statusBarHeight
                    val iconColor = ColorUtils.blendARGB(
                        ContextCompat.getColor(activity, R.color.w),
                        ContextCompat.getColor(activity, R.color.j),
                        fraction
                    )
                    backButton?.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP)
                    optionsButton?.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP)
                    notificationsButton?.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP)
                    val tintColor = ColorUtils.blendARGB(
                        ContextCompat.getColor(activity, R.color.f),
                        ContextCompat.getColor(activity, R.color.w),
                        fraction
                    )
                    coverTint?.setBackgroundColor(tintColor)
                }
                else -> {
                    // Past the band the overlays appear and filters are cleared so the icons show
                    // their own colours; the tint keeps the last colour it was given.
                    updateStatusBarAppearance(true)
                    headerOverlay?.visibility = View.VISIBLE
                    headerOverlayBottom?.visibility = View.VISIBLE
                    backButton?.clearColorFilter()
                    optionsButton?.clearColorFilter()
                    notificationsButton?.clearColorFilter()
                }
            }
        } else {
            // Uses the view's current scroll offset, so any positive scroll shows both overlays
            // and scrollY 0 hides them.
            val scrollY = scrollView?.scrollY ?: 0
            headerOverlay?.visibility = if (scrollY > 0) View.VISIBLE else View.GONE
            headerOverlayBottom?.visibility = if (scrollY > 0) View.VISIBLE else View.GONE
        }
    }

    private fun setHeaderTextColor(color: Int) {
        // Colours only the four follow-count labels; name and subtitle are coloured separately.
        headlineText?.setTextColor(color)
        detailText?.setTextColor(color)
        headerText?.setTextColor(color)
        footerText?.setTextColor(color)
    }
}

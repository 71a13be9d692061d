/*
 * Shows one group's detail screen as the passive view of GroupDetailPresenter. The fragment binds
 * its views, forwards lifecycle events and every tap to the presenter, and the presenter calls
 * back through GroupDetailInterface to fill texts, toggle sections and open dialogs. The presenter
 * is created in newInstance with a group id, or rebuilt from the saved Bundle after recreation.
 * loadData runs only in onViewCreated, after bindViews has filled the view fields. showGroup arms
 * a one-shot layout listener that sizes the header from the title's measured height and only then
 * starts the cover download, while a scroll listener moves the cover at half speed and blends the
 * header between a transparent and a solid look.
 */
package cc.join.join_cycling.classes.sections.groups.detail

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.widget.NestedScrollView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cc.join.features.base.BaseActivity
import cc.join.features.base.BaseFragment
import cc.join.features.base.setLightStatusBar
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.horizontalSliderView.HorizontalSliderView
import cc.join.join_cycling.classes.customControls.horizontalSliderView.adapters.OnRideSelectedListener
import cc.join.join_cycling.classes.customControls.horizontalSliderView.adapters.RideSliderAdapter
import cc.join.join_cycling.classes.customControls.horizontalSliderView.adapters.RideSliderAdapterDataSource
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeRelativeLayout
import cc.join.join_cycling.classes.customControls.wheelRefreshLayout.WheelRefreshLayout
import cc.join.join_cycling.classes.utils.DimensionsUtils
import cc.join.join_cycling.classes.views.RoundedThumbnailView
import cc.join.join_cycling.classes.views.viewHolders.sliderViewHolders.ButtonSliderViewHolder
import cc.join.join_cycling.classes.views.viewHolders.sliderViewHolders.RideSliderViewHolder

import coil.Coil
import coil.request.ImageRequest
import coil.target.Target

class GroupDetailFragment : BaseFragment(), GroupDetailInterface {

    /**
     * View references set in bindViews and reset to null in releaseViews. Every use goes through
     * ?., so a missing id or an already released view turns the call into a no-op instead of a
     * crash.
     */
    private var headerLayout: RelativeLayout? = null
    private var headerBackground: ViewGroup? = null
    private var backButton: ShadeImageButton? = null
    private var scrollHeaderOverlay: View? = null
    private var errorLayout: RelativeLayout? = null
    private var actionButton: Button? = null
    private var favoriteButton: ShadeImageButton? = null
    private var refreshLayout: WheelRefreshLayout? = null
    private var scrollView: NestedScrollView? = null
    private var coverImage: ImageView? = null
    private var avatarView: RoundedThumbnailView? = null
    private var coverOverlay: View? = null
    private var titleText: TextView? = null
    private var subtitleText: TextView? = null
    private var extraLayout: RelativeLayout? = null
    private var dateText: TextView? = null
    private var joinLayout: ShadeRelativeLayout? = null
    private var statusText: TextView? = null
    private var nameText: TextView? = null
    private var leaveLayout: ShadeRelativeLayout? = null
    private var primaryText: TextView? = null
    private var secondaryText: TextView? = null
    private var inviteLayout: ShadeRelativeLayout? = null
    private var countText: TextView? = null
    private var badgeLayout: RelativeLayout? = null
    private var pendingLayout: RelativeLayout? = null
    private var rideLayout: RelativeLayout? = null
    private var ownerAvatar: RoundedThumbnailView? = null
    private var ownerNameText: TextView? = null
    private var countLabel: TextView? = null
    private var memberLayout: RelativeLayout? = null
    private var adminLayout: RelativeLayout? = null
    private var primaryButton: Button? = null
    private var secondaryButton: Button? = null
    private var progressBar: ProgressBar? = null
    private var rideSlider: HorizontalSliderView? = null
    private var ridesButton: Button? = null
    private var emptyLayout: RelativeLayout? = null
    private var emptyText: TextView? = null
    private var loadingLayout: RelativeLayout? = null
    private var rootView: View? = null

    /**
     * Stays null only when the fragment was built without newInstance and has no saved state.
     * Every presenter call uses ?., so the screen then stays empty.
     */
    private var presenter: GroupDetailPresenter? = null

    /**
     * Passes the slider's adapter position unchanged to openRideDetail, so positions must match
     * the presenter's ride indexing.
     */
    private val rideSelectedListener = object : OnRideSelectedListener {
        override fun onRideSelected(sliderView: HorizontalSliderView, position: Int) {
            presenter?.openRideDetail(position)
        }
    }

    /**
     * Lets the slider adapter pull its data from the presenter each time it binds, instead of
     * holding a copy of it.
     */
    private val sliderDataSource = object : RideSliderAdapterDataSource {

        override fun getCount(sliderView: HorizontalSliderView): Int {
            // With no presenter the count is 0, so the slider shows no ride cells.
            return presenter?.getRideCount() ?: 0
        }

        override fun getCellInfo(sliderView: HorizontalSliderView, position: Int): ButtonSliderViewHolder.CellInfo? {
            // The position is ignored, so every button cell gets the same info from
            // getButtonCellInfo.
            return presenter?.getButtonCellInfo()
        }

        override fun getRideCellInfo(sliderView: HorizontalSliderView, position: Int): RideSliderViewHolder.CellInfo? {
            return presenter?.getRideCellInfo(position)
        }

        override fun hasFooter(sliderView: HorizontalSliderView): Boolean {
            // A footer is shown only when hasManyRides is true; with no presenter there is none.
            return presenter?.hasManyRides() ?: false
        }
    }

    /**
     * Runs after the layout pass that follows showGroup. It reads the title's rendered height in
     * px, converts it to dp for the presenter, and sets the header to 267dp or 240dp from the
     * answer.
     */
    private val photoLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            titleText?.let { title ->
                val lines = title.height
                val isHighRating = presenter?.isHighRating(
                    DimensionsUtils.pxToDp(lines)
                ) ?: false
                headerLayout?.layoutParams?.height = DimensionsUtils.dpToPx(
                    if (isHighRating) 267f else 240f
                )
                // Pins the width to the header's current measured width in px, so only the height
                // changes on the next pass.
                headerLayout?.layoutParams?.width = headerLayout?.width ?: 0
            }

            // Removing itself makes the listener run once per showGroup. Without this, every later
            // layout pass, including the requestLayout below, would resize the header again and
            // start a new cover download.
            headerLayout?.viewTreeObserver?.removeOnGlobalLayoutListener(this)

            headerLayout?.invalidate()
            headerLayout?.requestLayout()
            // The loading cover stays up until the header has its final height.
            loadingLayout?.visibility = View.GONE
            // The cover download starts here and not in showGroup, so the title colors and image
            // are applied only after the header is sized.
            loadCoverImage()
        }
    }

    /**
     * Runs on every scroll step. When the fragment is detached, activity is null and nothing is
     * changed.
     */
    private val scrollChangeListener = NestedScrollView.OnScrollChangeListener {
        _: NestedScrollView, _: Int, scrollY: Int, _: Int, _: Int ->
        activity?.let { activity ->
            val coverImageDrawable = coverImage?.drawable
            // The drawable is set by the Coil onSuccess target and cleared in onError, so this
            // branch runs only while a cover is shown.
            if (coverImageDrawable != null) {
                // Parallax: the cover moves down by half the scroll. At scrollY 300 it is shifted
                // 150px, so on screen it rises only 150px.
                coverImage?.translationY = scrollY * .5f
                coverOverlay?.translationY = scrollY * .5f

                val baseHeaderMinHeight = resources.getDimension(R.dimen.b)

                val coverHeight = coverImage?.height ?: 0

                // The header icons fade over the last 40dp before the cover passes under the toolbar
                val fadeHeight = DimensionsUtils.dpToPx(40f).toFloat()
                // Worked example: with a 700px cover, a 168px R.dimen.b and 40dp = 120px,
                // headerBottom is 532 and fadeStart is 412. Below 412 the first band applies, from
                // 412 up to 532 the fade runs, and from 532 on the header is solid.
                val headerBottom = coverHeight - baseHeaderMinHeight
                val fadeStart = headerBottom - fadeHeight

                // First band. The tints and the overlay color are set again on every scroll event,
                // so scrolling back out of the fade band restores the starting look.
                if (scrollY < fadeStart) {
                    setLightStatusBar(false)
                    scrollHeaderOverlay?.visibility = View.GONE
                    headerBackground?.setBackgroundColor(Color.TRANSPARENT)

                    backButton?.setColorFilter(
                        ContextCompat.getColor(activity, R.color.w), PorterDuff.Mode.SRC_ATOP
                    )
                    favoriteButton?.setColorFilter(
                        ContextCompat.getColor(activity, R.color.w), PorterDuff.Mode.SRC_ATOP
                    )

                    coverOverlay?.setBackgroundColor(ContextCompat.getColor(activity, R.color.f))
                } else if (scrollY < headerBottom) {
                    setLightStatusBar(false)
                    scrollHeaderOverlay?.visibility = View.GONE
                    headerBackground?.setBackgroundColor(Color.TRANSPARENT)

                    // The factor runs from 0 at fadeStart towards 1 at headerBottom. A scrollY of 472
                    // in the example gives 60 / 120 = 0.5.
                    val factor = (scrollY - fadeStart) / fadeHeight

                    val colorWhite = ContextCompat.getColor(activity, R.color.w)
                    val colorBlue = ContextCompat.getColor(activity, R.color.j)
                    // The icon tint moves from R.color.w at factor 0 to R.color.j at 1; at 0.5
                    // each ARGB channel lies halfway between the two.
                    val colorFrom = ColorUtils.blendARGB(colorWhite, colorBlue, factor)
                    backButton?.setColorFilter(colorFrom, PorterDuff.Mode.SRC_ATOP)
                    favoriteButton?.setColorFilter(colorFrom, PorterDuff.Mode.SRC_ATOP)

                    val whiteColor = ContextCompat.getColor(activity, R.color.w)
                    val blackColor = ContextCompat.getColor(activity, R.color.f)
                    // The overlay blends the other way, from R.color.f to R.color.w, with the same
                    // factor.
                    val imageColor = ColorUtils.blendARGB(blackColor, whiteColor, factor)
                    coverOverlay?.setBackgroundColor(imageColor)
                } else {

                    // Solid band: light status bar, visible overlay and an R.color.w header
                    // background. The tints are cleared so the icons draw in their own colors.
                    // coverOverlay keeps whatever color the fade band last gave it.
                    setLightStatusBar(true)

                    scrollHeaderOverlay?.visibility = View.VISIBLE
                    headerBackground?.setBackgroundColor(ContextCompat.getColor(JOINApplication.appContext, R.color.w))

                    backButton?.clearColorFilter()
                    favoriteButton?.clearColorFilter()
                }
            } else {

                // Without a cover there is no fade. The header turns solid as soon as
                // scrollView.scrollY is above 0, and this branch reads the view's scrollY rather
                // than the callback argument.
                scrollHeaderOverlay?.visibility =
                        if ((scrollView?.scrollY ?: 0) > 0) View.VISIBLE else View.GONE
                headerBackground?.setBackgroundColor((
                        if ((scrollView?.scrollY ?: 0) > 0)
                            ContextCompat.getColor(JOINApplication.appContext, R.color.w)
                        else
                            Color.TRANSPARENT))
            }
        }
    }

    companion object {

        /**
         * Inside apply, this is the new fragment, so the presenter gets the fragment as its view
         * together with the group id.
         */
        fun newInstance(groupId: Int): GroupDetailFragment = GroupDetailFragment().apply {
            this.presenter = GroupDetailPresenter(this, groupId)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated without attaching it; the container only supplies layout params.
        val view = inflater.inflate(R.layout.b1, container, false)
            ?: View(activity)

        // The presenter must exist before bindViews and before onViewCreated calls loadData.
        initPresenter(savedInstanceState)

        bindViews(view)

        return view
    }

    /**
     * Receivers are unregistered only when the fragment itself is destroyed. onDestroyView can run
     * several times while the fragment instance lives on, for example on the back stack.
     */
    override fun onDestroy() {
        presenter?.unregisterReceivers()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Only signals the presenter; the view fields are cleared in releaseViews.
        presenter?.onViewDestroyed()
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        presenter?.onPause()
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The presenter writes its state into outState before super saves the fragment state.
        // initPresenter reads that Bundle back.
        presenter?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // loadData runs after onCreateView has bound the views, so presenter callbacks find their
        // fields set.
        presenter?.loadData()
    }

    /**
     * Shown as a snackbar only when the host is a BaseActivity; otherwise the message is dropped.
     */
    override fun showToast(message: String) {
        (activity as? BaseActivity)?.showSnackbar(message)
    }

    /**
     * id is used as a background resource, so it must name a drawable or color resource.
     */
    override fun setMainActionButton(title: String, id: Int) {
        primaryButton?.text = title
        primaryButton?.setBackgroundResource(id)
    }

    override fun setMainActionButtonVisible(visible: Boolean) {
        primaryButton?.visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    override fun setProgressVisible(visible: Boolean) {
        // The swipe spinner is stopped whatever the value of visible, so progressBar is the only
        // indicator left.
        refreshLayout?.isRefreshing = false
        progressBar?.visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Hides the content and the loading cover and shows errorLayout. actionButton's tap then goes
     * to onRetryClicked.
     */
    override fun showErrorState() {
        refreshLayout?.isRefreshing = false

        scrollView?.visibility = View.GONE
        errorLayout?.visibility = View.VISIBLE

        loadingLayout?.visibility = View.GONE
    }

    override fun showErrorMessage(message: String?) {
        activity?.let { activity ->
            val dialog = AlertDialog.Builder(activity).apply {
                setTitle(R.string.y)
                // A null message falls back to R.string.A. The positive button has no listener, so
                // it only dismisses the dialog.
                setMessage(message ?: JOINApplication.appContext.getString(R.string.A))
                setCancelable(true)
                setPositiveButton(R.string.M0, null)
            }.create()

            dialog.show()
        }
    }

    /**
     * Returns null when the fragment is not attached.
     */
    override fun getHostActivity(): Activity? = activity

    /**
     * Sets a light status bar once the scroll passes cover height minus R.dimen.b minus 40dp. With
     * a 700px cover, 168px and 120px this is 412. When no cover is shown the status bar is always
     * light.
     */
    override fun updateStatusBar() {
        val scrollY = scrollView?.scrollY ?: 0

        val imageBaseHeight = coverImage?.height ?: 0

        val minHeight = resources.getDimension(R.dimen.b)

        val membersMinHeight = DimensionsUtils.dpToPx(40f)

        val minHeightFinal = imageBaseHeight - minHeight - membersMinHeight

        setLightStatusBar(if (coverImage?.drawable != null) {
            scrollY > minHeightFinal
        } else {
            true
        })
    }

    /**
     * Only the positive button runs onAcceptClickListener; the negative one just dismisses.
     * Nothing is shown while detached.
     */
    override fun showConfirmDialog(message: String, onAcceptClickListener: DialogInterface.OnClickListener) {
        (activity)?.let { act ->
            val dialog = AlertDialog.Builder(act).apply {
                setTitle(R.string.y)
                setMessage(message)
                setCancelable(true)
                setPositiveButton(R.string.M0, onAcceptClickListener)
                setNegativeButton(R.string.B0, null)
            }.create()

            dialog.show()
        }
    }

    /**
     * Fills every group text and section from the presenter, then arms photoLayoutListener. Each
     * section's visibility follows exactly one presenter flag, and GONE removes it from the
     * layout.
     */
    override fun showGroup() {
        presenter?.let { presenter ->
            errorLayout?.visibility = View.GONE

            titleText?.text = presenter.getGroupName()
            subtitleText?.text = presenter.getLocationText()
            dateText?.text = presenter.getDescription()

            badgeLayout?.visibility = if (presenter.isParticipant()) View.VISIBLE else View.GONE

            bindAvatarImage()

            updateHeaderTexts()

            presenter.updateActionButton()

            rideLayout?.visibility = if (presenter.isPrivateGroup()) View.VISIBLE else View.GONE
            countText?.text = presenter.getJoinButtonText()
            adminLayout?.visibility = if (presenter.isVisibleToUser()) View.VISIBLE else View.GONE
            pendingLayout?.visibility = if (presenter.isAccessibleToUser()) View.VISIBLE else View.GONE
            memberLayout?.visibility = if (presenter.isPrivateNotJoined()) View.VISIBLE else View.GONE

            ownerAvatar?.loadThumbnail(presenter.getOwnerThumbnailUrl(), presenter.getOwnerInitials())
            ownerNameText?.text = presenter.getOwnerName()
            inviteLayout?.visibility = if (presenter.canViewMembers()) View.VISIBLE else View.GONE
            secondaryButton?.visibility = if (presenter.isMember()) View.VISIBLE else View.GONE

            scrollView?.visibility = View.VISIBLE

            // The listener is added after the texts are set, so the title height it measures
            // reflects the new group name.
            headerLayout?.viewTreeObserver?.addOnGlobalLayoutListener(photoLayoutListener)

            // Forces a layout pass so the listener fires even when nothing else would trigger one.
            headerLayout?.invalidate()
            headerLayout?.requestLayout()
        }
    }

    /**
     * Needs bindViews to have run; otherwise no typeface, adapter or listener is attached.
     */
    override fun setUpViews() {
        applyTypefaces()
        setupRideSlider()

        setupClickListeners()

        scrollView?.setOnScrollChangeListener(scrollChangeListener)
    }

    /**
     * Shows the R.string.E4 empty text and hides both the slider and its button.
     */
    override fun showNoRides() {
        emptyLayout?.visibility = View.VISIBLE
        emptyText?.text = getText(R.string.E4)
        rideSlider?.visibility = View.GONE
        ridesButton?.visibility = View.GONE
    }

    override fun scrollToTop() {
        scrollView?.scrollTo(0, 0)
    }

    /**
     * Resets to null each field that bindViews set, rootView included. Afterwards every view call
     * in this class, including late scroll or image callbacks, is skipped.
     */
    override fun releaseViews() {
        rootView = null
        headerLayout = null
        headerBackground = null
        scrollHeaderOverlay = null
        backButton = null
        errorLayout = null
        actionButton = null
        favoriteButton = null
        refreshLayout = null
        scrollView = null
        titleText = null
        subtitleText = null
        coverImage = null
        avatarView = null
        coverOverlay = null
        extraLayout = null
        dateText = null
        joinLayout = null
        statusText = null
        nameText = null
        leaveLayout = null
        primaryText = null
        secondaryText = null
        inviteLayout = null
        countText = null
        badgeLayout = null
        pendingLayout = null
        rideLayout = null
        memberLayout = null
        ownerAvatar = null
        ownerNameText = null
        countLabel = null
        adminLayout = null
        primaryButton = null
        secondaryButton = null
        progressBar = null
        rideSlider = null
        ridesButton = null
        emptyLayout = null
        emptyText = null
        loadingLayout = null
    }

    /**
     * The three visibilities come from separate presenter flags, so the empty text and the slider
     * can be shown together. notifyDataSetChanged makes the adapter query sliderDataSource again.
     */
    override fun showRides() {
        presenter?.let { presenter ->
            ridesButton?.visibility = if (presenter.hasRides()) View.VISIBLE else View.GONE
            emptyLayout?.visibility = if (presenter.isRideListEmpty()) View.VISIBLE else View.GONE
            rideSlider?.visibility = if (presenter.hasAnyRides()) View.VISIBLE else View.GONE

            emptyText?.text = presenter.getEmptyRidesText()

            rideSlider?.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * findViewById returns null for an id missing from R.layout.b1, and that field then stays
     * null. A view of another type would throw ClassCastException on assignment.
     */
    private fun bindViews(view: View) {
        headerLayout = view.findViewById(R.id.ob)
        headerBackground = view.findViewById(R.id.p9)
        backButton = view.findViewById(R.id.j0)
        scrollHeaderOverlay = view.findViewById(R.id.Rf)
        errorLayout = view.findViewById(R.id.f4)
        actionButton = view.findViewById(R.id.Ic)
        favoriteButton = view.findViewById(R.id.f)
        refreshLayout = view.findViewById(R.id.vc)
        scrollView = view.findViewById(R.id.Hd)
        coverImage = view.findViewById(R.id.e2)
        avatarView = view.findViewById(R.id.k7)
        coverOverlay = view.findViewById(R.id.i3)
        titleText = view.findViewById(R.id.n9)
        subtitleText = view.findViewById(R.id.o8)
        extraLayout = view.findViewById(R.id.Z2)
        dateText = view.findViewById(R.id.a3)
        joinLayout = view.findViewById(R.id.O8)
        nameText = view.findViewById(R.id.M8)
        statusText = view.findViewById(R.id.N8)
        leaveLayout = view.findViewById(R.id.Yc)
        primaryText = view.findViewById(R.id.Wc)
        secondaryText = view.findViewById(R.id.Xc)
        inviteLayout = view.findViewById(R.id.N7)
        rideLayout = view.findViewById(R.id.Qb)
        countText = view.findViewById(R.id.Zb)
        badgeLayout = view.findViewById(R.id.na)
        memberLayout = view.findViewById(R.id.Q1)
        ownerAvatar = view.findViewById(R.id.E)
        ownerNameText = view.findViewById(R.id.F)
        countLabel = view.findViewById(R.id.G)
        primaryButton = view.findViewById(R.id.u8)
        secondaryButton = view.findViewById(R.id.fa)
        pendingLayout = view.findViewById(R.id.qe)
        adminLayout = view.findViewById(R.id.h)
        progressBar = view.findViewById(R.id.h8)
        rideSlider = view.findViewById(R.id.dd)
        ridesButton = view.findViewById(R.id.cd)
        emptyLayout = view.findViewById(R.id.Zc)
        emptyText = view.findViewById(R.id.ad)
        loadingLayout = view.findViewById(R.id.i8)

        // Kept so applyTypefaces can find the views that have no field of their own.
        rootView = view
    }

    /**
     * Runs only with saved state and no presenter, which is the case after recreation. The group
     * id is passed as null and the presenter then reads its state from the Bundle. If a presenter
     * already exists, the Bundle is ignored.
     */
    private fun initPresenter(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            if (presenter == null)
                presenter = GroupDetailPresenter(this, null).apply {
                    restoreState(savedInstanceState)
                }
        }
    }

    /**
     * Listeners are kept in fields so one instance serves each view. Each listener forwards a
     * single presenter call.
     */
    private val onMembersClick = View.OnClickListener {
        presenter?.openMembersList()
    }

    private val onCreatedRidesClick = View.OnClickListener {
        presenter?.openCreatedRides()
    }

    private val onOwnerClick = View.OnClickListener {
        presenter?.openOwnerProfile()
    }

    private val onInviteClick = View.OnClickListener {
        presenter?.openInvite()
    }

    private val onRidesClick = View.OnClickListener {
        presenter?.openUpcomingRides()
    }

    private val onRefresh = SwipeRefreshLayout.OnRefreshListener {
        presenter?.refresh()
    }

    private val onRetryClick = View.OnClickListener {
        presenter?.onRetryClicked()
    }

    private val onPrimaryClick = View.OnClickListener {
        presenter?.onMainActionClicked()
    }

    private val onSecondaryClick = View.OnClickListener {
        presenter?.showBottomDialog()
    }

    private val onBackClick = View.OnClickListener {
        presenter?.onBackClicked()
    }

    private val onFavoriteClick = View.OnClickListener {
        presenter?.shareGroup()
    }

    private val onCoverClick = View.OnClickListener {
        presenter?.onCoverImageClicked()
    }

    private val onAvatarClick = View.OnClickListener {
        presenter?.onLogoClicked()
    }

    /**
     * Maps each view to its presenter action. joinLayout opens the members list, leaveLayout opens
     * the created rides, and favoriteButton calls shareGroup.
     */
    private fun setupClickListeners() {
        favoriteButton?.setOnClickListener(onFavoriteClick)
        coverImage?.setOnClickListener(onCoverClick)
        avatarView?.setOnClickListener(onAvatarClick)
        joinLayout?.setOnClickListener(onMembersClick)
        leaveLayout?.setOnClickListener(onCreatedRidesClick)
        ownerAvatar?.setOnClickListener(onOwnerClick)
        inviteLayout?.setOnClickListener(onInviteClick)
        ridesButton?.setOnClickListener(onRidesClick)
        refreshLayout?.setOnRefreshListener(onRefresh)
        actionButton?.setOnClickListener(onRetryClick)
        primaryButton?.setOnClickListener(onPrimaryClick)
        secondaryButton?.setOnClickListener(onSecondaryClick)
        backButton?.setOnClickListener(onBackClick)
    }

    /**
     * Fills the two header counters and enables their tappable layouts from presenter flags.
     */
    private fun updateHeaderTexts() {
        presenter?.let { presenter ->
            primaryText?.setTextColor(presenter.getCreatedCountColor())

            nameText?.setTextColor(presenter.getMembersCountColor())
            nameText?.text = presenter.getCreatedRidesText()
            statusText?.setText(presenter.getMembersCount())

            // A disabled layout ignores taps, so the members list opens only while hasMembers is
            // true.
            joinLayout?.isEnabled = presenter.hasMembers()

            primaryText?.text = presenter.getCreatedCount()
            secondaryText?.text = presenter.getMembersText()

            // leaveLayout, whose tap opens the created rides, is tappable only while
            // hasVisibleMembers is true.
            leaveLayout?.isEnabled = presenter.hasVisibleMembers()
        }
    }

    /**
     * Sets the title and subtitle colors from whether a cover was loaded before, then loads the
     * cover with Coil. The first call, before any success, uses R.color.j for both.
     */
    private fun loadCoverImage() {
        titleText?.setTextColor(ContextCompat.getColor(JOINApplication.appContext,
            if (presenter?.isCoverImageRetrieved() == true) android.R.color.white else R.color.j))
        subtitleText?.setTextColor(ContextCompat.getColor(JOINApplication.appContext,
            if (presenter?.isCoverImageRetrieved() == true) R.color.A else R.color.j))

        // The target receives the drawable directly, so onSuccess and onError control what
        // coverImage shows.
        val request = ImageRequest.Builder(requireContext())
            .data(presenter?.getCoverImageUrl())
            .target(object : Target {

                override fun onSuccess(result: Drawable) {
                    // The header is restyled for a cover before the drawable is set.
                    updateHeaderForScroll()
                    coverImage?.setImageDrawable(result)
                }

                override fun onStart(placeholder: Drawable?) {}

                override fun onError(error: Drawable?) {
                    // Clearing the drawable sends the scroll listener into its no-cover branch.
                    coverImage?.setImageDrawable(null)
                }
            })
            .build()

        // The request is queued only while a context is available.
        context?.let { ctx ->
            val imageLoader = Coil.imageLoader(ctx)
            imageLoader.enqueue(request)
        }
    }

    /**
     * Restyles the header for a loaded cover: R.color.w tints and text, with the status bar,
     * overlay and header background following whether the view is scrolled at all.
     */
    private fun updateHeaderForScroll() {
        // Records the load so the next loadCoverImage, for example after another showGroup, picks
        // the colors for a loaded cover.
        presenter?.setCoverImageRetrieved(true)

        backButton?.setColorFilter(ContextCompat.getColor(
            requireContext(),
            R.color.w
        ), PorterDuff.Mode.SRC_ATOP)

        favoriteButton?.setColorFilter(ContextCompat.getColor(
            requireContext(),
            R.color.w
        ), PorterDuff.Mode.SRC_ATOP)

        titleText?.setTextColor(ContextCompat.getColor(
            requireContext(),
            R.color.w
        ))

        subtitleText?.setTextColor(ContextCompat.getColor(
            requireContext(),
            R.color.w
        ))

        // Until the first scroll event this decides the status bar. After that, the scroll
        // listener's bands take over.
        setLightStatusBar((scrollView?.scrollY ?: 0) > 0)
        scrollHeaderOverlay?.visibility =
            if ((scrollView?.scrollY ?: 0) > 0) View.VISIBLE else View.GONE
        headerBackground?.setBackgroundColor(
            if ((scrollView?.scrollY ?: 0) > 0)
                ContextCompat.getColor(JOINApplication.appContext, R.color.w)
            else
                Color.TRANSPARENT)
        // Makes the dark overlay visible on top of the loaded cover.
        coverOverlay?.visibility = View.VISIBLE
    }

    private fun bindAvatarImage() {
        // Loads the group icon, with the group initials passed to loadThumbnail as well.
        presenter?.let { presenter ->
            avatarView?.loadThumbnail(presenter.getIconUrl(), presenter.getInitials())
        }
    }

    /**
     * The adapter pulls counts and cells through sliderDataSource on demand. That is why
     * notifyDataSetChanged in showRides is enough to show new presenter data.
     */
    private fun setupRideSlider() {
        // Builds the adapter once; it holds the two listeners and the data source above.
        rideSlider?.let {
            it.adapter = RideSliderAdapter(it, rideSelectedListener, sliderDataSource)
        }
    }

    /**
     * Applies the app typefaces to the bound views and to six views that are looked up by id.
     */
    private fun applyTypefaces() {
        titleText?.typeface = JOINApplication.gothamBookTypeface
        subtitleText?.typeface = JOINApplication.gothamLightTypeface
        dateText?.typeface = JOINApplication.gothamMediumTypeface
        primaryText?.typeface = JOINApplication.gothamBookTypeface
        secondaryText?.typeface = JOINApplication.gothamBoldTypeface
        nameText?.typeface = JOINApplication.gothamBookTypeface
        statusText?.typeface = JOINApplication.gothamBoldTypeface
        actionButton?.typeface = JOINApplication.gothamBoldTypeface
        primaryButton?.typeface = JOINApplication.gothamBoldTypeface
        secondaryButton?.typeface = JOINApplication.gothamBoldTypeface
        countText?.typeface = JOINApplication.gothamMediumTypeface
        ownerNameText?.typeface = JOINApplication.gothamBoldTypeface
        countLabel?.typeface = JOINApplication.gothamMediumTypeface
        // A quantity of 1 selects the singular form of R.plurals.j.
        countLabel?.text = getResources().getQuantityText(
            R.plurals.j, 1)
        emptyText?.typeface = JOINApplication.gothamMediumTypeface
        ridesButton?.typeface = JOINApplication.gothamBoldTypeface

        // These views are looked up here and not kept in fields, so releaseViews does not touch
        // them. Once rootView is null they are skipped.
        rootView?.findViewById<TextView>(R.id.oa)?.apply {
            text = this@GroupDetailFragment.resources.getQuantityText(R.plurals.j, 1)
            typeface = JOINApplication.gothamLightTypeface
        }

        rootView?.findViewById<TextView>(R.id.O7)?.apply {
            typeface = JOINApplication.gothamMediumTypeface
        }

        rootView?.findViewById<TextView>(R.id.ac)?.apply {
            typeface = JOINApplication.gothamBoldTypeface
        }

        rootView?.findViewById<TextView>(R.id.j4)?.apply {
            typeface = JOINApplication.gothamLightTypeface
        }

        rootView?.findViewById<TextView>(R.id.h4)?.apply {
            typeface = JOINApplication.gothamMediumTypeface
        }

        rootView?.findViewById<TextView>(R.id.ed)?.apply {
            typeface = JOINApplication.gothamBoldTypeface
        }
    }
}

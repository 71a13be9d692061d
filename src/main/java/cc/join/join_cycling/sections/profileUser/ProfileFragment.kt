/*
 * Shows a user's profile screen and sends every user action to a ProfilePresenter. The presenter
 * owns the data and calls back through ProfileInterface methods such as hydrateView, the
 * per-section hydrate methods and the show...Error methods to redraw parts of the screen.
 * onCreateView binds the views in setupView, then either asks the presenter to load the profile
 * or, if the presenter already holds the user, redraws every section from its cached values.
 * Carousel positions are kept in fields and in the saved-state bundle so a recreated view reopens
 * on the same cards. A scroll listener moves the header photo at half speed and fades the
 * navigation icons, photo overlay and status bar mode as the header scrolls under the navigation
 * bar.
 */
package cc.join.join_cycling.sections.profileUser

import android.app.AlertDialog
import android.content.Intent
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
import androidx.viewpager.widget.ViewPager

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.horizontalSliderView.HorizontalSliderView
import cc.join.join_cycling.classes.customControls.horizontalSliderView.adapters.GroupSliderAdapterDataSource
import cc.join.join_cycling.classes.customControls.horizontalSliderView.adapters.GroupsSliderAdapter
import cc.join.join_cycling.classes.customControls.horizontalSliderView.adapters.OnGroupSelectedListener
import cc.join.join_cycling.classes.customControls.horizontalSliderView.adapters.OnPhotoSelectedListener
import cc.join.join_cycling.classes.customControls.horizontalSliderView.adapters.OnRideSelectedListener
import cc.join.join_cycling.classes.customControls.horizontalSliderView.adapters.OnRouteSelectedListener
import cc.join.join_cycling.classes.customControls.horizontalSliderView.adapters.PhotoSliderAdapter
import cc.join.join_cycling.classes.customControls.horizontalSliderView.adapters.PhotoSliderAdapterDataSource
import cc.join.join_cycling.classes.customControls.horizontalSliderView.adapters.RideSliderAdapter
import cc.join.join_cycling.classes.customControls.horizontalSliderView.adapters.RideSliderAdapterDataSource
import cc.join.join_cycling.classes.customControls.horizontalSliderView.adapters.RouteSliderAdapter
import cc.join.join_cycling.classes.customControls.horizontalSliderView.adapters.RouteSliderAdapterDataSource
import cc.join.join_cycling.classes.customControls.pageControl.PageControl
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeRelativeLayout
import cc.join.join_cycling.classes.customControls.wheelRefreshLayout.WheelRefreshLayout
import cc.join.join_cycling.classes.extensions.setStatusBarLightMode
import cc.join.join_cycling.classes.sections.bottomBar.TabReselectedInterface
import cc.join.join_cycling.classes.sections.common.BaseActivity
import cc.join.join_cycling.classes.sections.common.BaseFragment
import cc.join.join_cycling.classes.sections.profileUser.ProfileInterface
import cc.join.join_cycling.classes.sections.profileUser.ProfilePresenter
import cc.join.join_cycling.classes.utils.DimensionsUtils
import cc.join.join_cycling.classes.views.RoundedThumbnailView
import cc.join.join_cycling.classes.views.topNavigationView.TopNavigationLayout
import cc.join.join_cycling.classes.views.viewHolders.GroupViewHolder
import cc.join.join_cycling.classes.views.viewHolders.sliderViewHolders.ButtonSliderViewHolder
import cc.join.join_cycling.classes.views.viewHolders.sliderViewHolders.PhotoSliderViewHolder
import cc.join.join_cycling.classes.views.viewHolders.sliderViewHolders.RideSliderViewHolder
import cc.join.join_cycling.classes.views.viewHolders.sliderViewHolders.RouteSliderViewHolder

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

import me.grantland.widget.AutofitTextView

/**
 * Acts as the view for ProfilePresenter, and almost every value it shows is read from the
 * presenter. When presenter is null, the safe calls make those reads fall back to false, zero or
 * null, so every setup method still runs without throwing.
 */
class ProfileFragment : BaseFragment(), ProfileInterface, TabReselectedInterface {

    /**
     * Bundle keys for carousel positions and sizes given in dp. Both constants are passed through
     * DimensionsUtils.convertDPToPixels before use.
     */
    companion object {
        // region Private Constants

        private const val IMAGE_TRANSITION_THRESHOLD = 40f
        /**
         * Each key holds the index of a carousel's current card. onCreateView reads it back with
         * getInt, which yields 0 when the key is absent.
         */
        private const val UPCOMING_RIDES_POSITION_SAVED = "upcomingRidesPosition"
        private const val PHOTOS_POSITION_SAVED = "photosPosition"
        private const val GROUPS_POSITION_SAVED = "groupPosition"
        private const val GEAR_POSITION_SAVED = "gearPosition"
        /**
         * Page margin between gear pages, passed through DimensionsUtils.convertDPToPixels in
         * setupGear.
         */
        private const val GEAR_PADDING = 15f

        // endregion

        // region Static

        fun instantiate(userId: Int? = null): ProfileFragment {
            // The presenter is attached here instead of through fragment arguments. When the
            // system recreates this fragment from saved state it uses the no-argument constructor,
            // so presenter starts as null; onCreateView then builds one with a null userId and
            // restores it from the bundle.
            val fragment = ProfileFragment()
            fragment.presenter = ProfilePresenter(fragment, userId)
            return fragment
        }

        // endregion
    }

    // region Private Properties

    private var rootContentLayout: RelativeLayout? = null
    /**
     * Every view reference in this block is filled by setupView and set back to null in
     * onDestroyView. Each use goes through a safe call, so any method the presenter calls while no
     * view exists leaves the screen untouched.
     */
    private var refreshLayout: WheelRefreshLayout? = null
    private var scrollView: NestedScrollView? = null
    private var errorLayout: RelativeLayout? = null
    private var retryButton: Button? = null
    private var generalProgressBar: ProgressBar? = null
    private var topNavigationLayout: TopNavigationLayout? = null
    private var backButton: ImageButton? = null
    private var shareButton: ImageButton? = null
    private var settingsButton: ImageButton? = null
    private var editButton: ImageButton? = null
    private var navSeparatorView: View? = null
    private var navBackgroundView: View? = null
    private var emptyThumbnailView: RoundedThumbnailView? = null
    private var nameTextView: AutofitTextView? = null
    private var cityTextView: TextView? = null
    private var profileImageView: ImageView? = null
    private var dimmedPhotoView: View? = null
    private var bioLayout: RelativeLayout? = null
    private var bioTextView: TextView? = null
    private var privateLayout: RelativeLayout? = null
    private var privateMessageTextView: TextView? = null
    private var createdRidesShadeLayout: ShadeRelativeLayout? = null
    private var createdRidesTextView: TextView? = null
    private var createdRidesCountTextView: TextView? = null
    private var pastRidesShadeLayout: ShadeRelativeLayout? = null
    private var pastRidesTextView: TextView? = null
    private var pastRidesCountTextView: TextView? = null
    private var followersShadeLayout: ShadeRelativeLayout? = null
    private var followersTextView: TextView? = null
    private var followersCountTextView: TextView? = null
    private var followingShadeLayout: ShadeRelativeLayout? = null
    private var followingTextView: TextView? = null
    private var followingCountTextView: TextView? = null
    private var bikeShadeLayout: ShadeRelativeLayout? = null
    private var bikeImageView: ImageView? = null
    private var bikeTextView: TextView? = null
    private var experienceShadeLayout: ShadeRelativeLayout? = null
    private var experienceValueTextView: TextView? = null
    private var followButton: Button? = null
    private var chatButtonLayout: RelativeLayout? = null
    private var chatButton: Button? = null
    private var gearLayout: RelativeLayout? = null
    private var gearViewPager: ViewPager? = null
    private var gearPageControl: PageControl? = null
    private var gearAddButton: Button? = null
    private var gearEmptyLayout: RelativeLayout? = null
    private var gearEmptyTextView: TextView? = null
    private var gearEmptyButton: Button? = null
    private var upcomingRidesLayout: RelativeLayout? = null
    private var upcomingRidesSliderView: HorizontalSliderView? = null
    private var upcomingRidesShowButton: Button? = null
    private var upcomingRidesEmptyLayout: RelativeLayout? = null
    private var upcomingRidesEmptyTextView: TextView? = null
    private var upcomingRidesEmptyButton: Button? = null
    private var routesLayout: RelativeLayout? = null
    private var routesSliderView: HorizontalSliderView? = null
    private var routesShowButton: Button? = null
    private var routesEmptyLayout: RelativeLayout? = null
    private var routesEmptyTextView: TextView? = null
    private var routesEmptyButton: Button? = null
    private var photosLayout: RelativeLayout? = null
    private var photosSliderView: HorizontalSliderView? = null
    private var photosShowButton: Button? = null
    private var photosEmptyTextView: TextView? = null
    private var groupsLayout: RelativeLayout? = null
    private var groupsSliderView: HorizontalSliderView? = null
    private var groupsShowButton: Button? = null
    private var groupsEmptyLayout: RelativeLayout? = null
    private var groupsEmptyTextView: TextView? = null
    private var groupsEmptyButton: Button? = null

    // endregion

    // region Properties

    private var presenter: ProfilePresenter? = null
    /**
     * Index of each carousel's current card. onPause stores them and the bundle restores them, so
     * that setupGear and the hydrate methods can return a recreated view to the same card.
     */
    private var gearPositionSaved = 0
    private var ridesPositionSaved = 0
    private var routesPositionSaved = 0
    private var photosPositionSaved = 0
    private var groupsPositionSaved = 0

    // endregion

    // region Fragment Lifecycle

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // The view is inflated with attachToRoot false, as a fragment must do, because the
        // fragment manager adds the returned view to the container itself.
        val view = inflater.inflate(R.layout.fragment_profile, container, false)

        if (view != null) {

            // Restoring state: the presenter reloads its own data from the bundle first. The saved
            // carousel indexes are then read so the hydrate calls below can use them.
            // routesPositionSaved is not read from the bundle, so only the value onPause left in
            // the field applies to routes.
            if (savedInstanceState != null) {
                if (this.presenter == null) {
                    this.presenter = ProfilePresenter(this, null)
                }

                this.presenter?.loadFromBundle(savedInstanceState)
                this.gearPositionSaved = savedInstanceState.getInt(GEAR_POSITION_SAVED)
                this.ridesPositionSaved = savedInstanceState.getInt(UPCOMING_RIDES_POSITION_SAVED)
                this.photosPositionSaved = savedInstanceState.getInt(PHOTOS_POSITION_SAVED)
                this.groupsPositionSaved = savedInstanceState.getInt(GROUPS_POSITION_SAVED)
            }

            // Binding must happen before requestData or the hydrate calls, because those write to
            // the view fields that setupView fills.
            this.setupView(view)

            // The first time the view is created the profile is fetched. When the view is rebuilt,
            // for example after returning from the back stack or after restoring state, the
            // presenter already has the user and the sections are drawn from its cached data. A
            // null presenter also takes the else branch, which then draws the empty fallbacks.
            if (this.presenter != null && !this.presenter!!.userAlreadyLoaded) {
                this.requestData()
            } else {
                // These calls run in the same order the presenter would use after a fetch: the
                // header and gear first, then the four carousels, which also jump to their saved
                // indexes.
                this.hydrateView()
                this.hydrateUpcomingRides()
                this.hydrateRoutes()
                this.hydratePhotos()
                this.hydrateGroups()
            }

            return view
        }

        // Fallback for a null inflation result: an empty View stands in so the method can keep its
        // non-null return type.
        return View(activity)
    }

    override fun onResume() {

        // Status bar mode on resume: the bar is light when there is no photo, or when the scroll
        // has passed the start of the color transition band. For example, with a 900 px photo, a
        // 168 px navigation height and a 40 dp band that comes to 120 px, the band starts at 900 -
        // 168 - 120 = 612, so a scrollY of 650 gives a light status bar.
        super.onResume()

        // Status Bar Color
        val scrollViewScrollY = this.scrollView?.scrollY ?: 0
        val profileImageViewHeight = this.profileImageView?.height ?: 0
        val navigationHeight = resources.getDimension(R.dimen.navigation_height)
        val imageHeight = DimensionsUtils.convertDPToPixels(IMAGE_TRANSITION_THRESHOLD).toFloat()
        // A photo drawable that has not loaded yet counts as no photo here. In that case the white
        // navigation bar style applies straight away.
        this.setStatusBarLightMode(profileImageView?.drawable == null || scrollViewScrollY > profileImageViewHeight - navigationHeight - imageHeight)

        // Presenter
        this.presenter?.unregisterNotifications()
    }

    override fun onPause() {

        // onResume calls the presenter's unregisterNotifications, and this method calls
        // registerNotifications. The two calls always come in pairs across the visible period.
        super.onPause()

        // Saving Carousel Indexes
        this.gearPositionSaved = this.gearViewPager?.currentItem ?: 0
        // Current carousel indexes are copied into the fields here because onDestroyView may
        // follow. Once that happens the sliders are null, and the fields are the only place the
        // indexes survive for the next onCreateView.
        this.ridesPositionSaved = this.upcomingRidesSliderView?.currentItem ?: 0
        this.routesPositionSaved = this.routesSliderView?.currentItem ?: 0
        this.photosPositionSaved = this.photosSliderView?.currentItem ?: 0
        this.groupsPositionSaved = this.groupsSliderView?.currentItem ?: 0

        // Hides the loading spinner and turns user interaction on the hosting BaseActivity back
        // on. This means a load still running when the screen is left does not leave input
        // blocked.
        this.showGeneralProgressBar(false)

        // Presenter
        this.presenter?.registerNotifications()
    }

    override fun onDestroyView() {

        // Every view reference is released here while the fragment instance and its presenter stay
        // alive, so the fragment holds no views while it sits on the back stack. Any field added
        // to setupView needs a matching null here.
        this.rootContentLayout = null
        this.refreshLayout = null
        this.scrollView = null
        this.errorLayout = null
        this.retryButton = null
        this.generalProgressBar = null
        this.topNavigationLayout = null
        this.backButton = null
        this.shareButton = null
        this.settingsButton = null
        this.editButton = null
        this.navSeparatorView = null
        this.navBackgroundView = null
        this.emptyThumbnailView = null
        this.nameTextView = null
        this.cityTextView = null
        this.profileImageView = null
        this.dimmedPhotoView = null
        this.bioLayout = null
        this.bioTextView = null
        this.privateLayout = null
        this.privateMessageTextView = null
        this.createdRidesShadeLayout = null
        this.createdRidesTextView = null
        this.createdRidesCountTextView = null
        this.pastRidesShadeLayout = null
        this.pastRidesTextView = null
        this.pastRidesCountTextView = null
        this.followersShadeLayout = null
        this.followersTextView = null
        this.followersCountTextView = null
        this.followingShadeLayout = null
        this.followingTextView = null
        this.followingCountTextView = null
        this.bikeShadeLayout = null
        this.bikeImageView = null
        this.bikeTextView = null
        this.experienceShadeLayout = null
        this.experienceValueTextView = null
        this.followButton = null
        this.chatButtonLayout = null
        this.chatButton = null
        this.gearLayout = null
        this.gearViewPager = null
        this.gearPageControl = null
        this.gearAddButton = null
        this.gearEmptyLayout = null
        this.gearEmptyTextView = null
        this.gearEmptyButton = null
        this.upcomingRidesLayout = null
        this.upcomingRidesSliderView = null
        this.upcomingRidesShowButton = null
        this.upcomingRidesEmptyLayout = null
        this.upcomingRidesEmptyTextView = null
        this.upcomingRidesEmptyButton = null
        this.routesLayout = null
        this.routesSliderView = null
        this.routesShowButton = null
        this.routesEmptyLayout = null
        this.routesEmptyTextView = null
        this.routesEmptyButton = null
        this.photosLayout = null
        this.photosSliderView = null
        this.photosShowButton = null
        this.photosEmptyTextView = null
        this.groupsLayout = null
        this.groupsSliderView = null
        this.groupsShowButton = null
        this.groupsEmptyLayout = null
        this.groupsEmptyTextView = null
        this.groupsEmptyButton = null

        // The base class is called only after the fields are cleared, so its teardown runs with no
        // view references left in this fragment.
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Only the fragment's final destruction reaches the presenter; destroying the view alone
        // keeps the presenter and its loaded user.
        presenter?.onFragmentDestroy()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)

        // Results of activities started through this fragment go straight to the presenter, which
        // decides what to refresh based on the request and result codes.
        this.presenter?.onActivityResultCalled(requestCode, resultCode, data)
    }

    override fun onSaveInstanceState(outState: Bundle) {

        // The presenter writes its state first, so onCreateView can restore the presenter with
        // loadFromBundle before reading the carousel indexes stored below.
        this.presenter?.saveInstance(outState)

        // Reads the live widgets rather than the fields. If the view is already gone the safe
        // calls store 0, which resets that carousel to its first card.
        outState.putInt(GEAR_POSITION_SAVED, this.gearViewPager?.currentItem ?: 0)
        outState.putInt(UPCOMING_RIDES_POSITION_SAVED, this.upcomingRidesSliderView?.currentItem ?: 0)
        outState.putInt(PHOTOS_POSITION_SAVED, this.photosSliderView?.currentItem ?: 0)
        outState.putInt(GROUPS_POSITION_SAVED, this.groupsSliderView?.currentItem ?: 0)

        super.onSaveInstanceState(outState)
    }

    // endregion

    // region Private Methods

    private fun setupView(rootView: View) {

        // Layouts
        this.rootContentLayout = rootView.findViewById(R.id.root_content_layout)
        // The share button is bound to the generic action_button id of the navigation layout, and
        // the overlay that dims the photo uses the dimm_photo_image_view id.
        this.refreshLayout = rootView.findViewById(R.id.refresh_layout)
        this.scrollView = rootView.findViewById(R.id.scroll_view)
        this.errorLayout = rootView.findViewById(R.id.error_layout_view)
        this.retryButton = rootView.findViewById(R.id.retry_button)
        this.generalProgressBar = rootView.findViewById(R.id.general_progress_bar)
        this.topNavigationLayout = rootView.findViewById(R.id.navigation_layout)
        this.backButton = rootView.findViewById(R.id.back_image_button)
        this.shareButton = rootView.findViewById(R.id.action_button)
        this.settingsButton = rootView.findViewById(R.id.settings_button)
        this.editButton = rootView.findViewById(R.id.edit_button)
        this.navSeparatorView = rootView.findViewById(R.id.top_separator_view)
        this.navBackgroundView = rootView.findViewById(R.id.nav_background_view)
        this.emptyThumbnailView = rootView.findViewById(R.id.empty_thumbnail_view)
        this.nameTextView = rootView.findViewById(R.id.name_text_view)
        this.cityTextView = rootView.findViewById(R.id.city_text_view)
        this.profileImageView = rootView.findViewById(R.id.photo_image_view)
        this.dimmedPhotoView = rootView.findViewById(R.id.dimm_photo_image_view)
        this.bioLayout = rootView.findViewById(R.id.bio_layout)
        this.bioTextView = rootView.findViewById(R.id.bio_text_view)
        this.privateLayout = rootView.findViewById(R.id.private_layout)
        this.privateMessageTextView = rootView.findViewById(R.id.private_message_text_view)
        this.followersShadeLayout = rootView.findViewById(R.id.followers_relative_layout)
        this.followersTextView = rootView.findViewById(R.id.followers_text_view)
        this.followersCountTextView = rootView.findViewById(R.id.followers_count_text_view)
        this.followingShadeLayout = rootView.findViewById(R.id.following_relative_layout)
        this.followingTextView = rootView.findViewById(R.id.following_text_view)
        this.followingCountTextView = rootView.findViewById(R.id.following_count_text_view)
        this.createdRidesShadeLayout = rootView.findViewById(R.id.rides_created_relative_layout)
        this.createdRidesTextView = rootView.findViewById(R.id.rides_created_text_view)
        this.createdRidesCountTextView = rootView.findViewById(R.id.rides_created_count_text_view)
        this.pastRidesShadeLayout = rootView.findViewById(R.id.past_rides_relative_layout)
        this.pastRidesTextView = rootView.findViewById(R.id.past_rides_text_view)
        this.pastRidesCountTextView = rootView.findViewById(R.id.past_rides_count_text_view)
        this.bikeShadeLayout = rootView.findViewById(R.id.bike_type_relative_layout)
        this.bikeImageView = rootView.findViewById(R.id.bike_type_image_view)
        this.bikeTextView = rootView.findViewById(R.id.bike_type_text_view)
        this.experienceShadeLayout = rootView.findViewById(R.id.experience_relative_layout)
        this.experienceValueTextView = rootView.findViewById(R.id.experience_level_text_view)
        this.chatButtonLayout = rootView.findViewById(R.id.chat_button_layout)
        this.chatButton = rootView.findViewById(R.id.chat_background_button)
        this.followButton = rootView.findViewById(R.id.follow_button)
        this.gearLayout = rootView.findViewById(R.id.gear_layout)
        this.gearViewPager = rootView.findViewById(R.id.gear_view_pager)
        this.gearPageControl = rootView.findViewById(R.id.gear_page_control)
        this.gearAddButton = rootView.findViewById(R.id.gear_add_button)
        this.gearEmptyLayout = rootView.findViewById(R.id.gear_empty_relative_layout)
        this.gearEmptyTextView = rootView.findViewById(R.id.gear_empty_text_view)
        this.gearEmptyButton = rootView.findViewById(R.id.gear_empty_button)
        this.upcomingRidesLayout = rootView.findViewById(R.id.upcoming_rides_layout)
        this.upcomingRidesSliderView = rootView.findViewById(R.id.upcoming_rides_slider_view)
        this.upcomingRidesShowButton = rootView.findViewById(R.id.upcoming_rides_show_button)
        this.upcomingRidesEmptyLayout = rootView.findViewById(R.id.upcoming_rides_empty_relative_layout)
        this.upcomingRidesEmptyTextView = rootView.findViewById(R.id.upcoming_rides_empty_text_view)
        this.upcomingRidesEmptyButton = rootView.findViewById(R.id.upcoming_rides_empty_button)
        this.routesLayout = rootView.findViewById(R.id.routes_layout)
        this.routesSliderView = rootView.findViewById(R.id.routes_slider_view)
        this.routesShowButton = rootView.findViewById(R.id.routes_show_button)
        this.routesEmptyLayout = rootView.findViewById(R.id.routes_empty_relative_layout)
        this.routesEmptyTextView = rootView.findViewById(R.id.routes_empty_text_view)
        this.routesEmptyButton = rootView.findViewById(R.id.routes_empty_button)
        this.photosLayout = rootView.findViewById(R.id.photos_layout)
        this.photosSliderView = rootView.findViewById(R.id.photos_slider_view)
        this.photosShowButton = rootView.findViewById(R.id.photos_show_button)
        this.photosEmptyTextView = rootView.findViewById(R.id.photos_empty_text_view)
        this.groupsLayout = rootView.findViewById(R.id.groups_layout)
        this.groupsSliderView = rootView.findViewById(R.id.groups_slider_view)
        this.groupsShowButton = rootView.findViewById(R.id.groups_show_button)
        this.groupsEmptyLayout = rootView.findViewById(R.id.groups_empty_relative_layout)
        this.groupsEmptyTextView = rootView.findViewById(R.id.groups_empty_text_view)
        this.groupsEmptyButton = rootView.findViewById(R.id.groups_empty_button)

        // Typefaces
        this.configureTypefaces(rootView)

        // Refresh Layout
        this.refreshLayout?.setOnRefreshListener {
            // Pull-to-refresh calls getProfile directly, without the full-screen spinner that
            // requestData shows. The refresh wheel is stopped by hydrateView or showErrorView.
            this.presenter?.getProfile()
        }

        // Buttons
        this.settingsButton?.setOnClickListener { this.presenter?.goToSettings() }
        this.backButton?.setOnClickListener { this.presenter?.goBack() }
        this.editButton?.setOnClickListener { this.presenter?.editAction() }
        this.shareButton?.setOnClickListener { this.presenter?.shareAction() }
        this.retryButton?.setOnClickListener { this.presenter?.retryAction() }
        this.profileImageView?.setOnClickListener { this.presenter?.userPhotoAction() }
        this.bioLayout?.setOnClickListener { this.presenter?.biographyAction() }
        // Keeps the page-control dots in step with swipes on the gear pager. setupGear sets the
        // initial selected dot itself.
        this.gearViewPager?.addOnPageChangeListener(this.pageChangeListener)
        // The follow button uses a stored listener that blocks further taps until hydrateView
        // makes it clickable again.
        this.followButton?.setOnClickListener(this.followUserClickListener)
        this.chatButton?.setOnClickListener { this.presenter?.chatAction() }
        this.gearAddButton?.setOnClickListener { this.presenter?.addGearAction() }
        this.gearEmptyButton?.setOnClickListener { this.presenter?.addGearAction() }
        this.upcomingRidesShowButton?.setOnClickListener { this.presenter?.showUpcomingRidesAction() }
        this.routesShowButton?.setOnClickListener { this.presenter?.showRoutesAction() }
        this.photosShowButton?.setOnClickListener { this.presenter?.showPhotosAction() }
        this.groupsShowButton?.setOnClickListener { this.presenter?.showGroupsAction() }
        this.upcomingRidesEmptyButton?.setOnClickListener { this.presenter?.openRidesAction() }
        this.routesEmptyButton?.setOnClickListener { this.presenter?.openRoutesAction() }
        this.groupsEmptyButton?.setOnClickListener { this.presenter?.openGroupsAction() }
        this.followersShadeLayout?.setOnClickListener { this.presenter?.goToFollowers() }
        this.followingShadeLayout?.setOnClickListener { this.presenter?.goToFollowing() }
        this.createdRidesShadeLayout?.setOnClickListener { this.presenter?.goToCreatedRides() }
        // After these taps are wired, setupView attaches the slider adapters, puts the navigation
        // bar in detail mode, and registers a pre-draw listener for the header that runs only once
        // and the scroll listener.
        this.pastRidesShadeLayout?.setOnClickListener { this.presenter?.goToPastRides() }

        // Sliders
        this.setupSliders()

        // Top Navigation
        this.topNavigationLayout?.setDetailMode(true)

        // OnPredraw Listener
        this.rootContentLayout?.viewTreeObserver?.addOnPreDrawListener(this.onPreDrawListener)

        // ScrollView
        this.scrollView?.setOnScrollChangeListener(this.scrollChangeListener)
    }

    /**
     * Shows the full-screen spinner and starts the fetch. Nothing here hides the spinner again;
     * showGeneralProgressBar(false) does that, and onPause also calls it.
     */
    private fun requestData() {

        this.generalProgressBar?.visibility = View.VISIBLE

        // Presenter
        this.presenter?.getProfile()
    }

    /**
     * Applies the application class's shared bold, book and medium typefaces. Labels with no field
     * are looked up by id on the spot; a missing id returns null and the safe call skips it.
     */
    private fun configureTypefaces(rootView: View) {

        // Typeface
        rootView.findViewById<TextView>(R.id.error_title_text_view)?.typeface = JOINApplication.gothamBoldTypeface
        rootView.findViewById<TextView>(R.id.error_message_text_view)?.typeface = JOINApplication.gothamBookTypeface
        this.retryButton?.typeface = JOINApplication.gothamMediumTypeface
        rootView.findViewById<TextView>(R.id.private_title_text_view)?.typeface = JOINApplication.gothamMediumTypeface
        this.privateMessageTextView?.typeface = JOINApplication.gothamBookTypeface
        this.nameTextView?.typeface = JOINApplication.gothamBoldTypeface
        this.cityTextView?.typeface = JOINApplication.gothamBookTypeface
        this.bioTextView?.typeface = JOINApplication.gothamBookTypeface
        this.createdRidesTextView?.typeface = JOINApplication.gothamBookTypeface
        this.createdRidesCountTextView?.typeface = JOINApplication.gothamBoldTypeface
        this.pastRidesTextView?.typeface = JOINApplication.gothamBookTypeface
        this.pastRidesCountTextView?.typeface = JOINApplication.gothamBoldTypeface
        this.followersTextView?.typeface = JOINApplication.gothamBookTypeface
        this.followersCountTextView?.typeface = JOINApplication.gothamBoldTypeface
        this.followingTextView?.typeface = JOINApplication.gothamBookTypeface
        this.followingCountTextView?.typeface = JOINApplication.gothamBoldTypeface
        this.bikeTextView?.typeface = JOINApplication.gothamBookTypeface
        this.experienceValueTextView?.typeface = JOINApplication.gothamBoldTypeface
        rootView.findViewById<TextView>(R.id.experience_text_view)?.typeface = JOINApplication.gothamBookTypeface
        this.followButton?.typeface = JOINApplication.gothamMediumTypeface
        rootView.findViewById<TextView>(R.id.chat_button_text_view)?.typeface = JOINApplication.gothamMediumTypeface
        rootView.findViewById<TextView>(R.id.gear_title_text_view)?.typeface = JOINApplication.gothamMediumTypeface
        this.gearAddButton?.typeface = JOINApplication.gothamMediumTypeface
        this.gearEmptyTextView?.typeface = JOINApplication.gothamBookTypeface
        this.gearEmptyButton?.typeface = JOINApplication.gothamMediumTypeface
        rootView.findViewById<TextView>(R.id.upcoming_rides_title_text_view)?.typeface = JOINApplication.gothamMediumTypeface
        this.upcomingRidesShowButton?.typeface = JOINApplication.gothamMediumTypeface
        this.upcomingRidesEmptyTextView?.typeface = JOINApplication.gothamBookTypeface
        this.upcomingRidesEmptyButton?.typeface = JOINApplication.gothamMediumTypeface
        rootView.findViewById<TextView>(R.id.routes_title_text_view)?.typeface = JOINApplication.gothamMediumTypeface
        this.routesShowButton?.typeface = JOINApplication.gothamMediumTypeface
        this.routesEmptyTextView?.typeface = JOINApplication.gothamBookTypeface
        this.routesEmptyButton?.typeface = JOINApplication.gothamMediumTypeface
        rootView.findViewById<TextView>(R.id.photos_title_text_view)?.typeface = JOINApplication.gothamMediumTypeface
        this.photosShowButton?.typeface = JOINApplication.gothamMediumTypeface
        this.photosEmptyTextView?.typeface = JOINApplication.gothamBookTypeface
        rootView.findViewById<TextView>(R.id.groups_title_text_view)?.typeface = JOINApplication.gothamMediumTypeface
        this.groupsShowButton?.typeface = JOINApplication.gothamMediumTypeface
        this.groupsEmptyTextView?.typeface = JOINApplication.gothamBookTypeface
        this.groupsEmptyButton?.typeface = JOINApplication.gothamMediumTypeface
    }

    /**
     * Draws the header: name, city, photo and initials thumbnail. hydrateView calls it, and so
     * does the pre-draw listener once on the first frame, so it must be safe to run twice.
     */
    private fun setupTopSection() {

        // Text Colors
        val imageExists = (this.presenter?.hasImage == true)

        // Text over a photo is white; without a photo it is charcoal gray on the plain background.
        // The same choice applies to the name below.
        this.cityTextView?.setTextColor(ContextCompat.getColor(
                JOINApplication.appContext,
                if (imageExists) android.R.color.white else R.color.charcoal_gray))

        this.nameTextView?.setTextColor(ContextCompat.getColor(
                JOINApplication.appContext,
                if (imageExists) android.R.color.white else R.color.charcoal_gray))

        // Image View
        this.emptyThumbnailView?.visibility = if (imageExists) View.GONE else View.VISIBLE
        // The photo and its dimming overlay always share a visibility, and the initials thumbnail
        // takes the opposite one.
        this.profileImageView?.visibility = if (imageExists) View.VISIBLE else View.GONE
        this.dimmedPhotoView?.visibility = if (imageExists) View.VISIBLE else View.GONE

        // Runs only while the image view exists. Glide is bound to this fragment, so the request
        // follows the fragment's lifecycle, and a cross-fade replaces any earlier image.
        this.profileImageView?.let {
            try {
                Glide
                        .with(this)
                        .load(this.presenter?.getProfilePhotoURL())
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .listener(object : RequestListener<Drawable> {
                            // Once the photo is ready, the navigation icons are tinted white so
                            // they stand out against it. Returning false lets Glide go on and put
                            // the drawable into the view.
                            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {

                                backButton?.setColorFilter(ContextCompat.getColor(activity!!, R.color.white), PorterDuff.Mode.SRC_ATOP)
                                shareButton?.setColorFilter(ContextCompat.getColor(activity!!, R.color.white), PorterDuff.Mode.SRC_ATOP)
                                settingsButton?.setColorFilter(ContextCompat.getColor(activity!!, R.color.white), PorterDuff.Mode.SRC_ATOP)
                                editButton?.setColorFilter(ContextCompat.getColor(activity!!, R.color.white), PorterDuff.Mode.SRC_ATOP)

                                // Status Bar Color
                                val scrollY = scrollView?.scrollY ?: 0
                                // The status bar and the white navigation background start in the
                                // state that matches the current scroll. For example, a view
                                // restored at scrollY 0 shows a dark-content-free bar with the
                                // separator and background hidden.
                                this@ProfileFragment.setStatusBarLightMode(scrollY > 0)

                                navSeparatorView?.visibility = if ((scrollView?.scrollY ?: 0) > 0) View.VISIBLE else View.GONE
                                navBackgroundView?.visibility = if ((scrollView?.scrollY ?: 0) > 0) View.VISIBLE else View.GONE

                                return false
                            }

                            // On failure both photo layers are hidden, leaving the initials
                            // thumbnail set earlier. Returning true tells Glide the failure is
                            // handled, so the target gets no error drawable.
                            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                                profileImageView?.visibility = View.GONE
                                dimmedPhotoView?.visibility = View.GONE

                                return true
                            }
                        })
                        .into(it)
            } catch (e: IllegalArgumentException) {
                // Handles an IllegalArgumentException thrown while building the request in the
                // same way as a load failure: both photo layers are hidden.
                this.profileImageView?.visibility = View.GONE
                this.dimmedPhotoView?.visibility = View.GONE
            }
        }

        // Name
        this.nameTextView?.text = this.presenter?.fullName

        // City
        this.cityTextView?.text = this.presenter?.city
        // The city is hidden when the presenter or the city is null, because the safe call gives
        // null and null != false is true, and also when the city is empty. Only a non-empty city
        // is shown.
        this.cityTextView?.visibility = if (this.presenter?.city?.isNullOrEmpty() != false) View.GONE else View.VISIBLE

        // Empty Thumbnail
        this.emptyThumbnailView?.setThumbnail(null, this.presenter?.initials)
    }

    private fun setupBiography() {
        // Both the visibility and the text come from the presenter. Tapping the layout calls
        // biographyAction, which setupView wired.
        this.bioLayout?.visibility = if (this.presenter?.shouldShowBiography == true) View.VISIBLE else View.GONE
        this.bioTextView?.text = this.presenter?.biography
    }

    private fun setupPrivateLayout() {

        // Without access, only the private message is shown and all five content sections are
        // hidden. hydrateView runs this after setupGear so the gear section's outer visibility is
        // set last.
        if (this.presenter?.loggedUserHasAccess == true) {
            this.privateLayout?.visibility = View.GONE
            this.gearLayout?.visibility = View.VISIBLE
            this.upcomingRidesLayout?.visibility = View.VISIBLE
            this.routesLayout?.visibility = View.VISIBLE
            this.photosLayout?.visibility = View.VISIBLE
            this.groupsLayout?.visibility = View.VISIBLE
        } else {
            this.privateMessageTextView?.text = this.presenter?.privateText
            this.privateLayout?.visibility = View.VISIBLE
            this.gearLayout?.visibility = View.GONE
            this.upcomingRidesLayout?.visibility = View.GONE
            this.routesLayout?.visibility = View.GONE
            this.photosLayout?.visibility = View.GONE
            this.groupsLayout?.visibility = View.GONE
        }
    }

    /**
     * Fills the four stat tiles and the bike and experience tiles. Titles and counts are both
     * provided by the presenter, so wording and pluralization are handled outside this fragment.
     */
    private fun setupCounters() {

        // Variables
        val loggedUserHasAccess = this.presenter?.loggedUserHasAccess == true

        // Titles
        this.createdRidesTextView?.text = this.presenter?.createdRidesTitle
        this.pastRidesTextView?.text = this.presenter?.pastRidesTitle
        this.followersTextView?.text = this.presenter?.followersTitle
        this.followingTextView?.text = this.presenter?.followingTitle

        // Count
        this.createdRidesCountTextView?.text = this.presenter?.numCreatedRides.toString()
        this.pastRidesCountTextView?.text = this.presenter?.numPastRides.toString()
        this.followersCountTextView?.text = this.presenter?.numFollowers.toString()
        this.followingCountTextView?.text = this.presenter?.numFollowing.toString()

        // Enabled
        this.createdRidesShadeLayout?.isEnabled = loggedUserHasAccess
        // Like the created-rides tile above, these tiles accept taps only when the logged user has
        // access. Their click handlers were wired in setupView whatever the access.
        this.pastRidesShadeLayout?.isEnabled = loggedUserHasAccess
        this.followersShadeLayout?.isEnabled = loggedUserHasAccess
        this.followingShadeLayout?.isEnabled = loggedUserHasAccess
        this.bikeShadeLayout?.isEnabled = loggedUserHasAccess
        this.experienceShadeLayout?.isEnabled = loggedUserHasAccess

        // Bike Type
        this.bikeShadeLayout?.visibility = if (this.presenter?.hasBikeType == true) View.VISIBLE else View.GONE
        // If the presenter has no resource id, the default bike icon is shown. The whole tile is
        // hidden anyway when hasBikeType is false.
        this.bikeImageView?.setImageResource(this.presenter?.bikeTypeResourceId ?: R.drawable.bike_icon_default)
        this.bikeTextView?.text = this.presenter?.bikeTypeText

        // Experience Level
        this.experienceShadeLayout?.visibility = if (this.presenter?.hasExperience == true) View.VISIBLE else View.GONE
        this.experienceValueTextView?.text = this.presenter?.experience
    }

    /**
     * Shows either the gear pager or the empty state. For example, 0 items shows the empty text,
     * plus the empty button only on one's own profile; 1 item shows the pager with no dots; 3
     * items shows the pager, three dots and, on one's own profile, the add button.
     */
    private fun setupGear() {

        // Variables
        val numOfItem = this.presenter?.numOfGear ?: 0

        // Buttons
        this.gearAddButton?.visibility = if (numOfItem > 0 && this.presenter?.isOwnProfile == true) View.VISIBLE else View.GONE

        // Page Control
        this.gearPageControl?.visibility = if (numOfItem > 1) View.VISIBLE else View.GONE

        // Layouts
        this.gearEmptyLayout?.visibility = if (numOfItem > 0) View.GONE else View.VISIBLE
        // The pager and the empty layout always have opposite visibility, decided by the same
        // count.
        this.gearViewPager?.visibility = if (numOfItem > 0) View.VISIBLE else View.GONE

        if (numOfItem > 0) {

            // View Pager
            this.gearViewPager?.adapter = this.presenter?.gearPagerAdapter
            // The adapter is set before currentItem so that the saved index applies to the new
            // pages. ViewPager clamps an index beyond the page count to the last page.
            this.gearViewPager?.pageMargin = DimensionsUtils.convertDPToPixels(GEAR_PADDING)
            this.gearPageControl?.numItems = numOfItem
            this.gearViewPager?.currentItem = this.gearPositionSaved
            // Selects the dot directly because changing currentItem before the pager has laid out
            // its pages may not reach the page listener.
            this.gearPageControl?.selectItem(this.gearPositionSaved)
        } else {

            // Title
            this.gearEmptyTextView?.text = this.presenter?.gearEmptyText

            // Empty Button
            this.gearEmptyButton?.visibility = if (this.presenter?.isOwnProfile == true) View.VISIBLE else View.GONE
        }
    }

    /**
     * Each slider gets its own adapter type, and all four share sliderAdapterDataSource. That data
     * source tells the sliders apart by comparing them with the fields.
     */
    private fun setupSliders() {

        // Rides Slider
        this.upcomingRidesSliderView?.let {
            // Adapters are created once per view. The hydrate methods later only call
            // notifyDataSetChanged on them.
            it.setAdapter(RideSliderAdapter(it, this.onRideSelectedListener, this.sliderAdapterDataSource))
        }

        // Routes Slider
        this.routesSliderView?.let {
            it.setAdapter(RouteSliderAdapter(it, this.onRouteSelectedListener, this.sliderAdapterDataSource))
        }

        // Photos Slider
        this.photosSliderView?.let {
            it.setAdapter(PhotoSliderAdapter(it, this.onPhotoSelectedListener, this.sliderAdapterDataSource))
        }

        // Groups Slider
        this.groupsSliderView?.let {
            it.setAdapter(GroupsSliderAdapter(it, this.onGroupSelectedListener, this.sliderAdapterDataSource))
        }
    }

    /**
     * Own profile shows settings and edit; anyone else's shows share, follow and, with access,
     * chat. The back button is hidden only on one's own profile with at most one back-stack entry,
     * because ?: binds tighter than <=; for example, the own profile opened as the first entry has
     * no back button, while a second stacked entry shows one.
     */
    private fun configureButtons() {

        // Variables
        val isLoggedUserProfile = this.presenter?.isOwnProfile == true

        // Buttons
        this.backButton?.visibility = if (isLoggedUserProfile && this.fragmentManager?.backStackEntryCount ?: 0 <= 1) View.GONE else View.VISIBLE
        this.settingsButton?.visibility = if (isLoggedUserProfile) View.VISIBLE else View.GONE
        this.editButton?.visibility = if (isLoggedUserProfile) View.VISIBLE else View.GONE
        // Share and follow use the opposite condition to settings and edit, so exactly one of the
        // two groups is visible.
        this.shareButton?.visibility = if (isLoggedUserProfile) View.GONE else View.VISIBLE
        this.followButton?.visibility = if (isLoggedUserProfile) View.GONE else View.VISIBLE
        // Chat is hidden on one's own profile or when access is explicitly false. A null presenter
        // gives null == false, which is false, so the chat layout stays visible.
        this.chatButtonLayout?.visibility = if (isLoggedUserProfile || this.presenter?.loggedUserHasAccess == false) View.GONE else View.VISIBLE
    }

    /**
     * The follow button's enabled state and label, for example follow or following, both come from
     * the presenter after each profile load.
     */
    private fun configureStatusUser() {
        this.followButton?.isEnabled = this.presenter?.isFollowButtonEnabled == true
        this.followButton?.text = this.presenter?.getFollowButtonText()
    }

    // endregion

    // region Listeners

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        // Only page selection matters here; scroll progress and scroll state are ignored.
        override fun onPageScrollStateChanged(state: Int) = Unit

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit

        // Moves the highlighted dot to the page the user has swiped to.
        override fun onPageSelected(position: Int) {
            this@ProfileFragment.gearPageControl?.selectItem(position)
        }
    }

    /**
     * Making the button unclickable, rather than disabled, keeps how it looks while blocking
     * repeated taps. hydrateView sets isClickable back to true after the presenter reloads.
     */
    private val followUserClickListener = View.OnClickListener {
        // Disable Button
        this@ProfileFragment.followButton?.isClickable = false

        this@ProfileFragment.presenter?.followAction()
    }

    /**
     * Runs on every scroll. With a photo it splits the scroll range into three bands, ending at
     * the point where the photo's bottom meets the navigation bar. Without a photo the bar's
     * background and separator show as soon as the page is scrolled at all.
     */
    private val scrollChangeListener = NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->

        if (this.profileImageView?.drawable != null) {

            // Parallax Effect
            this.profileImageView?.translationY = scrollY * 0.5f
            // Parallax: both photo layers move down by half the scroll, so they rise at half the
            // speed of the content. For example, scrollY 200 gives a translationY of 100.
            this.dimmedPhotoView?.translationY = scrollY * 0.5f

            // Height Variables
            val navigationHeight = resources.getDimension(R.dimen.navigation_height)
            // The photo's measured height is 0 before layout, which makes every threshold negative
            // and puts any scroll into the last band.
            val imageHeight = this.profileImageView?.getHeight() ?: 0
            // Height of the band over which the colors blend, converted from
            // IMAGE_TRANSITION_THRESHOLD.
            val transitionHeight = DimensionsUtils.convertDPToPixels(IMAGE_TRANSITION_THRESHOLD)

            val scrollAdjustedPosition = scrollY.toFloat()
            // With a 900 px photo, a 168 px navigation height and a 120 px band, this gives 612.
            // Below 612 the first branch applies, from 612 up to 732 the blend applies, and from
            // 732 on the white bar applies.
            val transitionStartThreshold = imageHeight - navigationHeight - transitionHeight

            // First band: the icons are white over the photo, the overlay is at its dimmed color,
            // and the white bar and separator are hidden.
            if (scrollAdjustedPosition < transitionStartThreshold) { // Hide White Bar
                this@ProfileFragment.setStatusBarLightMode(false)

                this.navSeparatorView?.visibility = View.GONE
                this.navBackgroundView?.visibility = View.GONE
                this.backButton?.setColorFilter(ContextCompat.getColor(activity!!, R.color.white), PorterDuff.Mode.SRC_ATOP)
                this.shareButton?.setColorFilter(ContextCompat.getColor(activity!!, R.color.white), PorterDuff.Mode.SRC_ATOP)
                this.settingsButton?.setColorFilter(ContextCompat.getColor(activity!!, R.color.white), PorterDuff.Mode.SRC_ATOP)
                this.editButton?.setColorFilter(ContextCompat.getColor(activity!!, R.color.white), PorterDuff.Mode.SRC_ATOP)
                this.dimmedPhotoView?.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.black_alpha_40))
            } else if (scrollAdjustedPosition < imageHeight - navigationHeight) { // Animate Colors from white to color
                // If the fragment is no longer attached, the blend is skipped for this scroll
                // event, because every color needs a context.
                val activity = activity ?: return@OnScrollChangeListener
                this.setStatusBarLightMode(false)

                this.navSeparatorView?.setVisibility(View.GONE)
                this.navBackgroundView?.setVisibility(View.GONE)

                // Fraction of the band that has been crossed, from 0 to 1. For example, scrollY
                // 672 with threshold 612 and band 120 gives (672 - 612) / 120 = 0.5, so the icons
                // are halfway between white and charcoal.
                val yFraction = (scrollAdjustedPosition - transitionStartThreshold) / transitionHeight
                val buttonColorAnimated: Int
                buttonColorAnimated = ColorUtils.blendARGB(ContextCompat.getColor(activity, R.color.white), ContextCompat.getColor(activity, R.color.charcoal_gray), yFraction)
                this.backButton?.setColorFilter(buttonColorAnimated, PorterDuff.Mode.SRC_ATOP)
                this.shareButton?.setColorFilter(buttonColorAnimated, PorterDuff.Mode.SRC_ATOP)
                this.settingsButton?.setColorFilter(buttonColorAnimated, PorterDuff.Mode.SRC_ATOP)
                this.editButton?.setColorFilter(buttonColorAnimated, PorterDuff.Mode.SRC_ATOP)

                // Photo overlay fades from dimmed to white
                val overlayColorAnimated = ColorUtils.blendARGB(ContextCompat.getColor(activity, R.color.black_alpha_40), ContextCompat.getColor(activity, R.color.white), yFraction)
                // The overlay blends from the dimmed color toward white by the same fraction, so
                // the photo fades into the bar that appears in the last band.
                this.dimmedPhotoView?.setBackgroundColor(overlayColorAnimated)
            } else { // Show White Bar
                // Last band: the icon tint is cleared so the icons return to their own color. The
                // white background and separator cover the photo, and the status bar switches to
                // light mode.
                this.setStatusBarLightMode(true)

                this.navSeparatorView?.visibility = View.VISIBLE
                this.navBackgroundView?.visibility = View.VISIBLE
                this.backButton?.clearColorFilter()
                this.shareButton?.clearColorFilter()
                this.settingsButton?.clearColorFilter()
                this.editButton?.clearColorFilter()
            }
        } else {
            // Without a photo there is no blending: the separator and white background show as
            // soon as the page is scrolled at all, and hide again at the top.
            this@ProfileFragment.navSeparatorView?.visibility = if (this@ProfileFragment.scrollView?.scrollY ?: 0 > 0) View.VISIBLE else View.GONE
            this@ProfileFragment.navBackgroundView?.visibility = if (this@ProfileFragment.scrollView?.scrollY ?: 0 > 0) View.VISIBLE else View.GONE
        }
    }

    /**
     * One object serves all four slider adapters. Methods that several slider types share pick the
     * presenter value by comparing the calling slider with each slider field. A slider matching
     * none of them, for example after onDestroyView has cleared the fields, gets false, null or 0.
     */
    private val sliderAdapterDataSource = object : RideSliderAdapterDataSource, RouteSliderAdapterDataSource, PhotoSliderAdapterDataSource, GroupSliderAdapterDataSource {
        // Reports whether the slider ends with a button card that leads to the full list. The
        // presenter's hasMore flags decide this.
        override fun needsToShowButtonCell(sliderView: HorizontalSliderView): Boolean {
            return when (sliderView) {
                this@ProfileFragment.upcomingRidesSliderView -> this@ProfileFragment.presenter?.hasMoreUpcomingRides ?: false
                this@ProfileFragment.routesSliderView -> this@ProfileFragment.presenter?.hasMoreRoutes ?: false
                this@ProfileFragment.photosSliderView -> this@ProfileFragment.presenter?.hasMorePhotos ?: false
                this@ProfileFragment.groupsSliderView -> this@ProfileFragment.presenter?.hasMoreGroups ?: false
                else -> false
            }
        }

        // Content of that trailing button card. The position is not used, because each slider has
        // at most one button card.
        override fun getButtonInfo(sliderView: HorizontalSliderView, position: Int): ButtonSliderViewHolder.CellInfo? {
            return when (sliderView) {
                this@ProfileFragment.upcomingRidesSliderView -> this@ProfileFragment.presenter?.upcomingRidesButtonInfo
                this@ProfileFragment.routesSliderView -> this@ProfileFragment.presenter?.routesButtonInfo
                this@ProfileFragment.photosSliderView -> this@ProfileFragment.presenter?.photosButtonInfo
                this@ProfileFragment.groupsSliderView -> this@ProfileFragment.presenter?.groupsButtonInfo
                else -> null
            }
        }

        // Item count for the adapter. hydrateUpcomingRides and the other hydrate methods call
        // notifyDataSetChanged so this is read again after new data arrives.
        override fun getNumItems(sliderView: HorizontalSliderView): Int {
            return when (sliderView) {
                this@ProfileFragment.upcomingRidesSliderView -> this@ProfileFragment.presenter?.numberOfUpcomingRides ?: 0
                this@ProfileFragment.routesSliderView -> this@ProfileFragment.presenter?.numberOfRoutes ?: 0
                this@ProfileFragment.photosSliderView -> this@ProfileFragment.presenter?.numberOfPhotos ?: 0
                this@ProfileFragment.groupsSliderView -> this@ProfileFragment.presenter?.numberOfGroups ?: 0
                else -> 0
            }
        }

        // These typed getters ignore sliderView because each adapter type is attached to only one
        // slider. The position goes straight to the presenter's matching list.
        override fun getRideInfo(sliderView: HorizontalSliderView, position: Int): RideSliderViewHolder.CellInfo? {
            return this@ProfileFragment.presenter?.getRideInfo(position)
        }

        override fun getRouteInfo(sliderView: HorizontalSliderView, position: Int): RouteSliderViewHolder.CellInfo? {
            return this@ProfileFragment.presenter?.getRouteInfo(position)
        }

        override fun getPhotoInfo(sliderView: HorizontalSliderView, position: Int): PhotoSliderViewHolder.CellInfo? {
            return this@ProfileFragment.presenter?.getPhotoInfo(position)
        }

        override fun getGroupInfo(sliderView: HorizontalSliderView, position: Int): GroupViewHolder.CellInfo? {
            return this@ProfileFragment.presenter?.getGroupInfo(position)
        }
    }

    /**
     * Each selection listener forwards only the tapped index to the presenter, which opens the
     * matching item. The upcoming-rides one calls upcomingRideSelected.
     */
    private val onRideSelectedListener = object : OnRideSelectedListener {
        override fun rideSelected(sliderView: HorizontalSliderView, position: Int) {
            this@ProfileFragment.presenter?.upcomingRideSelected(position)
        }
    }

    private val onRouteSelectedListener = object : OnRouteSelectedListener {
        override fun routeSelected(sliderView: HorizontalSliderView, position: Int) {
            this@ProfileFragment.presenter?.routeSelected(position)
        }
    }

    private val onPhotoSelectedListener = object : OnPhotoSelectedListener {
        override fun photoSelected(sliderView: HorizontalSliderView, position: Int) {
            this@ProfileFragment.presenter?.photoSelected(position)
        }
    }

    private val onGroupSelectedListener = object : OnGroupSelectedListener {
        override fun groupSelected(sliderView: HorizontalSliderView, position: Int) {
            this@ProfileFragment.presenter?.groupSelected(position)
        }
    }

    /**
     * Runs setupTopSection once just before the first frame is drawn, then removes itself so it
     * does not run on every frame. Returning true lets that frame draw; false would cancel it.
     * Inside this lambda, this is the fragment itself.
     */
    private val onPreDrawListener: ViewTreeObserver.OnPreDrawListener = ViewTreeObserver.OnPreDrawListener {
        this.setupTopSection()
        this.rootContentLayout?.viewTreeObserver?.removeOnPreDrawListener(this.onPreDrawListener)

        true
    }

    // endregion

    // region ProfileInterface Implementorion

    override fun getCurrentFragment(): BaseFragment {
        // Gives the presenter this fragment for navigation and for starting activities whose
        // results return through onActivityResult.
        return this
    }

    override fun showMessage(title: String?, message: String?) {

        // The dialog is shown only while attached to an activity. A null title or message falls
        // back to the generic attention title and error text, and the OK button only closes the
        // dialog.
        activity?.let {
            val builder = AlertDialog.Builder(it)
            builder.setTitle(title ?: JOINApplication.appContext.getString(R.string.ALERT_attention_title))
            builder.setMessage(message ?: JOINApplication.appContext.getString(R.string.ALERT_generic_error_message))
            builder.setCancelable(true)
            builder.setPositiveButton(R.string.BUTTON_ok, null)
            builder.create().show()
        }
    }

    override fun showGeneralProgressBar(show: Boolean) {

        // INVISIBLE rather than GONE keeps the spinner's space in the layout, so hiding it does
        // not move the views around it.
        this.generalProgressBar?.visibility = if (show) View.VISIBLE else View.INVISIBLE

        // While the spinner shows, the host BaseActivity blocks user interaction; hiding it turns
        // interaction back on. Hosts that are not a BaseActivity are left alone.
        if (activity is BaseActivity) {
            (activity as BaseActivity).enableUserInteraction(!show)
        }
    }

    override fun showErrorView() {
        // The error screen has no photo behind the bar, so the status bar switches to light mode.
        this.setStatusBarLightMode(true)

        this.refreshLayout?.isRefreshing = false
        // Pull-to-refresh is turned off while the error view shows, so only the retry button can
        // reload. hydrateView turns it back on.
        this.refreshLayout?.isEnabled = false
        this.errorLayout?.visibility = View.VISIBLE
        this.scrollView?.visibility = View.GONE
    }

    override fun hydrateView() {
        // Ends the follow-tap lock set by followUserClickListener and stops the refresh wheel. It
        // also swaps the error view back for the content.
        this.followButton?.isClickable = true
        this.refreshLayout?.isRefreshing = false
        this.refreshLayout?.isEnabled = true
        this.errorLayout?.visibility = View.GONE
        this.scrollView?.visibility = View.VISIBLE

        // Order matters: setupPrivateLayout runs after setupGear so that, on a private profile, it
        // hides the whole gear section that setupGear may have just filled.
        this.configureButtons()
        this.setupTopSection()
        this.setupBiography()
        this.setupCounters()
        this.setupGear()
        this.setupPrivateLayout()
        this.configureStatusUser()
    }

    /**
     * Redraws only the gear section, keeping the saved pager index, for example after gear is
     * added.
     */
    override fun refreshGear() {
        this.setupGear()
    }

    override fun hydrateUpcomingRides() {

        // The show-all button needs more than one ride. The empty layout appears only when the
        // count is exactly 0; a null presenter fails the == 0 test, so the slider stays visible
        // with no items.
        this.upcomingRidesShowButton?.visibility = if ((this.presenter?.numberOfUpcomingRides ?: 0) > 1) View.VISIBLE else View.GONE
        this.upcomingRidesEmptyLayout?.visibility = if (this.presenter?.numberOfUpcomingRides == 0) View.VISIBLE else View.GONE
        // The empty-state button shows on one's own profile even while the empty layout itself is
        // hidden.
        this.upcomingRidesEmptyButton?.visibility = if (this.presenter?.isOwnProfile == true) View.VISIBLE else View.GONE
        this.upcomingRidesSliderView?.visibility = if (this.presenter?.numberOfUpcomingRides == 0) View.GONE else View.VISIBLE
        this.upcomingRidesEmptyTextView?.text = this.presenter?.upcomingEmptyText
        // Reloads the adapter from sliderAdapterDataSource, then goes back to the saved index.
        // This is why the index fields must be current before the presenter calls these methods.
        this.upcomingRidesSliderView?.adapter?.notifyDataSetChanged()
        this.upcomingRidesSliderView?.currentItem = this.ridesPositionSaved
    }

    /**
     * Replaces the section with an error message and hides every action, including the empty-state
     * button, so the section offers no action until the next hydrate.
     */
    override fun showUpcomingRidesError() {
        this.upcomingRidesEmptyLayout?.visibility = View.VISIBLE
        this.upcomingRidesEmptyTextView?.text = this.getText(R.string.PROFILE_upcoming_error)
        this.upcomingRidesEmptyButton?.visibility = View.GONE
        this.upcomingRidesSliderView?.visibility = View.GONE
        this.upcomingRidesShowButton?.visibility = View.GONE
    }

    /**
     * Same rules as upcoming rides, applied to routes: show-all needs more than one route, and the
     * empty layout needs exactly 0.
     */
    override fun hydrateRoutes() {

        this.routesShowButton?.visibility = if ((this.presenter?.numberOfRoutes ?: 0) > 1) View.VISIBLE else View.GONE
        this.routesEmptyLayout?.visibility = if (this.presenter?.numberOfRoutes == 0) View.VISIBLE else View.GONE
        this.routesEmptyButton?.visibility = if (this.presenter?.isOwnProfile == true) View.VISIBLE else View.GONE
        this.routesSliderView?.visibility = if (this.presenter?.numberOfRoutes == 0) View.GONE else View.VISIBLE
        this.routesEmptyTextView?.text = this.presenter?.routesEmptyText
        this.routesSliderView?.adapter?.notifyDataSetChanged()
        this.routesSliderView?.currentItem = this.routesPositionSaved
    }

    override fun showRoutesError() {
        this.routesEmptyLayout?.visibility = View.VISIBLE
        this.routesEmptyTextView?.text = this.getText(R.string.PROFILE_routes_error)
        this.routesEmptyButton?.visibility = View.GONE
        this.routesSliderView?.visibility = View.GONE
        this.routesShowButton?.visibility = View.GONE
    }

    /**
     * Photos have only an empty text and no empty layout or button, so the text view itself is
     * shown or hidden.
     */
    override fun hydratePhotos() {

        this.photosShowButton?.visibility = if ((this.presenter?.numberOfPhotos ?: 0) > 1) View.VISIBLE else View.GONE
        this.photosEmptyTextView?.visibility = if (this.presenter?.numberOfPhotos == 0) View.VISIBLE else View.GONE
        this.photosSliderView?.visibility = if (this.presenter?.numberOfPhotos == 0) View.GONE else View.VISIBLE
        this.photosEmptyTextView?.text = this.presenter?.photosEmptyText
        this.photosSliderView?.adapter?.notifyDataSetChanged()
        this.photosSliderView?.currentItem = this.photosPositionSaved
    }

    /**
     * Reuses the empty text view for the error message and hides the slider and show-all button.
     */
    override fun showPhotosError() {
        this.photosEmptyTextView?.visibility = View.VISIBLE
        this.photosEmptyTextView?.text = this.getText(R.string.PROFILE_photos_error)
        this.photosSliderView?.visibility = View.GONE
        this.photosShowButton?.visibility = View.GONE
    }

    /**
     * Same rules as the other carousels, using the group count and the groups index saved in
     * onPause or the bundle.
     */
    override fun hydrateGroups() {

        this.groupsShowButton?.visibility = if ((this.presenter?.numberOfGroups ?: 0) > 1) View.VISIBLE else View.GONE
        this.groupsEmptyLayout?.visibility = if (this.presenter?.numberOfGroups == 0) View.VISIBLE else View.GONE
        this.groupsEmptyButton?.visibility = if (this.presenter?.isOwnProfile == true) View.VISIBLE else View.GONE
        this.groupsSliderView?.visibility = if (this.presenter?.numberOfGroups == 0) View.GONE else View.VISIBLE
        this.groupsEmptyTextView?.text = this.presenter?.groupsEmptyText
        this.groupsSliderView?.adapter?.notifyDataSetChanged()
        this.groupsSliderView?.currentItem = this.groupsPositionSaved
    }

    /**
     * Shows the groups error text in the empty layout and hides every groups action until
     * hydrateGroups runs again.
     */
    override fun showGroupsError() {
        this.groupsEmptyLayout?.visibility = View.VISIBLE
        this.groupsEmptyTextView?.text = this.getText(R.string.PROFILE_groups_error)
        this.groupsEmptyButton?.visibility = View.GONE
        this.groupsSliderView?.visibility = View.GONE
        this.groupsShowButton?.visibility = View.GONE
    }

    override fun scrollToTop() {
        // Jumps to the top at once. The presenter calls it, unlike tabReselected, which scrolls
        // smoothly.
        this.scrollView?.scrollTo(0, 0)
    }

    // endregion

    // region TabReselectedInterface Implementation

    override fun tabReselected() {
        // Tapping the already-selected bottom tab scrolls the profile back to the top with
        // animation, and the scroll listener then restores the header colors.
        this.scrollView?.smoothScrollTo(0, 0)
    }

    // endregion
}

/*
 * Loads three user lists for a cyclists screen (nearby, recent-ride and suggested users), feeds
 * them to a sectioned list adapter and a carousel adapter, and drives the view's loading, content
 * and layout states. loadData clears everything and then starts the requests. Each callback stores
 * its list, adjusts pendingRequests and calls updateLoadingState, which shows or hides content
 * once the count has settled. Follow taps go through onFollowRequested, which broadcasts the
 * change and syncs the same user in the other lists, while followReceiver reloads on login or
 * following broadcasts. The lists survive recreation as JSON through saveState and restoreState.
 */
package cc.join.join_cycling.classes.sections.explore.cyclists

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.ViewGroup
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import cc.join.features.base.NavigationInterface
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.nearbyCyclistsView.NearbyCyclistsLayoutMode
import cc.join.join_cycling.classes.enums.FollowingStatus
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.listeners.ScrollInterface
import cc.join.join_cycling.classes.managers.PermissionsManager
import cc.join.join_cycling.classes.managers.dataProviders.DefaultUserDataProvider
import cc.join.join_cycling.classes.managers.dataProviders.PeopleDataProvider
import cc.join.join_cycling.classes.models.user.User
import cc.join.join_cycling.classes.sections.profileUser.ProfileFragment
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.OnSuccessListener

/**
 * Serves as data source and click handler for both adapters, since each adapter is constructed
 * with this presenter and reads its arrays on demand.
 */
class PeopleHomePresenter(
    private val view: PeopleHomeInterface,
    private val navigationInterface: NavigationInterface,
    private val scrollInterface: ScrollInterface?,
) : RestorableInterface, PeopleHomeAdapterInterface, UsersCarouselInterface {

    /**
     * Carousel data; null means not loaded or cleared, which getCount reports as zero items.
     */
    private var nearbyUsers: Array<User>? = null
    /**
     * First list section; after a response it is never null, because a missing or malformed
     * response stores an empty array.
     */
    private var peopleRides: Array<User>? = null
    /**
     * Second list section; null until loaded, which getSecondSectionCount reports as null rather
     * than zero.
     */
    private var suggestedUsers: Array<User>? = null

    /**
     * Last failure from the nearby or suggested request, held until updateLoadingState consumes it
     * to hide the content.
     */
    private var error: RestError? = null

    // Number of requests still running; null when no count is being tracked
    private var pendingRequests: Int? = null

    /**
     * Adapters read the arrays directly, so every assignment to nearbyUsers, peopleRides or
     * suggestedUsers has to be followed by a notify call on the matching adapter.
     */
    val peopleAdapter = PeopleHomeAdapter(this)
    val carouselAdapter = UsersCarouselAdapter(this)

    private val locationClient: FusedLocationProviderClient =
        LocationServices.getFusedLocationProviderClient(JOINApplication.appContext)

    /**
     * Reloads everything on either action registered in registerReceivers, including the
     * followingUpdatedLB broadcast this presenter sends itself after a follow succeeds.
     */
    private val followReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            loadData()
        }
    }

    override fun getEmptyView(): ViewGroup? = view.listContainer

    /**
     * With location services off, the carousel is emptied and the permissions layout shown without
     * touching the request count. With services on but no permission, the nearby request that will
     * not run is taken off the count so updateLoadingState can still settle.
     */
    fun refreshNearbyUsers() {
        if (!isLocationEnabled()) {
            nearbyUsers = null
            carouselAdapter.notifyDataSetChanged()
            view.setLayoutMode(NearbyCyclistsLayoutMode.PERMISSIONS)
            return
        }

        if (hasLocationPermission()) {
            requestNearbyUsers()
        } else {
            view.setLayoutMode(NearbyCyclistsLayoutMode.PERMISSIONS)
            pendingRequests = pendingRequests?.minus(1)
            updateLoadingState()
        }
    }

    /**
     * Treats location as enabled when either the GPS or the network provider is on.
     */
    private fun isLocationEnabled(): Boolean {
        val manager = JOINApplication.appContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val gpsEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val networkEnabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        return gpsEnabled || networkEnabled
    }

    /**
     * Registers one receiver for two actions; the single call in unregisterReceivers removes both
     * registrations.
     */
    fun registerReceivers() {
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(
            followReceiver,
            IntentFilter("loginLB"),
        )
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(
            followReceiver,
            IntentFilter("followingUpdatedLB"),
        )
    }

    /**
     * Shows the refresh indicator before reloading; updateLoadingState turns it off on every
     * response.
     */
    fun onRefresh() {
        view.setRefreshing(true)
        loadData()
    }

    fun reportScrollOffset(offset: Int) {
        scrollInterface?.onScrolled(offset)
    }

    fun resetScrollOffset() {
        scrollInterface?.onScrolled(0)
    }

    /**
     * A tap closes an open search first; only when search is closed does it scroll the list to the
     * top.
     */
    fun onTopButtonClick() {
        if (view.isSearchOpen()) {
            view.closeSearch()
        } else {
            view.smoothScrollToTop()
        }
    }

    /**
     * Applies the new status to the same user wherever it appears; the recent-ride and suggested
     * lists share peopleAdapter.
     */
    private fun updateFollowStatus(userId: Int, followingStatus: FollowingStatus?) {
        updateUserInList(userId, followingStatus, nearbyUsers, carouselAdapter)
        updateUserInList(userId, followingStatus, peopleRides, peopleAdapter)
        updateUserInList(userId, followingStatus, suggestedUsers, peopleAdapter)
    }

    /**
     * Does nothing when the list is null, the user is absent, or the stored status already equals
     * followingStatus; otherwise calls updateFollowingStatus on the stored user and redraws its
     * row.
     */
    private fun updateUserInList(
        userId: Int,
        followingStatus: FollowingStatus?,
        users: Array<User>?,
        adapter: RecyclerView.Adapter<*>,
    ) {
        val userList = users?.toList() ?: return
        val listUserIds = userList.map { it.id }
        val index = listUserIds.indexOf(userId).takeIf { it != -1 } ?: return
        val user = userList[index].takeIf { it.followingStatus != followingStatus } ?: return

        user.updateFollowingStatus()
        // Arrays compare by reference here, so the branch picks the field that was passed in.
        // Recent-ride rows are offset by 2, and suggested rows come after the recent rides plus 3;
        // for example, with 5 recent rides, suggested index 1 maps to position 5 + 3 + 1 = 9.
        when (users) {
            nearbyUsers -> adapter.notifyItemChanged(index)
            peopleRides -> adapter.notifyItemChanged(index + 2)
            suggestedUsers -> adapter.notifyItemChanged((peopleRides?.size ?: 0) + 3 + index)
        }
    }

    fun unregisterReceivers() {
        LocalBroadcastManager.getInstance(JOINApplication.appContext).unregisterReceiver(followReceiver)
    }

    /**
     * Saves the current status (NOTHING when null) and calls updateFollowingStatus before the
     * request. On error it writes the saved status back and redraws the row at sectionPosition. On
     * success it broadcasts the user and syncs the same user in the other lists.
     */
    override fun onFollowRequested(sectionPosition: Int, user: User?, adapter: RecyclerView.Adapter<*>) {
        user ?: return
        val originalFollowingStatus = user.followingStatus ?: FollowingStatus.NOTHING
        user.updateFollowingStatus()
        DefaultUserDataProvider().followUser(user.id, object : OnResponseReceivedListener {
            override fun onResponseReceived(response: Any?, error: RestError?) {
                if (error != null) {
                    user.followingStatus = originalFollowingStatus
                    adapter.notifyItemChanged(sectionPosition)
                } else {
                    notifyFollowingUpdated(user)
                    updateFollowStatus(user.id, user.followingStatus)
                }
            }
        })
    }

    /**
     * Sends the user as JSON under the user extra; if serialization throws, the extra is null and
     * the broadcast still goes out.
     */
    private fun notifyFollowingUpdated(user: User) {
        val intent = Intent("followingUpdatedLB")
        val gson = GsonHelper.buildSerializerGson()
        var jsonStringUser: String? = null
        try {
            jsonStringUser = gson.toJson(user)
        } catch (ignored: Exception) {
        }
        intent.putExtra("user", jsonStringUser)
        LocalBroadcastManager.getInstance(JOINApplication.appContext).sendBroadcast(intent)
    }

    /**
     * Opens the profile screen; a null user passes a null id to newInstance.
     */
    override fun onUserClicked(sectionPosition: Int, user: User?) {
        ProfileFragment.newInstance(user?.id)
            .also { navigationInterface.pushFragment(it) }
    }

    /**
     * Carousel lookup; a null list or a position past the end yields null.
     */
    override fun getItem(position: Int): User? {
        return nearbyUsers?.let { users ->
            if (position < users.size) users[position]
            else null
        }
    }

    override fun getCount(): Int = nearbyUsers?.size ?: 0

    override fun getFirstSectionSize(): Int = peopleRides?.size ?: 0

    /**
     * Positions above 1 always get K1; lower positions use L1 only when recent-ride users exist,
     * and K1 otherwise.
     */
    override fun getHeaderTitle(position: Int): String =
        when {
            position > 1 -> JOINApplication.appContext.getString(R.string.K1)
            getFirstSectionSize() > 0 -> JOINApplication.appContext.getString(R.string.L1)
            else -> JOINApplication.appContext.getString(R.string.K1)
        }

    /**
     * Same bounds rule as getItem, applied to the recent-ride section.
     */
    override fun getFirstSectionUser(position: Int): User? {
        return peopleRides?.let { users ->
            if (position < users.size) users[position]
            else null
        }
    }

    /**
     * Same bounds rule as getItem, applied to the suggested section.
     */
    override fun getSecondSectionUser(position: Int): User? {
        return suggestedUsers?.let { users ->
            if (position < users.size) users[position]
            else null
        }
    }

    override fun getSecondSectionCount(): Int? = suggestedUsers?.size

    /**
     * Each list is parsed on its own, so one unreadable entry leaves only that list null.
     * peopleAdapter is notified after both section lists are set, and carouselAdapter after the
     * nearby list.
     */
    override fun restoreState(savedInstanceState: Bundle) {
        val gson = GsonHelper.buildDeserializerGson()
        peopleRides = try {
            gson.fromJson(savedInstanceState.getString(BundleKeys.PEOPLE_RIDES, ""), Array<User>::class.java)
        } catch (ignored: Exception) {
            null
        }
        suggestedUsers = try {
            gson.fromJson(savedInstanceState.getString(BundleKeys.SUGGESTED, ""), Array<User>::class.java)
        } catch (ignored: Exception) {
            null
        }
        peopleAdapter.notifyDataSetChanged()
        nearbyUsers = try {
            gson.fromJson(savedInstanceState.getString(BundleKeys.NEARBY, ""), Array<User>::class.java)
        } catch (ignored: Exception) {
            null
        }
        carouselAdapter.notifyDataSetChanged()
    }

    /**
     * Writes each list under its own key; a list whose serialization throws is not written, while
     * the others still are.
     */
    override fun saveState(bundle: Bundle) {
        val gson = GsonHelper.buildSerializerGson()
        var peopleRidesJson: String? = null
        try {
            peopleRidesJson = gson.toJson(peopleRides)
        } catch (ignored: Exception) {
        }
        if (peopleRidesJson != null && bundle != null) {
            bundle.putString(BundleKeys.PEOPLE_RIDES, peopleRidesJson)
        }

        var suggestedJson: String? = null
        try {
            suggestedJson = gson.toJson(suggestedUsers)
        } catch (ignored: Exception) {
        }
        if (suggestedJson != null && bundle != null) {
            bundle.putString(BundleKeys.SUGGESTED, suggestedJson)
        }

        var nearbyJson: String? = null
        try {
            nearbyJson = gson.toJson(nearbyUsers)
        } catch (ignored: Exception) {
        }
        if (nearbyJson != null && bundle != null) {
            bundle.putString(BundleKeys.NEARBY, nearbyJson)
        }
    }

    /**
     * Keys shared by saveState and restoreState; changing one orphans previously saved values.
     */
    private object BundleKeys {
        const val NEARBY: String = "nearbyKey"
        const val PEOPLE_RIDES: String = "peopleRidesKey"
        const val SUGGESTED: String = "suggestedKey"
    }

    /**
     * False when the view has no fragment, so a detached view is treated as lacking permission.
     */
    fun hasLocationPermission(): Boolean =
        view.fragment?.let { PermissionsManager.checkLocationPermission(it, false) } ?: false

    /**
     * The count is tracked only when location permission is held. It is set to 1 for the nearby
     * request, raised to 2 for recent rides and to 3 in requestSuggestedUsers, and each callback
     * subtracts one. Without permission it stays null, so the null-safe plus and minus leave it
     * null and every response takes the settled branch of updateLoadingState.
     */
    fun loadData() {
        clearData()

        if (hasLocationPermission()) {
            pendingRequests = 1
            requestNearbyUsers()
        }
        pendingRequests = pendingRequests?.plus(1)
        // Errors from this request are not recorded; any response that is not a Pair leaves the
        // section as an empty array.
        PeopleDataProvider().fetchRecentRideUsers(RECENT_RIDES_AMOUNT, object : OnResponseReceivedListener {
            override fun onResponseReceived(response: Any?, error: RestError?) {
                pendingRequests = pendingRequests?.minus(1)

                (response as? Pair<*, *>?)?.let {
                    // The user array is the second element of the returned pair.
                    peopleRides = it.second as Array<User>?
                    updateLoadingState()
                    return
                }
                peopleRides = emptyArray()
                updateLoadingState()
            }
        })

        requestSuggestedUsers()
    }

    /**
     * Recent-ride users are not considered here, only the suggested and nearby lists.
     */
    fun hasData(): Boolean {
        return suggestedUsers != null || nearbyUsers != null
    }

    /**
     * Uses the last known location, which may be null; in that case the permissions layout is
     * shown and the request counts as done.
     */
    private fun requestNearbyUsers() {
        val onSuccessListener =
            OnSuccessListener<Location> { location: Location? ->
                if (location != null) {
                    // The second element of a Pair response becomes the carousel list and switches
                    // the layout to CYCLISTS. An error is kept for updateLoadingState, and the
                    // count drops in both cases.
                    PeopleDataProvider().fetchNearbyUsers(
                        LatLng(location.latitude, location.longitude),
                        20,
                        object : OnResponseReceivedListener {
                            override fun onResponseReceived(response: Any?, error: RestError?) {
                                (response as? Pair<*, *>?)?.let {
                                    nearbyUsers = it.second as Array<User>?
                                    carouselAdapter.notifyDataSetChanged()
                                    view.setLayoutMode(NearbyCyclistsLayoutMode.CYCLISTS)
                                }
                                error?.let {
                                    this@PeopleHomePresenter.error = error
                                }
                                pendingRequests = pendingRequests?.minus(1)
                                updateLoadingState()
                            }
                        },
                    )
                } else {
                    view.setLayoutMode(NearbyCyclistsLayoutMode.PERMISSIONS)
                    pendingRequests = pendingRequests?.minus(1)
                    updateLoadingState()
                }
            }
        // Lint's permission check is suppressed; both callers reach this only after
        // hasLocationPermission returns true.
        @Suppress("MissingPermission")
        locationClient.lastLocation.addOnSuccessListener(onSuccessListener)
    }

    /**
     * A response that is not an Array<User> counts as a failure: its error is stored and
     * suggestedUsers stays as it was.
     */
    private fun requestSuggestedUsers() {
        pendingRequests = pendingRequests?.plus(1)
        PeopleDataProvider().fetchSuggestedUsers(object : OnResponseReceivedListener {
            override fun onResponseReceived(response: Any?, error: RestError?) {
                pendingRequests = pendingRequests?.minus(1)
                val peopleList = response as? Array<User>
                peopleList?.let {
                    suggestedUsers = peopleList
                    updateLoadingState()
                } ?: run {
                    this@PeopleHomePresenter.error = error
                    updateLoadingState()
                }
            }
        })
    }

    /**
     * Resets to the unloaded state, including an untracked request count and no error, and redraws
     * both adapters empty.
     */
    private fun clearData() {
        nearbyUsers = null
        peopleRides = null
        suggestedUsers = null

        pendingRequests = null
        error = null

        peopleAdapter.notifyDataSetChanged()
        carouselAdapter.notifyDataSetChanged()
    }

    /**
     * Stops the refresh indicator on every call, but changes the content only once the count is
     * null or 0. A recorded error then hides the content and is cleared, so the next settled load
     * starts clean; otherwise both adapters redraw and the content is shown. For example, with a
     * count of 3, the first two responses only stop refreshing and the third brings it to 0.
     */
    private fun updateLoadingState() {
        view.setRefreshing(false)
        if (pendingRequests == null || pendingRequests == 0) {
            pendingRequests = null
            error?.let {
                view.setContentVisible(false)
                error = null
                return
            }
            carouselAdapter.notifyDataSetChanged()
            peopleAdapter.notifyDataSetChanged()
            view.setContentVisible(true)
        }
    }

    /**
     * Builds an intent for this app's details page in system settings and hands it to
     * navigationInterface.startActivityIfResolvable.
     */
    fun openAppSettings() {
        val settingsIntent = Intent()
        settingsIntent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        settingsIntent.data = Uri.fromParts(
            "package",
            JOINApplication.appContext.packageName,
            null,
        )
        navigationInterface.startActivityIfResolvable(settingsIntent)
    }

    /**
     * Computed on each read: PERMISSIONS when permission is missing or location services are off,
     * CYCLISTS once nearby users are loaded, otherwise LOADING.
     */
    val layoutMode: NearbyCyclistsLayoutMode
        get() {
            val hasPermission = view.fragment?.let { PermissionsManager.checkLocationPermission(it, false) } ?: false
            return when {
                !hasPermission || !isLocationEnabled() -> {
                    NearbyCyclistsLayoutMode.PERMISSIONS
                }
                nearbyUsers != null -> NearbyCyclistsLayoutMode.CYCLISTS
                else -> NearbyCyclistsLayoutMode.LOADING
            }
        }

    companion object {
        /**
         * Number of recent-ride users requested in loadData.
         */
        private const val RECENT_RIDES_AMOUNT = 5
    }
}

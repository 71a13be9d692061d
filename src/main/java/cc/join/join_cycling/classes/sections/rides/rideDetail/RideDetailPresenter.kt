/*
 * Presents one ride's detail screen: it holds the current Ride, fetches its detail and participant
 * list, and turns ride state into labels, button visibility and navigation calls on a
 * RideDetailInterface. A load runs from reloadData to requestData on a background thread, which
 * sends two requests. Their results are parked in callbacks until a dispatch group completion
 * applies them. Join, leave and delete call RidesDataProvider, update the local ride and send
 * LocalBroadcastManager broadcasts, while receivers registered in init react to edits, pushes,
 * deletions and finished route downloads. Role checks and the derived potential action decide
 * which controls appear, and the ride is serialized with Gson for saved state and for the route
 * editing activity.
 */
package cc.join.join_cycling.classes.sections.rides.rideDetail

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.CalendarContract
import android.util.Base64
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cc.join.ExperienceType
import cc.join.analytics.GroupsEvents
import cc.join.analytics.GroupsKeys
import cc.join.analytics.InviteEvents
import cc.join.analytics.InviteKeys
import cc.join.analytics.RidesEvents
import cc.join.analytics.RidesKeys
import cc.join.analytics.manager
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.dispatchGroup.DispatchGroup
import cc.join.join_cycling.classes.customControls.routeInMap.RouteInMapHelper
import cc.join.join_cycling.classes.enums.PrivacyType
import cc.join.join_cycling.classes.enums.RouteSourceType
import cc.join.join_cycling.classes.extensions.formatInTimeZone
import cc.join.join_cycling.classes.extensions.getIconRes
import cc.join.join_cycling.classes.extensions.getLabelRes
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.managers.dataProviders.RidesDataProvider
import cc.join.join_cycling.classes.managers.dataProviders.RoutesDataProvider
import cc.join.join_cycling.classes.managers.session.DefaultSessionManager
import cc.join.join_cycling.classes.models.rides.Ride
import cc.join.join_cycling.classes.models.user.User
import cc.join.join_cycling.classes.sections.common.invitePeople.core.base.InvitePeopleFragment
import cc.join.join_cycling.classes.sections.common.usersList.UsersListFragment
import cc.join.join_cycling.classes.sections.createRide.CreateRouteContainerActivity
import cc.join.join_cycling.classes.sections.createRide.createRideData.CreateRideDataFragment
import cc.join.join_cycling.classes.sections.groups.detail.GroupDetailFragment
import cc.join.join_cycling.classes.sections.rides.rideDetail.bottomDialog.RideDetailBottomDialog
import cc.join.join_cycling.classes.sections.rides.rideRouteDetail.RouteDetailFragment
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Holds a nullable ride, so most accessors fall back to an empty string, null, false or an early
 * return when no ride is loaded. The broadcast registrations made in init stay in place until
 * unregisterReceivers is called.
 */
@Suppress("TooManyFunctions")
class RideDetailPresenter(
    private val mInterface: RideDetailInterface,
    private var ride: Ride?
) : RestorableInterface {
    /**
     * Static helpers take the presenter explicitly and reach its private members; the bottom
     * dialog handlers and the confirm dialog actions are routed through them.
     */
    companion object {
        // Runs both requests and applies their results once the dispatch group has completed.
        private fun requestData(presenter: RideDetailPresenter) {
            // Each call builds its own group; both requests enter it before they are sent and
            // leave it in their response listeners.
            val dispatchGroup = DispatchGroup()
            val threads = mutableListOf<Thread>()

            val generalInfoRunnable = Runnable { runGeneralInfo(presenter, dispatchGroup) }
            threads.add(Thread(generalInfoRunnable))

            val participantsRunnable = Runnable { runRideParticipants(presenter, dispatchGroup) }
            threads.add(Thread(participantsRunnable))

            // Both threads are started before any is joined, so the two requests are issued in
            // parallel rather than one after the other.
            for (thread in threads) {
                try {
                    thread.start()
                } catch (_: Exception) {
                }
            }

            // Joining waits until each thread's run method returns, so both enter calls have
            // happened before the completion is registered below.
            for (thread in threads) {
                try {
                    thread.join()
                } catch (_: Exception) {
                }
            }

            // The completion first reports the loaded state, then applies the detail result before
            // the participants result; a callback still null at this point is skipped by the safe
            // call.
            dispatchGroup.setCompletion {
                presenter.mInterface.onRideLoaded()
                presenter.generalInfoCallback?.invoke()
                presenter.participantsCallback?.invoke()
            }
        }

        private fun runGeneralInfo(presenter: RideDetailPresenter, dispatchGroup: DispatchGroup) =
            presenter.getGeneralInfo(dispatchGroup)

        private fun runRideParticipants(presenter: RideDetailPresenter, dispatchGroup: DispatchGroup) =
            presenter.fetchParticipants(dispatchGroup)

        /**
         * Shows progress for the request; on success it broadcasts rideDeletedLB with the ride id
         * and, for group rides, the group id, then pops back. This presenter's own
         * rideDeletedReceiver matches that id too and calls popToRoot.
         */
        private fun deleteRide(presenter: RideDetailPresenter, rideId: Int, dialog: DialogInterface, which: Int) {
            presenter.mInterface.setProgressVisible(true)
            RidesDataProvider().deleteRide(rideId, object : OnResponseReceivedListener {
                override fun onResponseReceived(response: Any?, error: RestError?) {
                    presenter.mInterface.setProgressVisible(false)
                    // A null response counts as failure whatever the error holds; showError gets
                    // the error's description, or null when no error came.
                    if (response == null) {
                        presenter.mInterface.showError(error?.description)
                    } else {
                        val intent = Intent("rideDeletedLB")
                        intent.putExtra("rideId", rideId)
                        presenter.ride?.groupOrganizer?.let { intent.putExtra("groupId", it.id) }
                        LocalBroadcastManager.getInstance(JOINApplication.appContext).sendBroadcast(intent)
                        presenter.mInterface.popBackStack()
                    }
                }
            })
        }

        /**
         * On success the ride is marked unjoined and numRiders is decremented locally instead of
         * refetching the detail.
         */
        private fun leaveRide(presenter: RideDetailPresenter, rideId: Int, dialog: DialogInterface, which: Int) {
            presenter.mInterface.setProgressVisible(true)
            RidesDataProvider().leaveRide(rideId, object : OnResponseReceivedListener {
                override fun onResponseReceived(response: Any?, error: RestError?) {
                    presenter.mInterface.setProgressVisible(false)
                    if (response == null) {
                        presenter.mInterface.showError(error?.description)
                    } else {
                        presenter.ride?.joined = false
                        var numRiders = presenter.ride?.numRiders ?: 0
                        // Leaving as the last rider counts as deleting the ride: numRiders 1 gives
                        // 0 < 1, so deleted is true, while numRiders 3 becomes 2 and deleted stays
                        // false. A missing count is read as 0, which also gives deleted.
                        val deleted = numRiders - 1 < 1
                        numRiders -= 1

                        presenter.ride?.numRiders = numRiders
                        // A started or deleted ride leaves the screen; otherwise the screen stays
                        // and its buttons, participants and route section are refreshed against
                        // the new joined state.
                        if (presenter.ride?.hasStarted() == true || deleted) {
                            presenter.mInterface.popToRoot()
                        } else {
                            presenter.updateButtons()
                            presenter.fetchParticipants(null)
                            presenter.mInterface.setRouteSectionVisible(presenter.isActiveParticipant)
                        }

                        // The broadcast action follows the deleted flag, so a last-rider leave
                        // reaches rideDeletedLB receivers, this presenter's own included.
                        val intent = Intent(if (deleted) "rideDeletedLB" else "rideLeftLB" )
                        intent.putExtra("rideId", rideId)
                        presenter.ride?.groupOrganizer?.let { intent.putExtra("groupId", it.id) }
                        LocalBroadcastManager.getInstance(JOINApplication.appContext).sendBroadcast(intent)

                        // The info dialog is requested only with an active subscription and a ride
                        // that has not started.
                        if (DefaultSessionManager.isSubscriptionActive &&
                            presenter.ride?.hasStarted() == false) {
                            presenter.mInterface.showInfoDialog(
                                JOINApplication.appContext.getString(R.string.F6),
                                JOINApplication.appContext.getString(R.string.E6)
                            )
                        }
                    }
                }
            })
        }

        /**
         * Each bottom dialog handler runs its action and then dismisses the dialog; bottomDialog
         * is assigned in showBottomDialog before these handlers are bound, which the non-null
         * assertion relies on.
         */
        private fun onEditRouteClick(presenter: RideDetailPresenter, view: View) {
            presenter.openEditActivity()
            presenter.bottomDialog!!.dismiss()
        }

        private fun onEditRideDataClick(presenter: RideDetailPresenter, view: View) {
            presenter.openRideDataFragment()
            presenter.bottomDialog!!.dismiss()
        }

        private fun onJoinClick(presenter: RideDetailPresenter, view: View) {
            presenter.joinRide()
            presenter.bottomDialog!!.dismiss()
        }

        private fun onLeaveClick(presenter: RideDetailPresenter, view: View) {
            presenter.confirmLeave()
            presenter.bottomDialog!!.dismiss()
        }

        private fun onDeleteClick(presenter: RideDetailPresenter, view: View) {
            presenter.showDeleteWarning()
            presenter.bottomDialog!!.dismiss()
        }
    }
    /**
     * Created on the first showBottomDialog and reused afterwards; its actions are rebound on each
     * show.
     */
    private var bottomDialog: RideDetailBottomDialog? = null

    /**
     * The last responses, stored as closures so requestData's completion can apply them later;
     * fetchParticipants without a group also posts its own to the main thread.
     */
    private var generalInfoCallback: (() -> Unit)? = null
    private var participantsCallback: (() -> Unit)? = null
    /**
     * Set once a detail response parsed as a Ride; read through isDataLoaded.
     */
    private var dataLoaded = false

    /**
     * Id returned by downloadGpx, compared with the downloadID extra of finished-download
     * broadcasts.
     */
    private var downloadId: Long? = null
    /**
     * True while a route download waits for the storage permission result.
     */
    private var routeFetchPending = false

    /**
     * Last fetched participants; null until a participants response has been applied.
     */
    private var participants: Array<User>? = null

    /**
     * Shows a snackbar on every rideEditedLB broadcast, without checking which ride was edited.
     */
    private val rideMessageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            mInterface.showSnackbar(JOINApplication.appContext.getString(R.string.O4))
        }
    }


    /**
     * Reloads when a rideEditedLB or ridePushLB broadcast names this ride, either as the single
     * rideId extra or inside the rideIds list; an exception while reading the list is caught and
     * treated as no list.
     */
    private val rideRefreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val rideId = intent?.extras?.getInt("rideId", -1)
            val rideIds: java.util.ArrayList<Int>? = try {
                intent?.getIntegerArrayListExtra("rideIds")
            } catch (_: Exception) { null }

            // With no ride loaded, -1 is looked up, so the list test matches only a listed -1.
            val rideIdContains = rideIds?.contains(ride?.id ?: -1)

            // A matching single id reloads first; otherwise a missing list, or one lacking this
            // ride, ends the handler without reloading.
            if (rideId != -1 && rideId == ride?.id) reloadData()
            else if (rideIds == null || rideIdContains != true) return
            else reloadData()
        }
    }

    /**
     * Handles finished-download broadcasts, ignoring those whose id differs from the download this
     * presenter started.
     */
    private val downloadReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val id = intent?.getLongExtra("downloadID", -1)
            if (downloadId != id) return

            val downloadStatus = intent?.getIntExtra("downloadStatus", -1)
            // Statuses other than failed and successful show no message, but any matched broadcast
            // hides the progress that loadRoute showed.
            if (downloadStatus == DownloadManager.STATUS_FAILED) {
                mInterface.showError(JOINApplication.appContext.getString(R.string.A))
            } else if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL) {
                mInterface.showSnackbar(JOINApplication.appContext.getString(R.string.Q))
            }
            mInterface.setProgressVisible(false)
        }
    }

    /**
     * Returns to the root when any rideDeletedLB broadcast carries this ride's id, whether the
     * delete came from here, from a last-rider leave or from another screen.
     */
    private var rideDeletedReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                val rideId = intent?.extras?.getInt("rideId", -1)
                if (rideId != -1 && rideId == ride?.id) {
                    mInterface.popToRoot()
                }
            }
        }


    /**
     * Registrations use the application context, so they outlive the view until
     * unregisterReceivers runs. rideRefreshReceiver is registered under two actions, and
     * rideEditedLB reaches both it and rideMessageReceiver.
     */
    init {
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(
            downloadReceiver, IntentFilter("downloadFinishedLB")
        )
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(rideRefreshReceiver, IntentFilter("rideEditedLB"))
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(rideMessageReceiver, IntentFilter("rideEditedLB"))
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(rideRefreshReceiver, IntentFilter("ridePushLB"))
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(rideDeletedReceiver, IntentFilter("rideDeletedLB"))

    }


    /**
     * Without a ride this returns before entering the group. The listener leaves the group and
     * stores the result handling in generalInfoCallback, which requestData's completion invokes.
     */
    private fun getGeneralInfo(dispatchGroup: DispatchGroup?) {
        val ride = ride ?: return

        dispatchGroup?.enter()
        RidesDataProvider().getRideDetail(ride.id, object : OnResponseReceivedListener {
            override fun onResponseReceived(response: Any?, error: RestError?) {
                dispatchGroup?.leave()
                // On success the response replaces the held ride, so later accessor reads see the
                // fresh detail; a non-Ride response shows the failed state and the error.
                generalInfoCallback = {
                    mInterface.setProgressVisible(false)
                    (response as? Ride)?.let {
                        this@RideDetailPresenter.ride = it
                        dataLoaded = true
                        // The branch depends on isPrivateGroup: an unjoined private group goes to
                        // showPrivateGroup, every other ride loads the map and refreshes.
                        if (isPrivateGroup().not()) {
                            mInterface.loadMap()
                            mInterface.refresh()
                        } else {
                            mInterface.showPrivateGroup()
                        }
                    } ?: run {
                        mInterface.showLoadFailed()
                        mInterface.showError(error?.description)
                    }
                }
            }
        }, true)
    }

    /**
     * The id is captured when the dialog opens, so the delete targets the ride shown at that
     * moment.
     */
    private fun showDeleteWarning() {
        val ride = ride ?: return

        val rideId = ride.id
        mInterface.showConfirmDialog(JOINApplication.appContext.getString(R.string.N4)) { dialog, which ->
            deleteRide(this, rideId, dialog, which)
        }
    }

    /**
     * With a null group the result is stored in participantsCallback and applied on the main thread
     * right away (the response arrives on the network thread).
     * With a group it runs when the requestData completion invokes it.
     */
    internal fun fetchParticipants(dispatchGroup: DispatchGroup? = null) {
        // Without a ride id nothing is requested and the group is never entered.
        val rideId = ride?.id ?: return

        dispatchGroup?.enter()
        RidesDataProvider().getRideUsers(rideId, 1, object : OnResponseReceivedListener {
            override fun onResponseReceived(response: Any?, error: RestError?) {
                dispatchGroup?.leave()
                participantsCallback = {
                    (response as? Pair<*, *>)?.let {
                        // The participant array is the second element of the response pair; after
                        // storing it the organizer section is redrawn.
                        participants = it.second as Array<User>?
                        mInterface.showOrganizer()
                    }
                }
                if (dispatchGroup == null) Handler(Looper.getMainLooper()).post { participantsCallback?.invoke() }
            }
        }, true)
    }

    // Actions
    private val potentialAction: RideStatusPotentialAction
        get() = when {
            // Joined takes precedence: a joined user of a started ride still gets LEAVE, an
            // unjoined user of a started ride gets NONE, and anything else gets JOIN.
            ride?.isJoined == true -> RideStatusPotentialAction.LEAVE
            ride?.hasStarted() == true -> RideStatusPotentialAction.NONE
            else -> {
                RideStatusPotentialAction.JOIN
            }
        }

    private val isUserParticipant: Boolean
        get() {
            // True only when the current user is among the organizing group's owners; rides
            // without a group or without an owner list give false.
            if (ride?.groupOrganizer == null || ride?.groupOrganizer?.owners == null) {
                return false
            } else if (ride!!.groupOrganizer?.owners != null) {
                for (owner in ride!!.groupOrganizer?.owners!!) {
                    if (owner.id == DefaultSessionManager.currentUserId) {
                        return true
                    }
                }
            }

            return false
        }

    /**
     * Admins act through the bottom dialog: canJoin and canLeave feed its controls, while
     * needsJoinRequest and needsLeaveRequest drive the main action button for everyone else.
     */
    private val canJoin: Boolean
        get() = potentialAction == RideStatusPotentialAction.JOIN && isUserAdmin()

    private val needsJoinRequest: Boolean
        get() = potentialAction == RideStatusPotentialAction.JOIN && isUserAdmin().not()

    private val canLeave: Boolean
        get() = potentialAction == RideStatusPotentialAction.LEAVE && isUserAdmin()

    private val needsLeaveRequest: Boolean
        get() = potentialAction == RideStatusPotentialAction.LEAVE && isUserAdmin().not()

    fun canParticipateInGroup(): Boolean = !isPrivateGroup()

    /**
     * Private only when all three conditions hold: a group organizes the ride, the user has not
     * joined that group, and its privacy is PRIVATE. A joined member of a private group does not
     * count as private.
     */
    private fun isPrivateGroup(): Boolean {
        if (ride?.groupOrganizer != null &&
            ride?.groupOrganizer?.isJoined == false &&
            ride?.groupOrganizer?.privacyType == PrivacyType.PRIVATE) return true
        return false
    }

    private fun openRideDataFragment() {
        val ride = ride ?: return

        // Ride data editing opens in a pushed fragment, while route editing in openEditActivity
        // starts a separate activity.
        val fragment = CreateRideDataFragment.newEditInstance(ride)
        mInterface.pushFragment(fragment)
    }

    private fun openEditActivity() {
        val ride = ride ?: return

        // The ride reaches the activity as Gson JSON under rideKey, the same key saveState uses; a
        // serialization failure sends a null extra instead of aborting.
        val gson = GsonHelper.buildSerializerGson()
        val valStr = try {
            gson.toJson(ride)
        } catch (_: Exception) { null }

        // When createIntent returns null, nothing is started.
        val intent = (mInterface.createIntent(CreateRouteContainerActivity::class.java))
        intent?.putExtra("rideKey", valStr)
        intent?.putExtra("isUsedForEditRideKey", true)
        intent?.let { mInterface.startActivityIfResolvable(it) }
    }

    val isOwner: Boolean
        get() {
            // For group rides only the group owners count and the user organizer is not checked;
            // for other rides the current user must be the user organizer.
            if (ride?.groupOrganizer != null) {
                if (ride?.groupOrganizer?.owners != null) {
                    for (participant in ride?.groupOrganizer?.owners!!) {
                        if (participant.id == DefaultSessionManager.currentUserId) {
                            return true
                        }
                    }
                }
                return false
            } else if (ride?.userOrganizer != null &&
                DefaultSessionManager.currentUserId == ride?.userOrganizer?.id) {
                return true
            } else {
                return false
            }
        }

    /**
     * The main action button is visible only when the user must request the action rather than
     * perform it directly; for admins it is hidden and the bottom dialog offers the action.
     */
    fun updateButtons() {
         when (potentialAction) {
            RideStatusPotentialAction.JOIN -> {
                if (needsJoinRequest) {
                    mInterface.setActionButtonVisible(true)
                    mInterface.setActionButton(
                        JOINApplication.appContext.getString(R.string.Y4),
                        R.drawable.g0
                    )
                } else {
                    mInterface.setActionButtonVisible(false)
                }
            }
            RideStatusPotentialAction.LEAVE -> {
                if (needsLeaveRequest) {
                    mInterface.setActionButtonVisible(true)
                    mInterface.setActionButton(
                        JOINApplication.appContext.getString(R.string.d5),
                        R.drawable.h0
                    )
                } else {
                    mInterface.setActionButtonVisible(false)
                }
            }
            RideStatusPotentialAction.NONE -> {
                mInterface.setActionButtonVisible(false)
            }
        }
    }


    val bikeIconRes: Int?
        get() = ride?.bikeType?.getIconRes()

    val bikeLabelRes: Int?
        get() = ride?.bikeType?.getLabelRes()


    /**
     * Logs a group page load and then pushes the group's detail screen; a ride without a group
     * organizer does nothing.
     */
    fun openGroupDetail() {
        val ride = ride ?: return
        val group = ride.groupOrganizer ?: return

        manager.trackEvent(GroupsEvents.PageLoad, mapOf(
            GroupsKeys.From to "RideDetailNoPermission",
            GroupsKeys.GroupId to group.id.toString()
        ))

        val fragment = GroupDetailFragment.newInstance(group.id)
        mInterface.pushFragment(fragment)
    }

    /**
     * Downloads the route's GPX only when a network is connected and storage permission is held;
     * without the permission it only records the pending fetch, which onStoragePermissionResult
     * resumes.
     */
    fun loadRoute() {
        val routeId = ride?.route?.id ?: return

        val cm = JOINApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = cm.activeNetworkInfo
        // A null activeNetworkInfo means no network is active and counts as offline.
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnectedOrConnecting) {
            mInterface.showError(JOINApplication.appContext.getString(R.string.B))
        } else {
            if (mInterface.hasStoragePermission) {
                mInterface.setProgressVisible(true)
                routeFetchPending = false
                // The pending flag is cleared before starting, so a later permission result does
                // not start a second download.
                downloadId = RoutesDataProvider().downloadGpx(routeId)
            } else {
                // Deferred until onStoragePermissionResult(true) calls loadRoute again.
                routeFetchPending = true
            }
        }
    }

    /**
     * A grant retries loadRoute only when a fetch is waiting; a grant with nothing pending does
     * nothing.
     */
    fun onStoragePermissionResult(granted: Boolean) {
        if (!granted) {
            // A denied permission drops any deferred route fetch.
            routeFetchPending = false
            mInterface.enableShareButton()
        } else if (routeFetchPending) {
            loadRoute()
        }
    }

    fun dismissBottomPanel() {
        mInterface.fadeOutBottomPanel()
    }

    /**
     * requestData blocks on thread joins, so it runs on AsyncTask's background executor instead of
     * the caller's thread.
     */
    fun reloadData() = AsyncTask.execute { requestData(this) }

    /**
     * Empty when there is no ride or no description; otherwise surrounding whitespace is trimmed.
     */
    val description: String
        get() {
            val desc = this.ride?.desc ?: return ""
            return desc.trim()
        }

    /**
     * Maps each experience level to its label; a ride without a level, or no ride at all, gives
     * null.
     */
    val experienceLabelRes: Int?
        get() = when (this.ride?.experienceType) {
            ExperienceType.BEGINNER -> R.string.i3
            ExperienceType.AMATEUR -> R.string.g3
            ExperienceType.INTERMEDIATE -> R.string.k3
            ExperienceType.ADVANCED -> R.string.e3
            ExperienceType.PRO -> R.string.m3
            null -> null
        }


    /**
     * Uses the same decision as updateButtons: join directly, confirm before leaving, and do
     * nothing for a started ride the user has not joined.
     */
    fun onPrimaryAction() {
        when (potentialAction) {
            RideStatusPotentialAction.JOIN -> joinRide()
            RideStatusPotentialAction.LEAVE -> confirmLeave()
            RideStatusPotentialAction.NONE -> return
        }
    }

    fun shareRide() {
        val rideId = ride?.id ?: return

        // The link carries the decimal ride id in Base64: ride 42 becomes the bytes of "42",
        // encoded as NDI=.
        val bytes = rideId.toString().toByteArray()
        val rideIdEncoded = Base64.encodeToString(bytes, Base64.DEFAULT)

        val url = "https://app.example/links/rides/$rideIdEncoded"
        val text = JOINApplication.appContext.getString(R.string.j5) + " " + url

        val sendIntent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, text)
            type = "text/plain"
        }

        manager.trackEvent(RidesEvents.ClickShare, mapOf(
            RidesKeys.From to "RideDetail",
            RidesKeys.RideId to rideId.toString()
        ))

        // The share event is tracked first, then a chooser lets the user pick the app that sends
        // the text.
        val shareIntent = Intent.createChooser(sendIntent, null)
        mInterface.startActivityIfResolvable(shareIntent)
    }

    val spotsLeft: String
        get() {
            // For rides without a group one person is subtracted from numRiders: 5 riders give
            // "4", while a group ride with 5 riders gives "5".
            val res = ((this.ride?.numRiders ?: 0) - (if (this.ride?.groupOrganizer == null) 1 else 0)).toString()
            return res
        }

    val organizerInitials: String
        get() {
            val name = this.ride?.organizerInitials ?: return ""
            return name
        }

    val organizerDisplayName: String
        get() = this.ride?.organizerDisplayName ?: ""
    val organizerThumbnailUrl: String?
        get() = this.ride?.organizerThumbnailUrl

    val participantsText: String
        get() {
            // Without a group the first participant is left out, as in spotsLeft, where one person
            // is subtracted only then; with participants A, B and C and no group the range is
            // 1..2, giving B and C.
            var selectedParticipants = participants?.slice(
                (if (ride?.groupOrganizer != null) 0 else 1)..(participants?.size ?: 0) - 1
            )
            var result = ""

            // Names are joined with ", " and with " & " before the last: B and C give "+ B & C",
            // and A, B and C on a group ride give "+ A, B & C". An empty string means nothing to
            // show.
            if (hasParticipants() && selectedParticipants != null) {
                result = "+ "
                for (indexedValue in selectedParticipants.withIndex()) {
                    result += indexedValue.value.getDisplayName()

                    if (indexedValue.index == selectedParticipants.size - 2) {
                        result += " & "
                    } else if (indexedValue.index != selectedParticipants.size - 1) {
                        result += ", "
                    }
                }
            }
            return result
        }

    val dateText: String
        get() {
            val date = this.ride?.startDate ?: return ""
            // The date is formatted in the ride's own offset; a null formatted value becomes an
            // empty string.
            return date.formatInTimeZone(this.ride?.timezoneOffsetMillis) ?: return ""
        }
    val distance: Double?
        get() = this.ride?.distance

    val routeElevation: Double?
        get() = this.ride?.route?.elevation

    val rideTitle: String
        get() {
            val name = this.ride?.name ?: return ""
            return name
        }
    val routeSourceType: RouteSourceType?
        get() = this.ride?.route?.sourceType

    val hasRoute: Boolean
        get() = ride?.route != null

    val hasDescription: Boolean
        get() {
            // True for any non-empty description, so whitespace-only text counts as present here
            // even though description trims it.
            if (this.ride?.desc != null && (this.ride?.desc?.isNotEmpty() == true)) {
                return true
            }
            return false
        }

    /**
     * The route alone is shown to anyone who is not an active participant, meaning not joined or
     * the ride has already started.
     */
    val isRouteOnly: Boolean
        get() = hasRoute && isActiveParticipant.not()

    /**
     * Active means joined to a ride that has not started, so once a ride starts no participant is
     * active.
     */
    val isActiveParticipant: Boolean
        get() = (ride?.hasStarted() == false &&ride?.isJoined == true)

    val isJoined: Boolean
        get() = ride?.isJoined == true

    /**
     * Admin means owner plus either a ride not yet started or a group ride, so a user organizer
     * loses admin rights once the ride starts while group owners keep them.
     */
    fun isUserAdmin(): Boolean {
        if (isOwner.not()) return false
        return ride?.hasStarted() == false || ride?.groupOrganizer != null
    }

    /**
     * Group rides need at least one participant; other rides need more than one, matching the
     * first entry that participantsText leaves out.
     */
    fun hasParticipants(): Boolean =
        when {
            ride?.groupOrganizer != null ->
                if (participants.isNullOrEmpty()) false else !(participants?.isEmpty() ?: true)
            else ->
                if (participants == null) false else !((participants?.count() ?: 0) <= 1)
        }

    fun openNavigation() {
        val point = this.ride?.meetingPoint ?: return
        // Locale.ENGLISH keeps a dot as the decimal separator for %f, so coordinates 48.1 and 11.5
        // become 48.100000,11.500000 on any device locale; the intent is pinned to the Google Maps
        // package.
        val gmmIntentUri = Uri.parse(String.format(Locale.ENGLISH, "http://maps.google.com/maps?daddr=%f,%f", point.latitude, point.longitude))
        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
        mapIntent.setPackage("com.google.android.apps.maps")
        mInterface.startActivityIfResolvable(mapIntent)
    }

    /**
     * Logs the invite page load with the ride id, then pushes the ride's invite screen.
     */
    fun openInvitePeople() {
        val rideId = ride?.id ?: return

        manager.trackEvent(InviteEvents.PageLoad, mapOf(
            InviteKeys.Type to "ride",
            InviteKeys.From to "detail",
            InviteKeys.RideId to rideId.toString()
        ))

        val fragment = InvitePeopleFragment.newRideInstance(rideId)
        mInterface.pushFragment(fragment)
    }

    /**
     * On success the ride is marked joined, numRiders goes up by one locally, rideJoinedLB is
     * broadcast without extras, and buttons, participants and the route section are refreshed.
     */
    private fun joinRide() {
        val rideId = this.ride?.id ?: return

        manager.trackEvent(RidesEvents.ClickJoin, mapOf((RidesKeys.RideId to rideId.toString())))

        mInterface.setProgressVisible(true)
        RidesDataProvider().joinRide(rideId, object : OnResponseReceivedListener {
            override fun onResponseReceived(response: Any?, error: RestError?) {
                mInterface.setProgressVisible(false)
                if (response == null) {
                    mInterface.showError(error?.description)
                } else {
                    ride?.joined = true
                    ride?.numRiders = (ride?.numRiders ?: 0) + 1

                    val intent = Intent("rideJoinedLB")
                    LocalBroadcastManager.getInstance(JOINApplication.appContext).sendBroadcast(intent)

                    updateButtons()
                    fetchParticipants(null)

                    mInterface.setRouteSectionVisible(isActiveParticipant)

                    if (DefaultSessionManager.isSubscriptionActive) {
                        mInterface.showInfoDialog(
                            JOINApplication.appContext.getString(R.string.D6),
                            JOINApplication.appContext.getString(R.string.C6)
                        )
                    }
                }
            }
        })
    }

    /**
     * Picks the confirmation text: started rides come first, then the organizer, with one wording
     * for numRiders exactly 1 and another otherwise, and the plain participant text for everyone
     * else.
     */
    private fun confirmLeave() {
        val rideId = ride?.id ?: return
        val message = when {
            ride?.hasStarted() == true -> JOINApplication.appContext.getString(R.string.b5)
            (ride?.organizerId == DefaultSessionManager.currentUserId) -> {
                if (ride?.numRiders == 1) JOINApplication.appContext.getString(R.string.a5)
                else JOINApplication.appContext.getString(R.string.Z4)
            }
            else -> JOINApplication.appContext.getString(R.string.c5)
        }

        mInterface.showConfirmDialog(message) { dialog, which ->
            leaveRide(this, rideId, dialog, which)
        }
    }

    fun openRouteDetail() {
        val route = ride?.route ?: return

        val fragment = RouteDetailFragment.newInstance(route)
        mInterface.pushFragment(fragment)
    }

    /**
     * Unregistering a receiver drops all its filters, so one call removes both of
     * rideRefreshReceiver's registrations.
     */
    fun unregisterReceivers() {
        LocalBroadcastManager.getInstance(JOINApplication.appContext).unregisterReceiver(downloadReceiver)
        LocalBroadcastManager.getInstance(JOINApplication.appContext).unregisterReceiver(rideMessageReceiver)
        LocalBroadcastManager.getInstance(JOINApplication.appContext).unregisterReceiver(rideRefreshReceiver)
        LocalBroadcastManager.getInstance(JOINApplication.appContext).unregisterReceiver(rideDeletedReceiver)
    }

    /**
     * Derived by potentialAction from the joined and started state each time it is read; never
     * stored.
     */
    enum class RideStatusPotentialAction {
        NONE,
        JOIN,
        LEAVE
    }

    /**
     * Does nothing without a host activity. canJoin, canLeave and isOwner are computed at each
     * show, so the dialog follows the current ride.
     */
    fun showBottomDialog() {
        val activity = this.mInterface.hostActivity ?: return

        if (bottomDialog == null) {
            bottomDialog = RideDetailBottomDialog(activity)
        }

        bottomDialog!!.bindActions(
            { view -> onEditRouteClick(this, view) },
            { view -> onEditRideDataClick(this, view) },
            this.canJoin,
            { view -> onJoinClick(this, view) },
            this.canLeave,
            { view -> onLeaveClick(this, view) },
            this.isOwner,
            { view -> onDeleteClick(this, view) }
        )

        bottomDialog!!.show()
    }

    fun addToCalendar() {
        val dtStart = this.ride?.startDate?: return
        val c: Calendar = Calendar.getInstance()
        c.time = dtStart

        // The calendar event lasts one hour: a ride starting at 18:00 ends at 19:00.
        c.add(Calendar.HOUR, 1)

        val calIntent = Intent(Intent.ACTION_INSERT).apply {
            setType("vnd.android.cursor.item/event")
            putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, (ride?.startDate ?: Date()).time)
            putExtra(CalendarContract.EXTRA_EVENT_END_TIME, c.timeInMillis)
            putExtra(CalendarContract.Events.TITLE, ride?.name ?: "")
            putExtra(CalendarContract.Events.DESCRIPTION, ride?.desc ?: "")
        }

        mInterface.startActivityIfResolvable(calIntent)
    }

    fun navigateBack() {
        mInterface.popBackStack()
    }

    /**
     * Passes the meeting point, the route points and the started state; with no ride or route,
     * nulls are passed and started is false.
     */
    fun drawRouteOnMap(mapHelper: RouteInMapHelper) {
        val startPoint = ride?.meetingPoint
        val points = ride?.route?.points?.asList()

        mapHelper.updateRoute(startPoint, points, ride?.hasStarted() ?: false)
    }

    /**
     * Opens the list only for a positive rider count; isUserJoined follows the same rule as
     * isActiveParticipant.
     */
    fun openParticipantsList() {
        val rideId = ride?.id ?: return
        val participants = ride?.numRiders ?: return
        if (participants <= 0) return

        val isUserJoined = ride?.hasStarted() == false && ride?.isJoined == true

        val fragment = UsersListFragment.newRideParticipantsInstance(
            rideId,
            isUserJoined,
            ride?.groupOrganizer
        )
        mInterface.pushFragment(fragment)
    }

    /**
     * Reads the JSON that saveState wrote under rideKey; a parse failure leaves ride null instead
     * of throwing.
     */
    override fun restoreState(savedInstanceState: Bundle) {
        val valStr = savedInstanceState.getString("rideKey", "")
        val gson = GsonHelper.buildDeserializerGson()
        this.ride = try {
            gson.fromJson(valStr, Ride::class.java)
        } catch (_: Exception) { null }
    }

    /**
     * Returns flag to check if the ride data has been already loaded.
     *
     */
    fun isDataLoaded(): Boolean {
        return dataLoaded
    }

    /**
     * Writes the ride as Gson JSON under rideKey for restoreState; when serialization throws, null
     * is stored.
     */
    override fun saveState(outState: Bundle) {
        val gson = GsonHelper.buildSerializerGson()
        val valStr = try {
            gson.toJson(ride)
        } catch (_: Exception) { null }
        outState?.putString("rideKey", valStr)
    }
 }

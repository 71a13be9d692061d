/*
 * Drives a paged, refreshable list of notifications and the actions on each row, with the adapter
 * reading rows back through itemCount and getItem. Subclasses supply the request and the
 * empty-state texts. loadNotifications blocks overlapping or needless loads and asks the subclass
 * for the current page, and handleNotificationsPage appends the reply and advances page and
 * totalCount. Accept and decline taps are sent by notification type to a data-provider call; on
 * success the row is removed, a badge counter is lowered and a local intent may be broadcast.
 * Local broadcasts trigger reloads from page 1: refreshReceiver is registered at construction and
 * released by unregisterRefreshReceiver, while pushReceiver has its own register and unregister
 * pair.
 */
package cc.join.join_cycling.classes.sections.profileUser.activity.notificationList

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cc.join.analytics.GroupsEvents
import cc.join.analytics.GroupsKeys
import cc.join.analytics.manager
import cc.join.features.base.NavigationInterface
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.enums.FollowingStatus
import cc.join.join_cycling.classes.enums.NotificationType
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.listeners.ScrollInterface
import cc.join.join_cycling.classes.managers.DefaultBadgeStatusManager
import cc.join.join_cycling.classes.managers.dataProviders.DefaultUserDataProvider
import cc.join.join_cycling.classes.managers.dataProviders.NotificationsDataProvider
import cc.join.join_cycling.classes.models.notification.Notification
import cc.join.join_cycling.classes.models.notification.eventNotifications.EventInviteNotification
import cc.join.join_cycling.classes.models.notification.eventNotifications.EventNotification
import cc.join.join_cycling.classes.models.notification.followingNotifications.FollowingNotification
import cc.join.join_cycling.classes.models.notification.followingNotifications.FollowingRequestNotification
import cc.join.join_cycling.classes.models.notification.groupNotification.GroupInviteNotification
import cc.join.join_cycling.classes.models.notification.groupNotification.GroupNotification
import cc.join.join_cycling.classes.models.notification.rideNotifications.RideInviteNotification
import cc.join.join_cycling.classes.models.notification.rideNotifications.RideNotification
import cc.join.join_cycling.classes.models.user.User
import cc.join.join_cycling.classes.sections.events.detail.EventDetailFragment
import cc.join.join_cycling.classes.sections.groups.detail.GroupDetailFragment
import cc.join.join_cycling.classes.sections.profileUser.ProfileFragment
import cc.join.join_cycling.classes.sections.rides.rideDetail.RideDetailFragment

import kotlin.collections.ArrayList

/**
 * The presenter is the adapter's callback and data source, so every change to notifications here
 * must be followed by the matching notify call on adapter.
 */
abstract class NotificationsListPresenter(
    private val mInterface: NotificationsListInterface,
    private val containerInterface: NavigationInterface,
    private val scrollInterface: ScrollInterface?
) : NotificationsListAdapterInterface, RestorableInterface {
    /**
     * Total reported by the server; null until the first page arrives or after resetPaging, and
     * lowered by one on each removal.
     */
    private var totalCount: Int? = null
    val adapter = NotificationsListAdapter(this)
    /**
     * Next page to request, starting at 1 and set to the received page plus one by
     * handleNotificationsPage.
     */
    private var page = 1
    private var notifications: MutableList<Notification?> = ArrayList()
    /**
     * Set from the start of a request until its reply is handled; while it is set,
     * loadNotifications returns at once, refreshes included.
     */
    private var isLoading = false

    /**
     * String resource for the empty-state message, shown when the first page is empty or a removal
     * brings totalCount to 0.
     */
    abstract fun messageRes(): Int
    abstract fun titleRes(): Int
    /**
     * Implementations must call the listener with a Pair of the total count (a Number) and an
     * Array<Notification> for currentPage; a null result is shown as the error state.
     */
    abstract fun requestNotifications(listener: OnResponseReceivedListener)

    /**
     * False before the first page arrives and whenever the list is empty.
     */
    fun hasLoadableItems(): Boolean = totalCount != null && notifications.isNotEmpty()

    /**
     * The old rows stay on screen until the reply clears them.
     */
    fun refresh() {
        mInterface?.showProgress(true)
        loadNotifications(true)
    }

    fun loadNotifications(isRefresh: Boolean) {
        // Reads as (all loaded and not a refresh) or loading. A null totalCount counts as 1, so an
        // empty list still loads because 0 >= 1 is false; with totalCount 40 and 40 rows, only a
        // refresh gets through.
        if (notifications.size >= (totalCount ?: 1) && !isRefresh || isLoading) {
            mInterface?.hideLoading()
            return
        }
        // page is reset before the check below, so a refresh never adds a loading row.
        if (isRefresh) resetPaging()
        isLoading = true
        // Only later pages get a loading row; the first page relies on the screen's own progress
        // UI.
        if (page > 1) setLoadingItem(true)
        requestNotifications(object : OnResponseReceivedListener {
            override fun onResponseReceived(result: Any?, error: RestError?) {
                if (isRefresh) {
                    // Clearing waits for the reply, so a refresh keeps the old rows visible while
                    // it runs; this also runs when the request fails.
                    notifications.clear()
                    adapter.notifyDataSetChanged()
                }
                mInterface?.hideLoading()
                // Takes the loading row out before new rows are appended, so the range insert in
                // handleNotificationsPage starts at the right index.
                if (currentPage > 1) setLoadingItem(false)
                
                val data = result as? Pair<*, *>
                if (data != null) {
                    // currentPage still equals the requested page, because the isLoading guard
                    // stops any other load from moving it in the meantime.
                    handleNotificationsPage((data.first as Number).toInt(), data.second as Array<Notification>, currentPage)
                } else {
                    // On a null or non-Pair result, showState gets the generic error texts and
                    // whether the list is empty, with true as the last argument where the
                    // empty-state calls pass false.
                    mInterface?.showState(notifications.isEmpty(), JOINApplication.appContext.getString(R.string.error_title), JOINApplication.appContext.getString(R.string.error_message), true)
                    isLoading = false
                    // With the rows shown, size >= totalCount holds, so only a refresh loads again.
                    totalCount = notifications.size
                }
            }
        })
    }

    /**
     * Exposes page to subclasses, since requestNotifications is given no page number.
     */
    protected val currentPage: Int
        get() = page

    // A null entry at the end of the list is the loading row.
    private fun setLoadingItem(isLoading: Boolean) {
        if (isLoading) {
            notifications.add(null)
            adapter.notifyItemInserted(notifications.size - 1)
        } else if (notifications.isNotEmpty()) {
            notifications.removeAt(notifications.size - 1)
            adapter.notifyItemRemoved(notifications.size)
        }
    }

    /**
     * Reloads from page 1 on each action registered in init; while a load is running, the call
     * only hides the loading UI.
     */
    private val refreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            loadNotifications(true)
        }
    }

    /**
     * A notification no longer in the list is ignored. totalCount is decremented so the paging
     * guard and the empty state match the shrunken list.
     */
    private fun removeItem(notification: Notification) {
        // Matched by identity, not by the tapped position, because rows may have moved while the
        // request was in flight.
        val index = notifications.indexOfFirst { it === notification }
        if (index >= 0) {
            notifications.removeAt(index)
            adapter.notifyItemRemoved(index)
            totalCount = totalCount?.minus(1)
            // The empty state shows only when totalCount reaches exactly 0; with totalCount null
            // the check is false.
            mInterface?.showState(totalCount == 0, JOINApplication.appContext.getString(titleRes()), JOINApplication.appContext.getString(messageRes()), false)
            // refreshReceiver listens for this same action, so a removal is followed by a reload
            // from page 1 unless a load is already running.
            LocalBroadcastManager.getInstance(JOINApplication.appContext).sendBroadcast(Intent("activityConsumedLB"))
        }
    }

    private fun handleNotificationsPage(count: Int, list: Array<Notification>, pageNumber: Int) {
        isLoading = false
        // A reply for page 2 makes the next request ask for page 3.
        page = pageNumber + 1
        totalCount = count
        // Rows are appended before the notify calls so that their indices refer to the grown list.
        notifications.addAll(list)
        if (pageNumber == 1) {
            // Whether the empty state shows is decided by the first page alone.
            mInterface?.showState(list.isEmpty(), JOINApplication.appContext.getString(titleRes()), JOINApplication.appContext.getString(messageRes()), false)
            adapter.notifyDataSetChanged()
        } else {
            // An empty later page ends paging, because size >= totalCount then holds even if the
            // server's count was larger. Otherwise the rows are announced as one range: 20
            // existing rows plus 20 new ones start at 40 - 20 = 20.
            if (list.isEmpty()) totalCount = notifications.size
            else adapter.notifyItemRangeInserted(notifications.size - list.size, list.size)
        }
    }

    /**
     * A null totalCount makes the guard in loadNotifications treat the list as unfinished.
     */
    private fun resetPaging() {
        totalCount = null
        page = 1
    }

    /**
     * LocalBroadcastManager removes all three filters registered in init for this receiver in one
     * call; init registers it on every construction, so each instance needs this call once it is
     * discarded.
     */
    fun unregisterRefreshReceiver() {
        LocalBroadcastManager.getInstance(JOINApplication.appContext).unregisterReceiver(refreshReceiver)
    }

    init {
        // refreshReceiver is declared above this block, so it is already set when init runs.
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(refreshReceiver, IntentFilter("activityConsumedLB"))
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(refreshReceiver, IntentFilter("activityPushLB"))
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(refreshReceiver, IntentFilter("ridePushLB"))
    }

    fun registerPushReceiver() {
        // Adds a second listener for the push action that refreshReceiver also hears. When both
        // run, the second call meets the isLoading guard or the one the first call met, and
        // returns.
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(pushReceiver, IntentFilter("activityPushLB"))
    }

    fun unregisterPushReceiver() {
        LocalBroadcastManager.getInstance(JOINApplication.appContext).unregisterReceiver(pushReceiver)
    }

    /**
     * Declared after init, so it is set only once construction finishes, before
     * registerPushReceiver can be called.
     */
    private val pushReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            loadNotifications(true)
        }
    }

    /**
     * Scroll deltas are dropped when no scrollInterface was given.
     */
    fun onScrolled(dy: Int) {
        scrollInterface?.onScrolled(dy)
    }

    /**
     * Only event notifications that carry an event id open the event detail; other rows ignore the
     * tap.
     */
    override fun onEventClick(position: Int) {
        val notification = getItem(position)
        (notification as? EventNotification)?.event?.id?.let {
            containerInterface?.pushFragment(EventDetailFragment.createStandaloneFragment(it))
        }
    }

    override fun onAcceptClick(position: Int) {
        // USER_FOLLOWING has no decline counterpart. Unlisted types, the loading row and positions
        // past the end do nothing.
        when (getItem(position)?.type) {
            NotificationType.USER_FOLLOWING -> handleFollowClick(position)
            NotificationType.RIDE_INVITE -> handleRideInviteAccept(position)
            NotificationType.EVENT_INVITE -> handleEventInviteAccept(position)
            NotificationType.GROUP_INVITE -> handleGroupInviteAccept(position)
            NotificationType.FOLLOWER_REQUEST -> handleFollowRequestAccept(position)
            else -> {}
        }
    }

    override fun onDeclineClick(position: Int) {
        when (getItem(position)?.type) {
            NotificationType.RIDE_INVITE -> handleRideInviteDecline(position)
            NotificationType.EVENT_INVITE -> handleEventInviteDecline(position)
            NotificationType.GROUP_INVITE -> handleGroupInviteDecline(position)
            NotificationType.FOLLOWER_REQUEST -> handleFollowRequestDecline(position)
            else -> {}
        }
    }

    /**
     * Any row whose sender has an id opens that sender's profile.
     */
    override fun onItemClick(position: Int) {
        getItem(position)?.sender?.id?.let {
            containerInterface?.pushFragment(ProfileFragment.newInstance(it))
        }
    }

    override fun onRideClick(position: Int) {
        (getItem(position) as? RideNotification)?.ride?.let {
            containerInterface?.pushFragment(RideDetailFragment.newInstance(it))
        }
    }

    /**
     * Logs a group page-load event with the group id before opening the group detail.
     */
    override fun onGroupClick(position: Int) {
        getItem(position)?.let {
            (it as? GroupNotification)?.group?.let { group ->
                manager.trackEvent(GroupsEvents.PageLoad, mapOf(GroupsKeys.From to "Activity", GroupsKeys.GroupId to group.id.toString()))
                containerInterface?.pushFragment(GroupDetailFragment.newInstance(group.id))
            }
        }
    }

    /**
     * Includes the loading row while it is present.
     */
    override val itemCount: Int
        get() = notifications.size

    /**
     * Returns null for positions past the end and for the loading row.
     */
    override fun getItem(position: Int): Notification? {
        return if (position >= notifications.size) null else notifications[position]
    }

    private fun handleFollowClick(position: Int) {
        // The prior status, or NOTHING when none is set, is saved before updateFollowingStatus
        // runs locally and is written back if the request fails.
        val notification = (getItem(position) as? FollowingNotification) ?: return
        val user = notification.sender ?: return
        val status = user.followingStatus ?: FollowingStatus.NOTHING
        user.updateFollowingStatus()
        DefaultUserDataProvider().followUser(user.id, object : OnResponseReceivedListener {
            override fun onResponseReceived(result: Any?, error: RestError?) {
                if (error != null) {
                    user.followingStatus = status
                    adapter.notifyItemChanged(position)
                } else {
                    adapter.notifyItemChanged(position)
                    // Only a successful follow is announced to other screens.
                    broadcastFollowingUpdate(user)
                }
            }
        })
    }

    private fun broadcastFollowingUpdate(user: User) {
        val intent = Intent("followingUpdatedLB")
        val gson = GsonHelper.buildSerializerGson()
        // If serialization throws, the extra is null and the broadcast is still sent.
        intent.putExtra("user", try { gson.toJson(user) } catch (_: Exception) { null })
        LocalBroadcastManager.getInstance(JOINApplication.appContext).sendBroadcast(intent)
    }

    private fun handleEventInviteAccept(position: Int) {
        // Every accept and decline handler follows this pattern: a non-null result removes the row
        // and lowers a badge counter; otherwise the error description, possibly null, goes to the
        // dialog.
        val notification = getItem(position) as? EventInviteNotification ?: return
        val id = notification.event?.id ?: return
        NotificationsDataProvider().acceptEventInvitation(id, object : OnResponseReceivedListener {
            override fun onResponseReceived(result: Any?, error: RestError?) {
                if (result != null) {
                    removeItem(notification)
                    DefaultBadgeStatusManager.decrementPendingInvites()
                } else {
                    mInterface?.showErrorDialog(error?.description)
                }
            }
        })
    }

    private fun handleGroupInviteAccept(position: Int) {
        val notification = getItem(position) as? GroupInviteNotification ?: return
        val id = notification.group?.id ?: return
        NotificationsDataProvider().acceptGroupInvitation(id, object : OnResponseReceivedListener {
            override fun onResponseReceived(result: Any?, error: RestError?) {
                if (result != null) {
                    removeItem(notification)
                    DefaultBadgeStatusManager.decrementPendingInvites()
                    // Accepting a group invite also announces the join; declining does not.
                    LocalBroadcastManager.getInstance(JOINApplication.appContext).sendBroadcast(Intent("groupJoinedLB"))
                } else {
                    mInterface?.showErrorDialog(error?.description)
                }
            }
        })
    }

    private fun handleFollowRequestAccept(position: Int) {
        val notification = getItem(position) as? FollowingRequestNotification ?: return
        val id = notification.sender?.id ?: return
        NotificationsDataProvider().acceptFollowRequest(id, object : OnResponseReceivedListener {
            override fun onResponseReceived(result: Any?, error: RestError?) {
                if (result != null) {
                    removeItem(notification)
                    // Follow-request handlers lower pending requests, while invite handlers lower
                    // pending invites.
                    DefaultBadgeStatusManager.decrementPendingRequests()
                } else {
                    mInterface?.showErrorDialog(error?.description)
                }
            }
        })
    }

    private fun handleRideInviteAccept(position: Int) {
        val notification = getItem(position) as? RideInviteNotification ?: return
        val id = notification.ride?.id ?: return
        NotificationsDataProvider().acceptRideInvitation(id, object : OnResponseReceivedListener {
            override fun onResponseReceived(result: Any?, error: RestError?) {
                if (result != null) {
                    removeItem(notification)
                    DefaultBadgeStatusManager.decrementPendingInvites()
                    // Accepting a ride invite also announces the join; declining does not.
                    LocalBroadcastManager.getInstance(JOINApplication.appContext).sendBroadcast(Intent("rideJoinedLB"))
                } else {
                    mInterface?.showErrorDialog(error?.description)
                }
            }
        })
    }

    private fun handleEventInviteDecline(position: Int) {
        val notification = getItem(position) as? EventInviteNotification ?: return
        val id = notification.event?.id ?: return
        NotificationsDataProvider().ignoreEventInvitation(id, object : OnResponseReceivedListener {
            override fun onResponseReceived(result: Any?, error: RestError?) {
                if (result != null) {
                    removeItem(notification)
                    DefaultBadgeStatusManager.decrementPendingInvites()
                } else {
                    mInterface?.showErrorDialog(error?.description)
                }
            }
        })
    }

    private fun handleGroupInviteDecline(position: Int) {
        val notification = getItem(position) as? GroupInviteNotification ?: return
        val id = notification.group?.id ?: return
        NotificationsDataProvider().ignoreGroupInvitation(id, object : OnResponseReceivedListener {
            override fun onResponseReceived(result: Any?, error: RestError?) {
                if (result != null) {
                    removeItem(notification)
                    DefaultBadgeStatusManager.decrementPendingInvites()
                } else {
                    mInterface?.showErrorDialog(error?.description)
                }
            }
        })
    }

    private fun handleFollowRequestDecline(position: Int) {
        val notification = getItem(position) as? FollowingRequestNotification ?: return
        val id = notification.sender?.id ?: return
        NotificationsDataProvider().declineFollowRequest(id, object : OnResponseReceivedListener {
            override fun onResponseReceived(result: Any?, error: RestError?) {
                if (result != null) {
                    removeItem(notification)
                    DefaultBadgeStatusManager.decrementPendingRequests()
                } else {
                    mInterface?.showErrorDialog(error?.description)
                }
            }
        })
    }

    private fun handleRideInviteDecline(position: Int) {
        val notification = getItem(position) as? RideInviteNotification ?: return
        val id = notification.ride?.id ?: return
        NotificationsDataProvider().ignoreRideInvitation(id, object : OnResponseReceivedListener {
            override fun onResponseReceived(result: Any?, error: RestError?) {
                if (result != null) {
                    removeItem(notification)
                    DefaultBadgeStatusManager.decrementPendingInvites()
                } else {
                    mInterface?.showErrorDialog(error?.description)
                }
            }
        })
    }

    override fun restoreState(bundle: Bundle) {
        // containsKey keeps an unknown total as null, matching saveState, which writes the key
        // only when totalCount is set.
        totalCount = if (bundle.containsKey("totalKey")) bundle.getInt("totalKey") else null
        page = bundle.getInt("pageKey", 1)
        val gson = GsonHelper.buildDeserializerGson()
        // If parsing throws or yields null, the current list and adapter are left unchanged.
        val data = try { gson.fromJson(bundle.getString("picturesKey", ""), Array<Notification>::class.java) } catch (_: Exception) { null }
        data?.let {
            // A fresh mutable copy, so later adds and removals work on it.
            notifications = it.toMutableList<Notification?>()
            adapter.notifyDataSetChanged()
        }
    }

    override fun saveState(bundle: Bundle) {
        // Written only when known; restoreState reads a missing key as null.
        totalCount?.let { bundle?.putInt("totalKey", it) }
        bundle?.putInt("pageKey", page)
        val gson = GsonHelper.buildSerializerGson()
        // The list is saved as it stands, a trailing loading row included; if serialization
        // throws, the list key is not written.
        val json = try { gson.toJson(notifications) } catch (_: Exception) { null }
        json?.let { bundle?.putString("picturesKey", it) }
    }
}

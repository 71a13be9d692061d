/*
 * Feeds a RecyclerView of notifications whose data and click handling both live in a
 * NotificationsListAdapterInterface callback, so the adapter keeps no list of its own. Counts and
 * item lookups go to the callback, and a null item at a position is shown as a loading row instead
 * of a notification. To bind a notification row, the adapter builds a message from the type's
 * description format and picks a layout variant. It also formats the date and wires click
 * listeners that report the row position back to the callback. It then hands all of these values
 * to NotificationViewHolder.bind.
 */
package cc.join.join_cycling.classes.sections.profileUser.activity.notificationList

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.enums.FollowingStatus
import cc.join.join_cycling.classes.enums.NotificationType
import cc.join.join_cycling.classes.extensions.formatRelative
import cc.join.join_cycling.classes.models.notification.Notification
import cc.join.join_cycling.classes.models.notification.eventNotifications.EventNotification
import cc.join.join_cycling.classes.models.notification.groupNotification.GroupNotification
import cc.join.join_cycling.classes.models.notification.rideNotifications.RideNotification
import cc.join.join_cycling.classes.views.viewHolders.LoadingViewHolder
import cc.join.join_cycling.classes.views.viewHolders.NotificationLayoutType
import cc.join.join_cycling.classes.views.viewHolders.NotificationViewHolder

class NotificationsListAdapter (private val callback: NotificationsListAdapterInterface) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        /**
         * These view type codes are returned by getItemViewType and switched on in
         * onCreateViewHolder, where any code other than NOTIFICATION_ITEM builds a loading holder.
         */
        private const val NOTIFICATION_ITEM = 0
        private const val LOADING_ITEM = 1
    }
    override fun getItemCount(): Int {
        return callback.itemCount
    }

    /**
     * A null item from the callback marks a placeholder position, which gets the loading view
     * type.
     */
    override fun getItemViewType(position: Int): Int {
        if (callback.getItem(position) == null) {
            return LOADING_ITEM
        }
        return NOTIFICATION_ITEM
    }

    /**
     * Loading rows leave this method early at the null check or at the holder cast, so nothing is
     * bound to them.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var message : String = ""
        var subjectName: String? = ""
        var layoutType : NotificationLayoutType
        var dateEnd : String = ""
        var showFooter = true

        // Obtain stored item at position
        val item = callback.getItem(position) ?: return

        // Check type and cast holder
        val holderType = (holder as? NotificationViewHolder) ?: return

        // Each type's description is used as a format string. The sender's display name is the
        // first argument and, for invite and membership types, the ride, group or event name is
        // the second. Missing values become empty strings, and types not listed keep an empty
        // message.
        when (item.type) {
            NotificationType.USER_FOLLOWING,
            NotificationType.FOLLOWER_REQUEST -> {
                message = String.format(item.type?.description ?: "", item.sender?.getDisplayName() ?: "")
            }
            NotificationType.GROUP_INVITE -> {
                // This is a safe cast, so an item of the wrong class gives an empty group name
                // instead of throwing.
                val groupNotification = (item as? GroupNotification)
                message = String.format(item.type?.description ?: "", item.sender?.getDisplayName() ?: "", groupNotification?.group?.name ?: "")
            }
            NotificationType.RIDE_INVITE -> {
                val rideNotification = (item as? RideNotification)
                message = String.format(item.type?.description ?: "", item.sender?.getDisplayName() ?: "", rideNotification?.ride?.name ?: "")
            }
            NotificationType.EVENT_INVITE -> {
                val eventNotification = (item as? EventNotification)
                message = String.format(item.type?.description ?: "", item.sender?.getDisplayName() ?: "", eventNotification?.event?.name?: "")
            }
            NotificationType.RIDE_CHANGED,
            NotificationType.USER_JOINED_RIDE,
            NotificationType.RIDE_DELETED,
            NotificationType.USER_LEFT_RIDE -> {
                val rideNotification = (item as? RideNotification)
                message = String.format(item.type?.description ?: "", item.sender?.getDisplayName() ?: "", rideNotification?.ride?.name ?: "")
            }
            NotificationType.GROUP_CHANGED,
            NotificationType.USER_JOINED_GROUP,
            NotificationType.GROUP_DELETED,
            NotificationType.USER_LEFT_GROUP -> {
                val groupNotification = (item as? GroupNotification)
                message = String.format(item.type?.description ?: "", item.sender?.getDisplayName() ?: "", groupNotification?.group?.name ?: "")
            }
            NotificationType.USER_JOINED_EVENT,
            NotificationType.USER_LEFT_EVENT -> {
                val eventNotification = (item as? EventNotification)
                message = String.format(item.type?.description ?: "", item.sender?.getDisplayName() ?: "", eventNotification?.event?.name?: "")
            }
            else -> {}
        }
        // Name of the ride, group or event the notification refers to
        subjectName = when (item) {
            is RideNotification -> item.ride?.name
            is GroupNotification -> item.group?.name
            is EventNotification -> item.event?.name
            else -> ""
        }
        // USER_FOLLOWING gets the FOLLOW layout only when the sender's followingStatus is NOTHING
        // or FOLLOWER, and any other status, including null, falls to SIMPLE. Request and invite
        // types get OPTIONS.
        layoutType = when (item.type) {
            NotificationType.USER_FOLLOWING -> {
                when (item.sender?.followingStatus) {
                    FollowingStatus.NOTHING,
                    FollowingStatus.FOLLOWER -> NotificationLayoutType.FOLLOW
                    else -> NotificationLayoutType.SIMPLE
                }
            }
            NotificationType.FOLLOWER_REQUEST,
            NotificationType.RIDE_INVITE,
            NotificationType.GROUP_INVITE,
            NotificationType.EVENT_INVITE -> NotificationLayoutType.OPTIONS
            else -> NotificationLayoutType.SIMPLE
        }
        // A null date leaves the date text empty.
        dateEnd = item.date?.formatRelative ?: ""

        // Only RIDE_DELETED hides the footer, but bindListeners still assigns a footer listener
        // for it.
        if ( item.type == NotificationType.RIDE_DELETED ) {
            showFooter = false
        }

        // Binding item in NotificationViewHolder
        bindListeners(holderType, position, item)

        // The sender values and subjectName can be null here, while message and dateEnd are never
        // null.
        holderType.bind(item.sender?.getThumbnailUrl(),
            item.sender?.getInitials(),
            message,
            item.sender?.getDisplayName(),
            subjectName,
            dateEnd,
            layoutType,
            showFooter
        )
    }
    // Bind listeners for each layout
    private fun bindListeners(holinView: NotificationViewHolder, position: Int, notification: Notification) {
        // Each listener captures the position at bind time, so the callback receives the position
        // the row had when it was last bound.
        holinView.contentClickListener = View.OnClickListener { v -> callback.onItemClick(position) }
        // The footer action depends on the notification's class, not its type. A notification that
        // is none of the three subclasses gets no footer listener here.
        if (notification is RideNotification) {
            holinView.footerClickListener = View.OnClickListener { v -> callback.onRideClick(position) }
        } else if (notification is GroupNotification) {
            holinView.footerClickListener = View.OnClickListener { v -> callback.onGroupClick(position) }
        } else if (notification is EventNotification) {
            holinView.footerClickListener = View.OnClickListener { v -> callback.onEventClick(position) }
        }
        // Accept and decline are wired for exactly the types that can get the FOLLOW or OPTIONS
        // layout in onBindViewHolder.
        if (notification.type == NotificationType.USER_FOLLOWING || (notification.type == NotificationType.RIDE_INVITE || notification.type == NotificationType.EVENT_INVITE) || (notification.type == NotificationType.GROUP_INVITE || notification.type == NotificationType.FOLLOWER_REQUEST)) {
            holinView.primaryActionListener = View.OnClickListener { v -> callback.onAcceptClick(position) }
            holinView.secondaryActionListener = View.OnClickListener { v -> callback.onDeclineClick(position) }
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            NOTIFICATION_ITEM  -> buildNotificationViewHolder(parent)
            else               -> buildLoadingViewHolder(parent)
        }
    }
    private fun buildLoadingViewHolder(parent: ViewGroup): LoadingViewHolder {
        // The view is inflated with attachToRoot false because RecyclerView attaches item views
        // itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.f0, parent, false)
        return LoadingViewHolder(view)
    }
    private fun buildNotificationViewHolder(parent: ViewGroup): NotificationViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.p0, parent, false)
        return NotificationViewHolder(view)
    }
}

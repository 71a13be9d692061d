/*
 * Presents a ride chat room on top of the shared chat presenter, drawing its title, rider roles
 * and header navigation from the chat's Ride. Construction registers a local-broadcast receiver
 * that pops the screen when this ride is deleted, and unregisterKeyboardReceiver removes it again.
 * Meeting-point status messages get a label. Tapping one triggers a fresh ride-detail request, and
 * the returned meeting point is opened as a navigation intent. Riders missing from the users list
 * are fetched once per id, and all callers waiting on that id are answered together.
 */
package cc.join.join_cycling.classes.sections.chats.chatRoom.rideChat

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.text.Spannable

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.enums.MessageChatType
import cc.join.join_cycling.classes.extensions.buildMessageSpan
import cc.join.join_cycling.classes.managers.dataProviders.RidesDataProvider
import cc.join.join_cycling.classes.models.chats.ChatMessage.MessageChat
import cc.join.join_cycling.classes.models.chats.ChatMessage.StatusMessageChat
import cc.join.join_cycling.classes.models.chats.ChatMessage.UserActionStatusMessageChat
import cc.join.join_cycling.classes.models.chats.RideChat
import cc.join.join_cycling.classes.models.rides.Ride
import cc.join.join_cycling.classes.models.user.RideUser
import cc.join.join_cycling.classes.models.user.User
import cc.join.join_cycling.classes.sections.chats.chatRoom.ChatInterface
import cc.join.join_cycling.classes.sections.chats.chatRoom.ChatPresenter
import cc.join.join_cycling.classes.sections.rides.rideDetail.RideDetailFragment

import com.google.android.gms.maps.model.LatLng

import java.util.Locale

class RideChatPresenter(
    chatInterface: ChatInterface?,
    chat: RideChat? = null
) : ChatPresenter(chatInterface, chat) {

    override val title: String?
        get() = ride?.name

    /**
     * Null when the chat is absent or not a RideChat; loading riders, fetching the meeting point
     * and the header click then do nothing.
     */
    private val ride: Ride?
        get() = (chat as? RideChat)?.ride

    // Closes the chat when its ride has been deleted
    private val rideDeletedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // -1 is the default for a missing "rideId" extra and is ignored below.
            val rideId = intent?.extras?.getInt("rideId", -1)

            if (rideId != -1) {
                if (rideId == this@RideChatPresenter.ride?.id)
                    chatInterface?.popBackStack()
            }
        }
    }

    init {
        LocalBroadcastManager.getInstance(JOINApplication.getAppContext())
            .registerReceiver(rideDeletedReceiver, IntentFilter("rideDeletedLB"))
    }

    override fun onChatRead() {
        this.chat?.let {
            // "rideChatReadLB" carries the chat id under "chatid"; no broadcast is sent without a
            // chat.
            val intent = Intent("rideChatReadLB")
            intent.putExtra("chatid", it.id)
            LocalBroadcastManager.getInstance(JOINApplication.getAppContext()).sendBroadcast(intent)
        }
    }

    override fun broadcastNewMessage() {
        chat?.let {
            // Same extra key as the read broadcast but a separate action, so listeners can tell a
            // new message from a read.
            val intent = Intent("newRideChatMessageLB")
            intent.putExtra("chatid", it.id)
            LocalBroadcastManager.getInstance(JOINApplication.getAppContext()).sendBroadcast(intent)
        }
    }

    override fun unregisterKeyboardReceiver() {
        // Unregisters the receiver added in init, then defers to the base implementation.
        LocalBroadcastManager.getInstance(JOINApplication.getAppContext()).unregisterReceiver(rideDeletedReceiver)
        super.unregisterKeyboardReceiver()
    }

    override fun buildMessageText(messageChat: MessageChat): Spannable {
        val userStatusMessage = messageChat as? UserActionStatusMessageChat
        // Messages that are not user-action status messages look up id 0; buildMessageSpan then
        // receives null when no user matches.
        val user = findUser(userStatusMessage?.user?.id ?: 0)

        return messageChat.buildMessageSpan(user?.name)
    }

    override fun getStatusText(messageChat: MessageChat): String? {
        // Only MEETING_POINT messages get a status label, taken from a string resource; every
        // other type gets null.
        return when (messageChat.type) {
            MessageChatType.MEETING_POINT -> JOINApplication.getAppContext().getString(R.string.u1)
            else -> null
        }
    }

    override fun onStatusMessageClicked(messageChat: StatusMessageChat) {
        // Clicks on other status types are ignored.
        if (messageChat.type == MessageChatType.MEETING_POINT) {
            requestMeetingPoint()
        }
    }

    override fun getUserRole(userId: Int?): String? {
        if (userId == null) return null

        // The inner return exits getUserRole, so the result is the rider's ride role label. It is
        // null when the user is unknown or not a RideUser.
        return users.firstOrNull { it.id == userId }.let { user ->
            return (user as? RideUser)?.rideRole?.label
        }
    }

    override fun loadUser(
        userId: Int,
        onResponseReceivedListener: OnResponseReceivedListener
    ): User? {
        // A cached rider is returned at once; otherwise null is returned, and the listener waits
        // for the single shared fetch for that id.
        var user = findUser(userId)
        if (user == null && ride != null) {
            // Later callers for an id that is already being fetched are queued rather than sending
            // a second fetchRideUser.
            if (pendingUserCallbacks.containsKey(userId)) {
                pendingUserCallbacks[userId]?.add(onResponseReceivedListener)
            } else {
                pendingUserCallbacks[userId] = mutableListOf(onResponseReceivedListener)
                RidesDataProvider().fetchRideUser(userId, ride!!.id, object: OnResponseReceivedListener {
                    override fun onResponseReceived(data: Any?, error: RestError?) {
                        var result = data as? RideUser
                        when {
                            result != null -> {
                                // Guards against a duplicate when the rider was added while the
                                // request was pending.
                                if (users.firstOrNull { it.id == result.id } == null) users.add(result)
                                pendingUserCallbacks[userId]?.let {
                                    for (listener in it) {
                                        listener.onResponseReceived(result, null)
                                    }
                                }
                                // Removing the entry after notifying means a later call for this
                                // id fetches again.
                                pendingUserCallbacks.remove(userId)
                                chatInterface?.scrollToBottom(false)
                            }
                            else -> {
                                pendingUserCallbacks[userId]?.let {
                                    for (listener in it) {
                                        listener.onResponseReceived(null, error)
                                    }
                                }
                                // A failed fetch caches nothing, so the next loadUser for this id
                                // tries again.
                                pendingUserCallbacks.remove(userId)
                            }
                        }
                    }
                })
            }
        }
        return user
    }


    private fun requestMeetingPoint() {
        ride?.let {
            // Requests the ride detail from the server instead of reading the meeting point from
            // the cached ride.
            RidesDataProvider().getRideDetail(it.id, object: OnResponseReceivedListener{
                override fun onResponseReceived(data: Any?, error: RestError?) {
                    val result = data as? Ride
                    result?.meetingPoint?.let { meetingPoint ->
                        openNavigation(meetingPoint)
                        // Returns from onResponseReceived, so the error below is shown only when
                        // no meeting point came back. Its description is null when no RestError
                        // was given.
                        return
                    }
                    chatInterface?.showError(error?.description)
                }
            })
        }
    }

    private fun openNavigation(lng: LatLng) {
        // Locale.ENGLISH keeps a dot as the decimal separator whatever the device locale, so a
        // comma cannot split the coordinates. %f writes six decimals; for example, 48.137 and
        // 11.575 become daddr=48.137000,11.575000.
        val uri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?daddr=%f,%f", lng.latitude, lng.longitude)
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        // Restricts the view intent to the Google Maps package rather than offering any app that
        // can open the link.
        intent.setPackage("com.google.android.apps.maps")
        chatInterface?.startActivityIfResolvable(intent)
    }

    override fun onHeaderClicked() {
        ride?.let {
            // Passes the whole Ride to the detail screen, and no analytics event is recorded here.
            chatInterface?.pushFragment(RideDetailFragment.newInstance(it))
        }
    }
}

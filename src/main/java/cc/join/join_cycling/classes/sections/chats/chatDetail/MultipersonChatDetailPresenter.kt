/*
 * Drives the group chat detail screen. loadChat fetches the chat and its participants into the
 * chat and participants fields, and the header getters, the list callbacks and the owner check all
 * read those fields, so they return defaults until the first load answers. Edits (rename, photo,
 * subscription, leave) go through DefaultChatsDataProvider, then update the local chat or reload
 * it, and announce the change as a local broadcast carrying the chat id under "chatid". The
 * presenter also receives name, photo and push broadcasts for its own chat and clears chatLoaded;
 * callers read that flag through isChatLoaded. Only the chat itself is saved across recreation.
 */
package cc.join.join_cycling.classes.sections.chats.chatDetail

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.os.Bundle

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.enums.FollowingStatus
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.managers.PermissionsManager
import cc.join.join_cycling.classes.managers.dataProviders.DefaultChatsDataProvider
import cc.join.join_cycling.classes.managers.dataProviders.DefaultUserDataProvider
import cc.join.join_cycling.classes.managers.session.DefaultSessionManager
import cc.join.join_cycling.classes.models.chats.MultipersonChat
import cc.join.join_cycling.classes.models.user.User
import cc.join.join_cycling.classes.models.user.UserWithMultipersonChatInfo
import cc.join.join_cycling.classes.sections.chats.chatParticipants.AddChatParticipantsFinishInterface
import cc.join.join_cycling.classes.sections.chats.chatRoom.SubscribeBottomDialog
import cc.join.join_cycling.classes.sections.common.usersList.UsersSelectionFragment
import cc.join.join_cycling.classes.sections.profileUser.ProfileFragment

import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Detail of a chat among several users (/v2/chats/{id}): name, photo, participants and the
 * subscription. Owners rename the chat, change its photo and add participants; everyone can leave.
 */
class MultipersonChatDetailPresenter(
    private val view: MultipersonChatDetailInterface?,
    private var chat: MultipersonChat? = null
) : RestorableInterface, MultipersonChatDetailAdapterInterface, AddChatParticipantsFinishInterface {

    /**
     * Empty until loadChat succeeds, so the count text reads zero, the list is empty and
     * isCurrentUserAdmin is false before then.
     */
    private var participants: List<UserWithMultipersonChatInfo> = listOf()
    /**
     * False until the detail has arrived, and again once another screen changed the chat.
     */
    private var chatLoaded = false
    /**
     * One provider serves every chat request this presenter makes.
     */
    private val chatsDataProvider = DefaultChatsDataProvider()
    /**
     * The adapter calls back into this presenter for its count, rows and clicks.
     */
    private val adapter = MultipersonChatDetailListAdapter(this)

    /**
     * Listens while the screen is paused: a change made elsewhere reloads the detail on return.
     */
    private val chatChangedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The default of -1 and a null chat id never match a chat, so unrelated or id-less
            // broadcasts leave the flag alone. This presenter's own rename and photo broadcasts
            // also reach here while it is registered.
            if (intent.getIntExtra("chatid", -1) == chat?.id) chatLoaded = false
        }
    }

    /**
     * Lets the screen decide whether the detail must be fetched again.
     */
    fun isChatLoaded(): Boolean = chatLoaded

    fun getAdapter(): MultipersonChatDetailListAdapter = adapter

    /**
     * Without a chat id nothing is requested and the progress indicator stays as it was.
     */
    fun loadChat() {
        val id = chat?.id ?: return
        view?.setProgressVisible(true)
        chatsDataProvider.getMultipersonChatDetail(id, object : OnResponseReceivedListener {
            override fun onResponseReceived(response: Any?, error: RestError?) {
                view?.setProgressVisible(false)
                // The cast checks only that the response is a Pair; the element types are not
                // checked at runtime.
                @Suppress("UNCHECKED_CAST")
                val detail = response as? Pair<MultipersonChat, Array<UserWithMultipersonChatInfo>>
                // A missing detail empties the screen as well as showing the error, whose
                // description may be null.
                if (detail == null) {
                    view?.showEmptyState()
                    view?.showError(error?.description)
                    return
                }
                // The server's chat replaces the local one, so flags such as isSubscribed and the
                // photo come from the fresh copy.
                chat = detail.first
                participants = detail.second.toList()
                chatLoaded = true
                view?.showChat()
            }
        })
    }

    fun refresh() {
        loadChat()
    }

    /**
     * The same receiver is registered under three actions; unregisterReceiver drops all three
     * registrations at once.
     */
    fun registerReceiver() {
        val manager = LocalBroadcastManager.getInstance(JOINApplication.appContext)
        manager.registerReceiver(chatChangedReceiver, IntentFilter("multipersonChatNameModifiedLB"))
        manager.registerReceiver(chatChangedReceiver, IntentFilter("multipersonChatPhotoModifiedLB"))
        manager.registerReceiver(chatChangedReceiver, IntentFilter("multipersonChatPushLB"))
    }

    fun unregisterReceiver() {
        LocalBroadcastManager.getInstance(JOINApplication.appContext).unregisterReceiver(chatChangedReceiver)
    }

    // region Header

    fun hasChatName(): Boolean = !chat?.name.isNullOrBlank()

    /**
     * The raw name, as typed; getFormattedChatName gives the display form the model builds.
     */
    fun getChatName(): String? = chat?.name

    fun getFormattedChatName(): String? = chat?.formattedName

    /**
     * The chat's photo, shown as the cover.
     */
    fun getChatDescription(): String? = chat?.bigPhotoUrl

    /**
     * The number comes from the loaded participants, so it is zero before the first load.
     */
    fun getParticipantsText(): String =
        JOINApplication.appContext.getString(R.string.chat_participants_count, participants.size)

    /**
     * Only a participant who is the current user and has isOwner exactly true counts; a null
     * isOwner means no owner rights.
     */
    fun isCurrentUserAdmin(): Boolean =
        participants.any { it.id == DefaultSessionManager.currentUserId && it.isOwner == true }

    // endregion

    // region Subscription

    private fun isChatSubscribed(): Boolean = chat?.isSubscribed ?: false

    /**
     * A null subscription flag counts as unsubscribed here, as it does everywhere isChatSubscribed
     * is used.
     */
    fun getChatIconRes(): Int = if (isChatSubscribed()) R.drawable.U else R.drawable.S

    /**
     * Subscribing happens at once; unsubscribing asks first.
     */
    fun onSubscriptionClicked() {
        if (isChatSubscribed()) view?.showSubscribeDialog() else toggleSubscription()
    }

    /**
     * The confirm button only appears while subscribed, so it unsubscribes; the dialog closes
     * right away, before the server answers.
     */
    fun createSubscribeDialog(activity: Activity): BottomSheetDialog {
        val dialog = SubscribeBottomDialog(activity)
        dialog.setConfirmClickListener {
            toggleSubscription()
            dialog.dismiss()
        }
        return dialog
    }

    /**
     * The flag is read before the request to pick the call, and read again in the callback to flip
     * it, so the icon changes only after a successful answer.
     */
    private fun toggleSubscription() {
        val id = chat?.id ?: return
        val listener = object : OnResponseReceivedListener {
            override fun onResponseReceived(response: Any?, error: RestError?) {
                if (error != null) {
                    view?.showError(error.description)
                    return
                }
                // A null chat at this point skips the update, but the icon is still refreshed.
                chat?.isSubscribed = !isChatSubscribed()
                view?.updateSubscribeIcon()
            }
        }
        if (isChatSubscribed()) chatsDataProvider.unsubscribeChat(id, listener)
        else chatsDataProvider.subscribeChat(id, listener)
    }

    // endregion

    // region Actions

    fun goBack() {
        // Pops only this screen; leaveChat closes the whole host instead.
        view?.popBackStack()
    }

    /**
     * Asks to confirm leaving the chat.
     */
    fun closeView() {
        // The actual leave happens in leaveChat once the user confirms.
        view?.showLeaveConfirmation()
    }

    fun leaveChat() {
        val id = chat?.id ?: return
        view?.setProgressVisible(true)
        chatsDataProvider.leaveChat(id, object : OnResponseReceivedListener {
            override fun onResponseReceived(response: Any?, error: RestError?) {
                view?.setProgressVisible(false)
                if (error != null) {
                    view?.showError(error.description)
                    return
                }
                // Other screens learn of the leave through the same "chatid" extra the receivers
                // here read.
                broadcast("multipersonChatLeaveLB", id)
                // The chat room below this screen is left as well.
                view?.finishHostActivity()
            }
        })
    }

    /**
     * A blank name is sent as given; no check happens here.
     */
    fun renameChat(name: String) {
        val id = chat?.id ?: return
        view?.setProgressVisible(true)
        // A null bitmap leaves the photo as it is and changes only the name.
        chatsDataProvider.updateChat(id, name, null, object : OnResponseReceivedListener {
            override fun onResponseReceived(response: Any?, error: RestError?) {
                view?.setProgressVisible(false)
                // Rename mode ends whether the request failed or not.
                view?.setRenameMode(false)
                if (error != null) {
                    view?.showError(error.description)
                    return
                }
                // The name is patched locally instead of reloading, since nothing else in the
                // detail changes.
                chat?.name = name
                broadcast("multipersonChatNameModifiedLB", id)
                view?.showChat()
            }
        })
    }

    fun openAddParticipants() {
        val id = chat?.id ?: return
        // This presenter is passed as the finish listener, so onParticipantsAdded reloads the
        // detail once users are added.
        view?.pushFragment(UsersSelectionFragment.newChatParticipantsInstance(id, this))
    }

    override fun onParticipantsAdded() {
        loadChat()
    }

    /**
     * Lets the user pick a new photo for the chat; on Android 9 and older the storage permission
     * is asked first.
     */
    fun showChatOptionsDialog() {
        // Needs the hosting fragment for the permission request; without it nothing happens.
        val fragment = view?.getFragment() ?: return
        // When the check returns false, the picker opens later from onRequestPermissionsResult
        // once the grant arrives.
        if (PermissionsManager.checkStoragePermission(fragment, true)) openPhotoPicker()
    }

    private fun openPhotoPicker() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        // The picked image comes back to onActivityResult under PICK_PHOTO_REQUEST.
        view?.startActivityForResultIfResolvable(intent, PICK_PHOTO_REQUEST)
    }

    /**
     * Only the first grant result is checked; an empty array, as from a cancelled request, opens
     * nothing.
     */
    fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
        if (requestCode == STORAGE_PERMISSION_REQUEST &&
            grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            openPhotoPicker()
        }
    }

    /**
     * Results for other requests, cancelled picks and a missing URI are ignored without a message.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != PICK_PHOTO_REQUEST || resultCode != Activity.RESULT_OK) return
        val uri = data?.data ?: return
        val id = chat?.id ?: return
        // A stream that cannot be opened or an image that cannot be decoded yields null and ends
        // here silently; only a thrown exception shows an error.
        val bitmap = try {
            JOINApplication.appContext.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            view?.showError(e.localizedMessage)
            null
        } ?: return
        view?.setProgressVisible(true)
        // The current name is sent along with the photo, an empty string when the chat has none.
        chatsDataProvider.updateChat(id, chat?.name ?: "", bitmap, object : OnResponseReceivedListener {
            override fun onResponseReceived(response: Any?, error: RestError?) {
                view?.setProgressVisible(false)
                if (error != null) {
                    view?.showError(error.description)
                    return
                }
                broadcast("multipersonChatPhotoModifiedLB", id)
                // The photo URL is only known to the server, so the detail is fetched again rather
                // than patched.
                loadChat()
            }
        })
    }

    /**
     * Every broadcast here uses the "chatid" key that the receiver above and the chat presenters
     * read.
     */
    private fun broadcast(action: String, chatId: Int) {
        val intent = Intent(action).putExtra("chatid", chatId)
        LocalBroadcastManager.getInstance(JOINApplication.appContext).sendBroadcast(intent)
    }

    // endregion

    // region Participants list

    override fun getCount(): Int = participants.size

    /**
     * Out-of-range positions give null, so a stale click does nothing in onItemClick.
     */
    override fun getUser(position: Int): UserWithMultipersonChatInfo? = participants.getOrNull(position)

    override fun onItemClick(position: Int) {
        val user = getUser(position) ?: return
        view?.pushFragment(ProfileFragment.newInstance(user.id))
    }

    /**
     * The row already shows the new status; a failed request reloads the list to undo it.
     */
    override fun onFollowClick(position: Int, user: User) {
        // A new provider is made per click rather than sharing chatsDataProvider.
        DefaultUserDataProvider().followUser(user.id, object : OnResponseReceivedListener {
            override fun onResponseReceived(response: Any?, error: RestError?) {
                if (error != null) {
                    view?.showError(error.description)
                    // Rebinding the row from the unchanged user undoes the status the row already
                    // shows.
                    adapter.notifyItemChanged(position)
                    return
                }
                // A private user's follow waits for approval, so the status becomes PENDING
                // instead of FOLLOWING.
                user.followingStatus = if (user.isPrivate == true) FollowingStatus.PENDING else FollowingStatus.FOLLOWING
            }
        })
    }

    // endregion

    override fun saveState(outState: Bundle) {
        // If serialising fails, no key is written and restoreState then finds nothing usable.
        val json = try { GsonHelper.buildSerializerGson().toJson(chat) } catch (e: Exception) { null }
        json?.let { outState.putString("multipersonChatKey", it) }
    }

    /**
     * Only the chat comes back; participants stay empty and chatLoaded stays false until loadChat
     * runs again. Any exception leaves chat null, and loadChat then does nothing.
     */
    override fun restoreState(savedState: Bundle) {
        chat = try {
            GsonHelper.buildDeserializerGson().fromJson(savedState.getString("multipersonChatKey"), MultipersonChat::class.java)
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        /**
         * The request code onActivityResult checks for the photo picker.
         */
        private const val PICK_PHOTO_REQUEST = 7301
        /**
         * The request code PermissionsManager asks the storage permission with.
         */
        private const val STORAGE_PERMISSION_REQUEST = 112
    }
}

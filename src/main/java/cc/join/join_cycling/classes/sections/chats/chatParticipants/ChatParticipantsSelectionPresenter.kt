/*
 * Drives the screen for adding users to an existing multiperson chat, on top of the shared users
 * selection presenter. Users are fetched page by page for the chat id given at construction, users
 * already in the chat are shown disabled, and confirming sends the selected ids to the chat data
 * provider. On success the finish listener is told before the screen pops itself off the back
 * stack. The chat id survives recreation only when saveState and restoreState are both run on the
 * same bundle.
 */
package cc.join.join_cycling.classes.sections.chats.chatParticipants

import android.os.Bundle

import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.managers.dataProviders.DefaultChatsDataProvider
import cc.join.join_cycling.classes.models.user.User
import cc.join.join_cycling.classes.models.user.UserWithMultipersonChatInfo
import cc.join.join_cycling.classes.sections.common.usersList.UsersSelectionContainerInterface
import cc.join.join_cycling.classes.sections.common.usersList.UsersSelectionListInterface
import cc.join.join_cycling.classes.sections.common.usersList.UsersSelectionPresenter

class ChatParticipantsSelectionPresenter : UsersSelectionPresenter {

    //region Attributes
    private var selectionList: UsersSelectionListInterface? = null
    /**
     * Told once the server accepts the new participants; when null, success only closes the
     * screen.
     */
    private var finishListener: AddChatParticipantsFinishInterface? = null
    /**
     * Without a chat id no users are fetched and confirming does nothing.
     */
    private var chatId: Int? = null

    /**
     * Texts are resolved once, from the application context, when the presenter is built.
     */
    private val titleText = JOINApplication.appContext.getString(R.string.g1)
    private val confirmText = JOINApplication.appContext.getString(R.string.S0)
    private val cancelText = JOINApplication.appContext.getString(R.string.S0)
    private val submitText = JOINApplication.appContext.getString(R.string.j1)
    private val secondaryText = JOINApplication.appContext.getString(R.string.K1)
    //endregion

    //region Constructor
    constructor(
        selectionListInterface: UsersSelectionListInterface,
        finishInterface: AddChatParticipantsFinishInterface?,
        chatId: Int? = null,
        containerInterface: UsersSelectionContainerInterface?,
        selectMultiple: Boolean = false
    ) : super(selectionListInterface, containerInterface, selectMultiple) {
        this.selectionList = selectionListInterface
        this.finishListener = finishInterface
        this.chatId = chatId
    }
    //endregion

    //region User Selection Presenter Methods
    override val title: String
        get() = titleText

    /**
     * While chatId is null no request is made and the listener is never called; page comes from
     * the base presenter.
     */
    override fun fetchUsers(onResponseReceivedListener: OnResponseReceivedListener) {
        chatId?.let {
            DefaultChatsDataProvider()
                .getFollowingUsers(it, page, onResponseReceivedListener)
        }
    }

    /**
     * Only users carrying chat info with isChatParticipant true are disabled; a null flag or a
     * plain User stays selectable.
     */
    override fun isDisabled(user: User): Boolean {
        return if (user is UserWithMultipersonChatInfo) {
            user.isChatParticipant ?: false
        } else {
            false
        }
    }

    /**
     * Needs at least one selected id and a chat id; otherwise the call does nothing.
     */
    override fun onConfirm() {
        if (selectedIds.isNotEmpty() && chatId != null) {
            selectionList?.setLoading(true)

            DefaultChatsDataProvider()
                .addParticipantsChat(chatId!!, selectedIds.toTypedArray(), object : OnResponseReceivedListener {
                    override fun onResponseReceived(response: Any?, error: RestError?) {
                        // On failure the loading state is cleared and the server's error
                        // description is shown, and selectedIds is left as it was.
                        if (error != null) {
                            selectionList?.setLoading(false)
                            selectionList?.showErrorDialog(error.description)
                        } else {
                            // The finish listener runs before the back stack pop, so it is
                            // notified while this screen is still shown.
                            finishListener?.onParticipantsAdded()
                            selectionList?.setLoading(false)
                            listener.popBackStack()
                        }
                    }
                })
        }
    }

    override val defaultText: String
        get() = confirmText

    fun getCancelText(): String =
        cancelText

    override val selectedText: String
        get() = submitText

    fun getSecondaryText(): String =
        secondaryText

    /**
     * The base state is restored first; chatId is read afterwards and replaces whatever the
     * constructor set.
     */
    override fun restoreState(savedInstanceState: Bundle) {
        super.restoreState(savedInstanceState)
        // A missing key gives null, as when no chat id was saved.
        chatId = savedInstanceState.get("chatIdKey") as? Int
    }

    /**
     * The id is only written when present, so restoreState reads back null for a presenter created
     * without one.
     */
    override fun saveState(bundle: Bundle) {
        chatId?.let {
            bundle.putInt("chatIdKey", it)
        }
        super.saveState(bundle)
    }
    //endregion
}

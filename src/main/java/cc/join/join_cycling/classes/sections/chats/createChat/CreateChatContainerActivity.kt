package cc.join.join_cycling.classes.sections.chats.createChat

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle

import androidx.coordinatorlayout.widget.CoordinatorLayout

import cc.join.features.base.BaseActivity
import cc.join.features.base.BaseFragment
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.managers.dataProviders.DefaultChatsDataProvider
import cc.join.join_cycling.classes.models.chats.Chat
import cc.join.join_cycling.classes.models.user.User
import cc.join.join_cycling.classes.sections.common.usersList.UsersSelectionContainerInterface
import cc.join.join_cycling.classes.sections.common.usersList.UsersSelectionFragment

/**
 * Starts a chat: the user picks among the people they follow, then one user opens (or creates)
 * the one-to-one chat (/v2/users/{id}/chat) and several create a group chat
 * (/v2/chats/newGroupChat) named after them. The chat goes back to the caller as JSON in the
 * "chat" extra with RESULT_OK.
 */
class CreateChatContainerActivity : BaseActivity(), UsersSelectionContainerInterface {

    /**
     * The users picked so far, in picking order; their names make up a group chat's name.
     */
    private val selectedUsers = mutableListOf<User>()
    private var creating = false

    override val coordinatorLayout: CoordinatorLayout?
        get() = findViewById(R.id.create_chat_coordinator)

    override fun getCurrentFragment(): BaseFragment? =
        supportFragmentManager.findFragmentById(R.id.create_chat_container) as? BaseFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_chat_container)

        // After recreation the fragment manager restores the selection screen itself.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.create_chat_container, UsersSelectionFragment.newFollowingInstance(this))
                .commit()
        }
    }

    override fun setAllSelected(selected: Boolean) {
        if (!selected) selectedUsers.clear()
    }

    override fun addUser(user: User) {
        if (selectedUsers.none { it.id == user.id }) selectedUsers.add(user)
    }

    override fun removeUser(user: User) {
        selectedUsers.removeAll { it.id == user.id }
    }

    /**
     * The confirmed selection: the chat is created for these users.
     */
    override fun setSelectedIds(ids: Array<Int>) {
        if (ids.isEmpty() || creating) return
        creating = true
        setTouchEnabled(false)
        val listener = object : OnResponseReceivedListener {
            override fun onResponseReceived(response: Any?, error: RestError?) {
                creating = false
                setTouchEnabled(true)
                val chat = response as? Chat
                if (chat == null) {
                    showError(error?.description)
                    return
                }
                val json = GsonHelper.buildSerializerGson().toJson(chat)
                setResult(Activity.RESULT_OK, Intent().putExtra("chat", json))
                finish()
            }
        }
        val provider = DefaultChatsDataProvider()
        if (ids.size == 1) {
            provider.getUserChat(ids[0], listener)
        } else {
            val name = ids.mapNotNull { id -> selectedUsers.firstOrNull { it.id == id }?.name }.joinToString(", ")
            provider.createGroupChat(name, ids, listener)
        }
    }

    private fun showError(message: String?) {
        AlertDialog.Builder(this)
            .setTitle(R.string.error_title)
            .setMessage(message ?: getString(R.string.error_generic_message))
            .setPositiveButton(R.string.ok, null)
            .show()
    }
}

/*
 * Fetches a startup message from StartupMessageService on a background coroutine and keeps it only
 * when its id, blocking flag, title and description are all present. It then switches to the main
 * context and tells the UI through local broadcasts. A complete message is serialized to JSON with
 * Gson. It goes out under the update action when the check is forced, or under the new-message
 * action only when its id is above the one stored in shared preferences. A missing or incomplete
 * message, or one that fails to serialize, sends a dismiss broadcast instead.
 */
package cc.join.join_cycling.classes.managers.dataProviders

import android.content.Intent
import android.content.SharedPreferences
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cc.join.backend.services.StartupMessageService
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.models.config.StartupMessage
import cc.join.logging.logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/**
 * Fetching runs in coroutineContext and broadcasting in mainCoroutineContext; both are constructor
 * parameters, so callers can supply other dispatchers.
 */
class DefaultStartupMessageHelper(
    private val service: StartupMessageService,
    private val localBroadcastManager: LocalBroadcastManager,
    private val sharedPreferences: SharedPreferences,
    private val mainCoroutineContext: CoroutineContext = Dispatchers.Main,
    coroutineContext: CoroutineContext = Dispatchers.IO,
) : StartupMessageHelper {

    /**
     * Action names of the three local broadcasts, plus the extra key under which the message JSON
     * is attached to the new and update broadcasts.
     */
    companion object {
        const val STARTUP_MESSAGE = "startupMessage"
        const val UPDATE_STARTUP_MESSAGE = "updateStartupMessageLB"
        const val NEW_STARTUP_MESSAGE = "newStartupMessageLB"
        const val DISMISS_STARTUP_MESSAGE = "dismissStartupMessageLB"
    }

    /**
     * Built once from the fetch context; each checkStartupMessage call launches an independent
     * fetch in it, so overlapping calls may broadcast in either order.
     */
    private val coroutineScope = CoroutineScope(coroutineContext)

    override fun checkStartupMessage(force: Boolean) {
         coroutineScope.launch {
            // A message is only usable when all of its required fields are present
            val startupMessage = service.fetchStartupMessage().getOrNull()?.let {
                // Each ?: return@let null makes the whole let yield null; for example, a message
                // with a title but no id becomes null and leads to a dismiss, while a missing
                // action is allowed.
                val id = it.id ?: return@let null
                val isBlocking = it.isBlocking ?: return@let null
                val title = it.title ?: return@let null
                val description = it.description ?: return@let null
                StartupMessage(
                    id,
                    isBlocking,
                    title,
                    description,
                    it.action?.toAction(),
                )
            }
            withContext(mainCoroutineContext) {
                // A failed fetch and an incomplete message both arrive here as null and both
                // dismiss; force only matters for complete messages.
                when (startupMessage) {
                    null -> dismissStartupMessage()
                    else -> dispatchStartupMessage(startupMessage, force)
                }
            }
        }
    }

    private fun dispatchStartupMessage(startupMessage: StartupMessage?, force: Boolean) {
        if (startupMessage != null) {
            if (force) {
                updateStartupMessage(startupMessage)
            } else {
                showStartupMessage(startupMessage)
            }
        }
    }

    private fun showStartupMessage(startupMessage: StartupMessage) {
        val oldId = sharedPreferences.getInt(
            "sharedPreferencesStartupMessageID",
            -1
        )
        // Shows only messages newer than the stored ID. With nothing stored the default is -1, so
        // any id of 0 or more passes, while id 5 against a stored 5 is skipped.
        if (startupMessage.id > oldId) {
            val json = try {
                val gson = GsonHelper.buildSerializerGson()
                gson.toJson(startupMessage)
            } catch (ex: Exception) {
                logger.logErrorWithThrowable(
                    tag = "StartupMessageHelper",
                    throwable = ex,
                    message = "Could not serialize startup message on showStartupMessageIfNeeded"
                )
                // A message that cannot be serialized is dismissed and no new-message broadcast is
                // sent.
                dismissStartupMessage()
                return
            }
            val intent = Intent(NEW_STARTUP_MESSAGE).apply {
                putExtra(STARTUP_MESSAGE, json)
            }
            localBroadcastManager.sendBroadcast(intent)
        }
    }

    /**
     * Maps the API action to the model's action by its title and url.
     */
    private fun StartupMessageService.ApiAction.toAction() =
        StartupMessage.Action(title, url)

    /**
     * Forced path: sends the message without comparing its id to the stored one, under the update
     * action instead of the new-message action.
     */
    private fun updateStartupMessage(startupMessage: StartupMessage) {
        val json = try {
            val gson = GsonHelper.buildSerializerGson()
            gson.toJson(startupMessage)
        } catch (ex: Exception) {
            logger.logErrorWithThrowable(
                tag = "StartupMessageHelper",
                throwable = ex,
                message = "Could not serialize startup message on updateStartupMessage"
            )
            dismissStartupMessage()
            return
        }
        val intent = Intent(UPDATE_STARTUP_MESSAGE).apply {
            putExtra(STARTUP_MESSAGE, json)
        }
        localBroadcastManager.sendBroadcast(intent)

    }

    /**
     * Carries no extra, since dismissing needs no message data.
     */
    private fun dismissStartupMessage() {
        val intent = Intent(DISMISS_STARTUP_MESSAGE)
        localBroadcastManager.sendBroadcast(intent)
    }
}

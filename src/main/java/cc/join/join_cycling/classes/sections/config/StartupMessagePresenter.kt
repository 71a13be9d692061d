/*
 * Drives a startup message screen by holding the current StartupMessage, filling it from local
 * broadcasts or a saved Bundle, and answering the view's queries for title, body and action.
 * Opening the action prefers a Chrome custom tab, which bindService prepares ahead of time;
 * otherwise it pushes an in-app web view fragment. The receivers registered at construction stay
 * live until unregisterReceivers, which also drops the custom tabs binding.
 */
package cc.join.join_cycling.classes.sections.config

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle

import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.PreferenceManager

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.models.config.StartupMessage
import cc.join.join_cycling.classes.sections.common.webViewContainer.WebViewContainerFragment

/**
 * startupMessage may start null; every getter then returns its empty default, and dismiss does
 * nothing.
 */
class StartupMessagePresenter(
    private val mInterface: StartupMessageInterface,
    private val localBroadcastManager: LocalBroadcastManager,
    private var startupMessage: StartupMessage? = null
): RestorableInterface {

    /**
     * Set only after the custom tabs service connects and cleared on disconnect; while it is null,
     * openAction uses the web view fallback.
     */
    private var customTabsIntent: CustomTabsIntent? = null
    /**
     * Held only when binding succeeded, so unbinding is attempted only for a live connection.
     */
    private var customTabsConnection: CustomTabsServiceConnection? = null

    private val messageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A broadcast without the extra is ignored, while one whose JSON fails to parse clears
            // the message to null before the views refresh.
            val json = intent.getStringExtra("startupMessage") ?: return
            val gson = GsonHelper.buildDeserializerGson()
            startupMessage = try{ gson.fromJson(json, StartupMessage::class.java) } catch (e: Exception) { null}

            mInterface.refreshViews()
        }
    }
    /**
     * Any dismiss broadcast closes the host without recording the message id.
     */
    private val dismissReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            mInterface.finishHostActivity()
        }
    }

    init {
        // These stay registered for the presenter's whole life, and unregisterReceivers must run
        // before it is dropped or the manager keeps both receivers.
        localBroadcastManager.registerReceiver(messageReceiver, IntentFilter("updateStartupMessageLB"))
        localBroadcastManager.registerReceiver(dismissReceiver, IntentFilter("dismissStartupMessageLB"))
    }

    private fun unbindCustomTabsService() {
        customTabsConnection?.let { JOINApplication.instance.unbindService(it) }
        customTabsConnection = null
    }

    private fun bindCustomTabsService() {
        // Drops any earlier connection first, so repeated bindService calls hold at most one
        // binding.
        unbindCustomTabsService()
        if(!isChromeAvailable()) return

        val connection = object : CustomTabsServiceConnection() {
            override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) {
                client.warmup(0)

                val builder = CustomTabsIntent.Builder()
                // A default-built intent with no toolbar customisation.
                customTabsIntent = builder.build()
            }

            override fun onServiceDisconnected(name: ComponentName) {
                customTabsIntent = null
            }
        }
        // The connection is kept only if the bind call reported success.
        if (CustomTabsClient.bindCustomTabsService(JOINApplication.instance, "com.android.chrome", connection)) {
            customTabsConnection = connection
        }
    }

    private fun saveStartupMessageId() {
        // With no message there is no id to record, and the host stays open.
        startupMessage ?: return

        val preferences = PreferenceManager.getDefaultSharedPreferences(JOINApplication.instance)
        preferences.edit().apply {
            putInt("sharedPreferencesStartupMessageID", startupMessage!!.id)
            apply()
        }
        // Persisting the id always ends the screen.
        mInterface.finishHostActivity()
    }

    private fun isMandatory(): Boolean {
        return startupMessage?.isBlocking ?: false
    }

    private fun isChromeAvailable(): Boolean {
        // Asks the package manager whether Chrome exposes the custom tabs service; only Chrome is
        // checked, so no other browser is ever bound.
        val intent =  Intent("android.support.customtabs.action.CustomTabsService")
        intent.setPackage("com.android.chrome")
        val resolveInfoList = JOINApplication.instance.packageManager.queryIntentServices(intent, 0)
        return resolveInfoList.isNotEmpty()
    }

    fun openAction() {
        // A missing message, action or url ends here, and the next check also drops a blank url
        // such as one made only of spaces.
        val url = startupMessage?.action?.url ?: return

        if(url.isBlank()) return

        // Copied to a local so the null check still holds if the connection callback changes the
        // field.
        val customTabsIntent = customTabsIntent

        if(customTabsIntent != null) {
            val context = mInterface.getHostContext()
            // A missing host context also falls through to the web view.
            if (context != null) {
                customTabsIntent.launchUrl(context, Uri.parse(url))
                return
            }
        }

        // Falls back to the in-app web view when no custom tab can be launched
        val fragment = WebViewContainerFragment.create(url)
        mInterface.pushFragment(fragment)
    }

    fun dismiss() {
        // Unlike saveIfNotMandatory, this records the id even for a blocking message.
        saveStartupMessageId()
    }

    fun getActionLabel(): String? {
        return startupMessage?.action?.title
    }

    fun getMessageTitle(): String {
        return startupMessage?.title ?: ""
    }

    fun hasAction(): Boolean {
        return startupMessage?.action != null
    }

    fun isDismissible(): Boolean {
        // With no message the screen counts as not dismissible, while isMandatory treats the same
        // case as not mandatory.
        val message = startupMessage ?: return false
        return !message.isBlocking
    }

    fun getMessageBody(): String {
        return startupMessage?.description ?: ""
    }

    fun saveIfNotMandatory() {
        if(!isMandatory()) {
            saveStartupMessageId()
        }
    }

    override fun restoreState(savedInstanceState: Bundle) {
        val json = savedInstanceState.getString("startupMessageKey", "")
        val gson = GsonHelper.buildDeserializerGson()
        // JSON that fails to parse leaves the message null.
        startupMessage = try{ gson.fromJson(json, StartupMessage::class.java) } catch (e: Exception) { null}
    }

    override fun saveState(outState: Bundle) {
        val gson = GsonHelper.buildSerializerGson()
        val json = try {
            // The current message is serialized even when it is null.
            gson.toJson(startupMessage)
        } catch (e: Exception) {
            null
        }

        // A message that failed to serialize is written as null.
        outState?.putString("startupMessageKey", json)
    }

    fun unregisterReceivers() {
        localBroadcastManager.unregisterReceiver(messageReceiver)
        localBroadcastManager.unregisterReceiver(dismissReceiver)
        // Also releases the custom tabs binding, making this the single teardown call.
        unbindCustomTabsService()
    }

    fun setLightStatusBar() {
        mInterface.setLightStatusBar()
    }

    fun bindService() {
        // Must run before openAction for the custom tab path to work, since the intent only
        // arrives later through the connection callback.
        bindCustomTabsService()
    }

    fun showMessageView() {
        mInterface.setupViews()
    }
}

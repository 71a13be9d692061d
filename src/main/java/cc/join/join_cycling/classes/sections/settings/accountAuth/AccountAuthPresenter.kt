package cc.join.join_cycling.classes.sections.settings.accountAuth

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.managers.dataProviders.DefaultUserDataProvider
import org.json.JSONException
import org.json.JSONObject

/**
 * Base presenter for account authentication flows.
 * Handles Chrome Custom Tabs detection and fallback to WebView.
 * Subclasses provide details such as auth URL, layouts, and success/failure handling.
 */
abstract class AccountAuthPresenter(private val view: AccountAuthInterface?) {
    companion object

    // region Abstract properties - must be implemented by subclasses
    @StringRes
    abstract fun getTitleRes(): Int

    @DrawableRes
    abstract fun getIconRes(): Int

    @StringRes
    abstract fun getStatusTextRes(): Int

    @LayoutRes
    abstract fun getContentLayoutRes(): Int

    @LayoutRes
    abstract fun getSuccessLayout(): Int

    /**
     * Shared by every subclass, unlike successLayout, which each subclass defines.
     */
    val failureLayout: Int = R.layout.account_auth_failure

    /** URL requested to obtain the authorization location. */
    abstract fun getAuthUrl(): String

    /** Path endings of the provider's success and failure redirects. */
    protected abstract val successPath: String
    protected abstract val failurePath: String

    // endregion

    private var authSucceeded = false
    /**
     * Success clears authFailed, but failure never clears authSucceeded. After a success, connect
     * always finishes the screen.
     */
    private var authFailed = false

    // region WebView configuration
    /** WebView client that detects success/failure redirects. */
    val webViewClient: WebViewClient? = AuthWebviewClient()
    // endregion

    // region Custom Tabs
    private var customTabsIntent: CustomTabsIntent? = null
    private var customTabsConnection: CustomTabsServiceConnection? = null
    // endregion

    // region Broadcast receiver management
    private val successReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            onAuthSuccess()
        }
    }

    private val failureReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            onAuthFailure()
        }
    }

    /**
     * Registering in init means every instance keeps receiving results until unbindReceivers is
     * called, so each created presenter must be unbound.
     */
    init {
        // Register local broadcast receivers for auth result communication
        LocalBroadcastManager.getInstance(JOINApplication.appContext)
            .registerReceiver(successReceiver, IntentFilter("accountAuthSuccessLB"))
        LocalBroadcastManager.getInstance(JOINApplication.appContext)
            .registerReceiver(failureReceiver, IntentFilter("accountAuthFailureLB"))
    }

    // endregion

    // region Chrome Custom Tabs helpers

    /**
     * Checks if Chrome is available and can be used for Custom Tabs.
     * Uses the classical Android approach with CustomTabsService action intent query.
     * @return true if Chrome can be used, false otherwise
     */
    private fun isChromeAvailable(): Boolean {
        // Only Chrome's own Custom Tabs service counts. Other browsers offering it are ignored and
        // the WebView is used instead.
        val serviceIntent = Intent("android.support.customtabs.action.CustomTabsService").apply {
            setPackage("com.android.chrome")
        }
        val resolveInfoList = JOINApplication.appContext.packageManager
            .queryIntentServices(serviceIntent, 0)
        return resolveInfoList.isNotEmpty()
    }
    // endregion

    // region View interaction methods - used by fragment for user actions

    /** Finishes the account auth screen with success or cancel result. */
    private fun finishAuth(success: Boolean) {
        // Only a successful finish passes the completion intent to LocalBroadcastManager. Cancel
        // sends nothing before the result reaches the view.
        if (success) {
            val successIntent = Intent("authCompletedSuccessLB")
            LocalBroadcastManager.getInstance(JOINApplication.appContext)
                .sendBroadcast(successIntent)
        }
        view?.finishWithResult(if (success) Activity.RESULT_OK else Activity.RESULT_CANCELED)
    }

    /** Handles user cancel action, finishing with a cancel result. */
    fun cancel() {
        finishAuth(false)
    }

    /** Handles user-initiated connect action. Launches Custom Tabs or shows the fragment WebView. */
    fun connect() {
        // Once authorized, tapping connect finishes the screen with success instead of requesting
        // a new location.
        if (authSucceeded) {
            finishAuth(true)
            return
        }

        // Without an attached activity nothing is requested.
        val context = view?.activityContext ?: return

        DefaultUserDataProvider().getAuthorizedUrl(getAuthUrl(), object : OnResponseReceivedListener {
            /** Opens the returned location or shows an error dialog. */
            override fun onResponseReceived(response: Any?, anError: RestError?) {
                if (anError != null) {
                    view?.showErrorDialog(
                        JOINApplication.appContext.getString(R.string.error_title),
                        JOINApplication.appContext.getString(R.string.error_message)
                    )
                    return
                }

                // A malformed JSON string yields null here and leads to the error dialog instead
                // of an exception.
                val jsonObject = try {
                    JSONObject(response as? String)
                } catch (_: JSONException) {
                    null
                }

                // The response must carry a "location" field. If it is absent or the JSON failed
                // to parse, the error dialog is shown.
                val authorizedUrl = jsonObject?.optString("location", null)
                if (authorizedUrl != null) {
                    // Custom Tabs are used only after the service connection has set the intent.
                    // Otherwise the page opens in the fragment's WebView.
                    if (customTabsIntent != null) {
                        customTabsIntent?.run {
                            this.launchUrl(context, Uri.parse(authorizedUrl))
                        }
                    } else {
                        view?.showWebPage(authorizedUrl)
                    }
                } else {
                    view?.showErrorDialog(
                        JOINApplication.appContext.getString(R.string.error_title),
                        JOINApplication.appContext.getString(R.string.error_message)
                    )
                }
            }
        })
    }
    // endregion

    // region Custom Tabs lifecycle management

    /**
     * Starts connection to Chrome Custom Tabs.
     * Checks for Chrome availability first to avoid unnecessary connection attempts.
     */
    fun bindCustomTabsService() {
        // Only attempt connection if Chrome is available
        if (!isChromeAvailable() || customTabsConnection != null) {
            return
        }

        val connection =
            object : CustomTabsServiceConnection() {
                /**
                 * Handles custom tabs service connected.
                 */
                override fun onCustomTabsServiceConnected(componentName: ComponentName, client: CustomTabsClient) {
                    // Warm up Chrome for faster launches
                    client.warmup(0L)

                    // Create CustomTabsIntent
                    val builder = CustomTabsIntent.Builder()
                    customTabsIntent = builder.build()
                }

                /**
                 * Handles custom tabs service disconnected.
                 */
                override fun onServiceDisconnected(name: ComponentName) {
                    // Clearing the intent sends later connects to the WebView fallback.
                    customTabsIntent = null
                }
            }
        if (CustomTabsClient.bindCustomTabsService(JOINApplication.appContext, "com.android.chrome", connection)) {
            customTabsConnection = connection
        }
    }
    // endregion

    // region WebView management - used by fragment for fallback WebView display

    /**
     * WebView client detecting success/failure redirects.
     */
    private inner class AuthWebviewClient : WebViewClient() {
        /**
         * Intercepts WebView navigation to detect success/failure redirects.
         * @param view The WebView instance
         * @param url The URL being navigated to
         * @return false to allow normal navigation
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
            url?.let {
                // A URL ending in the provider's success or failure path fires the matching handler,
                // yet navigation still continues because false is returned either way.
                handleRedirect(it, successPath, failurePath)
            }
            return false // Allow normal navigation
        }
    }
    // endregion

    // region Abstract success/failure handling - must be implemented by subclasses

    /** Handles a successful authorization. */
    abstract fun handleSuccess()
    // endregion

    // region Common success/failure handling

    /**
     * Common success handler - updates the view and calls the subclass handler
     */
    protected fun onAuthSuccess() {
        // The view switches to the success layout before the subclass handler runs.
        authFailed = false
        authSucceeded = true

        // Show success view
        view?.showSuccessView()

        // Provide subclass handling
        handleSuccess()
    }

    /** Returns true when the authorization flow has completed successfully. */
    protected fun isAuthSucceeded(): Boolean = authSucceeded

    /** Returns true when the authorization flow has completed with a failure. */
    protected fun isAuthFailed(): Boolean = authFailed

    /** Common failure handler - updates the view */
    protected fun onAuthFailure() {
        // authSucceeded is left as is, so a failure after a success still lets connect finish with
        // success.
        authFailed = true
        view?.showFailureView()
    }
    // endregion

    // region Utility methods

    /** Detects redirect patterns and triggers success/failure handlers */
    protected fun handleRedirect(url: String, successSuffix: String, failureSuffix: String): Boolean {
        // The suffix must be at the very end, so a trailing slash or query string does not match.
        // Success is checked before failure.
        return when {
            url.endsWith(successSuffix) -> {
                onAuthSuccess()
                true
            }
            url.endsWith(failureSuffix) -> {
                onAuthFailure()
                true
            }
            else -> false
        }
    }
    // endregion

    // region Cleanup

    /** Unregisters broadcast receivers and unbinds the Custom Tabs service to prevent leaks. */
    fun unbindReceivers() {
        // Called from the fragment's onDestroy. It must run once for every presenter instance
        // created.
        LocalBroadcastManager.getInstance(JOINApplication.appContext).unregisterReceiver(successReceiver)
        LocalBroadcastManager.getInstance(JOINApplication.appContext).unregisterReceiver(failureReceiver)
        customTabsConnection?.let { JOINApplication.appContext.unbindService(it) }
        customTabsConnection = null
        customTabsIntent = null
    }
    // endregion
}

/*
 * Decides the subscription screen's texts, colors and visibilities from DefaultSessionManager, and
 * handles its subscribe and back actions. The view pulls each value through getters during
 * updateView. The presenter itself keeps only a formatted expiry date and a flag marking that the
 * user was sent off to manage a subscription. A local broadcast reloads the date and redraws the
 * view when the subscription status changes. A click either opens the subscriptions screen for a
 * result or sends the user to a platform URL or the Play Store subscriptions page.
 */
package cc.join.join_cycling.classes.sections.settings.subscription

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle

import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.extensions.formatFullDate
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.managers.dataProviders.DefaultSubscriptionsDataProvider
import cc.join.join_cycling.classes.managers.session.DefaultSessionManager
import cc.join.join_cycling.classes.models.subscriptions.Subscription

import java.text.SimpleDateFormat
import java.util.Locale

class SubscriptionSettingsPresenter(private val view: SubscriptionSettingsInterface?) :
    RestorableInterface {
    /**
     * Filled by loadExpiryDate. It stays empty while no subscription reference is known, and
     * becomes "-" when the reference does not parse.
     */
    private var expiryDate: String = ""
    /**
     * Set by beginSubscription. Cleared when the status request in onResume answers, with or
     * without an error.
     */
    private var subscribing: Boolean = false
    private val statusReceiver = object : BroadcastReceiver() {
        // With a null view, only the expiry date is reloaded.
        override fun onReceive(context: Context?, intent: Intent?) {
            loadExpiryDate()
            view?.updateView()
        }
    }

    init {
        LocalBroadcastManager
            .getInstance(JOINApplication.getAppContext())
            .registerReceiver(statusReceiver, IntentFilter("smartTrainingSubscriptionStatusChangedLB"))
        // Loaded at once so that the first updateView already has the date.
        loadExpiryDate()
    }

    fun onSubscribeClick() {
        // With an active subscription the button reads manage subscription and leads outside the
        // app. Otherwise it reads subscribe and opens the subscriptions screen.
        if (DefaultSessionManager.isSubscriptionActive) {
            beginSubscription()
        } else {
            openContainerForResult()
        }
    }

    fun showSubscribeResult() {
        view?.showMessage(JOINApplication.getAppContext().getString(R.string.subscribe_succeed_for_follow))
    }

    fun onBackClick() {
        view?.popBackStack()
    }

    fun getStatusText(): String {
        // Empty without an active subscription. Otherwise the renewable flag chooses between the
        // renew and cancel wording.
        return DefaultSessionManager
            .takeIf { it.isSubscriptionActive }
            ?.let { manager ->
                val label = if (manager.isSubscriptionRenewable) R.string.status_active_renew else R.string.status_active_cancel
                JOINApplication.getAppContext().getString(label)
            }
            .orEmpty()
    }

    fun getExpiryText(): String {
        // A stored date is hidden once the subscription is no longer active.
        return expiryDate.takeIf { DefaultSessionManager.isSubscriptionActive }.orEmpty()
    }

    fun isSessionActive(): Boolean = DefaultSessionManager.isSubscriptionActive

    // Without an active subscription the subscribe button is always offered
    fun canManageSubscription(): Boolean =
        !DefaultSessionManager.isSubscriptionActive ||
            DefaultSessionManager.currentSubscription_
                ?.platformDetails
                ?.platform
                ?.isPaid() == true

    fun isSignedOut(): Boolean = !DefaultSessionManager.isSubscriptionActive

    fun getStatusColor(): Int {
        val colorRes = if (DefaultSessionManager.isSubscriptionActive) R.color.blue_3 else R.color.red_primary_color
        return ContextCompat.getColor(JOINApplication.getAppContext(), colorRes)
    }

    fun getTitle(): String {
        val titleRes = if (DefaultSessionManager.isSubscriptionActive) R.string.active else R.string.inactive
        return JOINApplication.getAppContext().getString(titleRes)
    }

    override fun saveState(outState: Bundle) {
    }

    override fun restoreState(savedInstanceState: Bundle) {
    }

    fun getActionLabel(): String {
        val labelRes = if (DefaultSessionManager.isSubscriptionActive) R.string.manage_subscription else R.string.subscribe
        return JOINApplication.getAppContext().getString(labelRes)
    }

    fun getHintText(): String =
        if (!DefaultSessionManager.isSubscriptionActive) {
            JOINApplication.getAppContext().getString(R.string.subscribes_smart_training_description)
        } else {
            ""
        }

    fun releaseView() {
        view?.clearViews()
    }

    fun onResume() {
        // showLoading and updateView run on every resume.
        view?.apply {
            showLoading()
            updateView()
        }
        // Only the flag is reset on the answer; the response content is not read here.
        if (subscribing) {
            DefaultSubscriptionsDataProvider()
                .getSubscriptionStatus(object : OnResponseReceivedListener {
                    override fun onResponseReceived(data: Any?, error: RestError?) {
                        subscribing = false
                    }
                })
        }
    }

    fun onViewReady() {
        view?.setupViews()
    }

    private fun beginSubscription() {
        subscribing = true
        // Also true when no platform is known, so a missing subscription record takes the platform
        // URL route.
        if (isStoreSubscription()) {
            fetchPlatformDetails()
        } else {
            openPlayStoreSubscriptions()
        }
    }

    private fun fetchPlatformDetails() {
        // The button and progress bar stay in this state until the response arrives. Both are
        // restored on any answer, errors included.
        view?.setButtonEnabled(false)
        view?.setProgressVisible(true)
        DefaultSubscriptionsDataProvider().getSubscriptions(object : OnResponseReceivedListener {
            override fun onResponseReceived(data: Any?, error: RestError?) {
                view?.setButtonEnabled(true)
                view?.setProgressVisible(false)
                (data as? Subscription.PlatformDetails)?.platformUrl?.let {
                    launchUrl(it)
                }
            }
        })
    }

    private fun openPlayStoreSubscriptions() {
        // A missing id gives an empty sku parameter rather than a failure.
        val subscriptionId = DefaultSessionManager.subscriptionId.orEmpty()
        val uri = Uri.parse("https://play.google.com/store/account/subscriptions?sku=$subscriptionId&package=cc.join.cycling")
        view?.startActivityIfResolvable(Intent(Intent.ACTION_VIEW, uri))
    }

    private fun launchUrl(url: String) {
        url.takeIf { it.isNotEmpty() }?.let {
            view?.startActivityIfResolvable(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }

    private fun isStoreSubscription(): Boolean {
        val platform = DefaultSessionManager.currentSubscription_
            ?.platformDetails
            ?.platform
        // Example: GOOGLE or OTHER gives false, while any other platform, or null, gives true.
        return platform != Subscription.Platform.GOOGLE && platform != Subscription.Platform.OTHER
    }

    private fun loadExpiryDate() {
        // Without a reference, the previous expiryDate is kept.
        DefaultSessionManager.subscriptionReference?.let {
            val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            // A parse failure yields null, which is shown as "-".
            val parsedDate = runCatching { format.parse(it) }.getOrNull()
            expiryDate = parsedDate?.formatFullDate ?: "-"
        }
    }

    /**
     * True when isStoreSubscription holds and either no subscription is active or the platform
     * reports isPaid.
     */
    fun showFooter(): Boolean = isStoreSubscription() && canManageSubscription()

    private fun openContainerForResult() {
        // Does nothing when createContainerIntent returns null. The request code is the one the
        // fragment's onActivityResult checks.
        view?.createContainerIntent()?.let {
            view.startActivityForResultIfResolvable(it, SubscriptionSettingsFragment.SUBSCRIPTION_REQUEST_CODE)
        }
    }
}

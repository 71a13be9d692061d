/*
 * Runs the subscription purchase screen and closes it with RESULT_OK once the purchase flow
 * reports completion. On create it registers a local broadcast receiver for the flow-completed
 * action, restores or records a start time, sets the layout and adds the hard paywall fragment.
 * The paywall's view model is built through the lazy factory, which passes in the shared
 * subscription info provider and a listener. The listener logs time on page when subscribe is
 * tapped and, on dismiss, pushes the overview fragment with the product details the provider
 * cached. onDestroy unregisters the receiver.
 */
package cc.join.join_cycling.classes.sections.subscriptions

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cc.join.analytics.PaywallEvents
import cc.join.analytics.PaywallKeys
import cc.join.analytics.manager
import cc.join.features.base.BaseActivity
import cc.join.features.base.BaseFragment
import cc.join.features.paywall.hard.HardPaywallFragment
import cc.join.features.paywall.hard.HardPaywallViewModel
import cc.join.features.paywall.hard.HardPaywallViewModelProviderFactory
import cc.join.join_cycling.R
import cc.join.join_cycling.getJoinApplicationFromContext
import cc.join.join_cycling.classes.sections.subscriptions.overview.PlayStoreSubscriptionInfoProvider
import cc.join.join_cycling.classes.sections.subscriptions.overview.SubscriptionsOverviewFragment
import cc.join.join_cycling.viewmodelproviders.JoinViewModelProviderFactory
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Hosts the hard paywall and the subscriptions overview, and finishes once the
 * subscription flow has completed.
 */
class SubscriptionsContainerActivity : BaseActivity() {

    companion object

    /**
     * Shared by the paywall view model and the dismiss listener, so product details cached by a
     * fetch are visible to onDismissRequested.
     */
    private val subscriptionInfoProvider = PlayStoreSubscriptionInfoProvider(this)

    /**
     * Lazy so that application is read only when the factory is first requested, after the
     * activity is attached.
     */
    private val viewModelProviderFactory by lazy {
        val joinApplication = application.getJoinApplicationFromContext()
        JoinViewModelProviderFactory(joinApplication) { factories, _ ->
            factories.add(HardPaywallViewModelProviderFactory(subscriptionInfoProvider, HardPaywallViewModelListener()))
        }
    }

    /**
     * Tracks the registered receiver so updateCompletionReceiver can unregister it before
     * replacing it.
     */
    private var subscriptionCompletedReceiver: BroadcastReceiver? = null

    /**
     * Epoch milliseconds when the paywall was first shown; saved across recreation so time on page
     * counts from the first creation.
     */
    private var startTime: Long? = null

    override fun getCurrentFragment(): BaseFragment? =
        this.supportFragmentManager.findFragmentById(R.id.y8) as? BaseFragment

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = viewModelProviderFactory

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        updateCompletionReceiver(SubscriptionCompletedBroadcastReceiver())

        // The elvis applies only when there is no saved bundle; a bundle without the key yields 0.
        startTime = savedInstanceState?.getLong("startTimeKey") ?: System.currentTimeMillis()

        setContentView(R.layout.n)

        showHardPaywall()
    }

    override val coordinatorLayout: CoordinatorLayout
        get() = findViewById(R.id.se)

    override fun onDestroy() {
        updateCompletionReceiver(null)

        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Skipped while startTime is null, which happens only before onCreate assigns it.
        startTime?.let { outState.putLong("startTimeKey", it) }
    }

    /**
     * Unregisters any previous receiver before registering the new one, so at most one is
     * registered; passing null only clears it.
     */
    private fun updateCompletionReceiver(newReceiver: BroadcastReceiver?) {
        subscriptionCompletedReceiver?.let {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(it)
        }

        if (newReceiver != null) {
            LocalBroadcastManager.getInstance(this).registerReceiver(
                newReceiver,
                IntentFilter("smartTrainingSubscriptionFlowCompletedLB")
            )
        }

        subscriptionCompletedReceiver = newReceiver
    }

    private fun showHardPaywall() {
        // The back stack is restored after recreation, so a non-empty stack means a fragment is
        // already shown and a second paywall is not stacked.
        if (supportFragmentManager.backStackEntryCount == 0) {
            val fragment = HardPaywallFragment.newInstance()
            val ft = supportFragmentManager.beginTransaction()
            ft.add(R.id.y8, fragment)
            ft.addToBackStack(fragment.javaClass.name)
            ft.commit()
        }
    }

    private inner class HardPaywallViewModelListener : HardPaywallViewModel.Events {
        override fun onSubscribeClicked() {
            // Example: startTime 1,000,000 and tap at 1,095,400 gives 95,400 ms, logged as "95"; a
            // null startTime subtracts 0.
            manager.trackEvent(
                PaywallEvents.HardPaywallPageClosed,
                PaywallKeys.TimeOnPageSec to (System.currentTimeMillis() - (startTime ?: 0L))
                    .toDuration(DurationUnit.MILLISECONDS).inWholeSeconds.toString()
            )
        }

        override fun onRestoreClicked() {

        }

        override fun onDismissRequested() {
            // Null until observeSubscriptionInfo has succeeded, so until then a dismiss request
            // does nothing.
            val details = subscriptionInfoProvider.productDetails
            if (details != null) {
                getCurrentFragment()?.pushFragment(
                    SubscriptionsOverviewFragment.newInstance(details)
                )
            }
        }
    }

    private inner class SubscriptionCompletedBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Triggered by the provider's broadcast after an acknowledged purchase and status
            // reload.
            setResult(RESULT_OK)
            finish()
        }
    }

}

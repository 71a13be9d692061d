/*
 * Listens for the local broadcast that ends the subscription flow and reports it to its
 * SubscriptionsContainerInterface as Activity.RESULT_OK. It also supplies the hard paywall as the
 * flow's first fragment. The receiver is registered when the presenter is constructed and stays
 * registered until the owner calls unregisterReceiver.
 */
package cc.join.join_cycling.classes.sections.subscriptions

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cc.join.features.base.BaseFragment
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.features.paywall.hard.HardPaywallFragment

class SubscriptionsContainerPresenter(private val mInterface: SubscriptionsContainerInterface) : RestorableInterface {
    companion object {
        /**
         * Read by BaseFragment.createSubscriptionIntent; sent as its ordinal in "containerTypeKey".
         */
        enum class ContainerType { TRIAL, NO_TRIAL }
    }

    private val completionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Any broadcast with this action counts as success, because the intent's extras are
            // never read.
            mInterface.onSubscriptionFlowCompleted(Activity.RESULT_OK)
        }
    }

    init {
        // The receiver is registered through the application context, so LocalBroadcastManager
        // holds this receiver, and through it mInterface, until unregisterReceiver runs.
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(
                completionReceiver,
                IntentFilter("smartTrainingSubscriptionFlowCompletedLB")
        )
    }

    /**
     * The first screen of the subscription flow: the hard paywall, as SubscriptionsContainerActivity
     * opens it.
     */
    fun createFeaturesFragment(): BaseFragment {
        return HardPaywallFragment.newInstance()
    }

    fun unregisterReceiver() {
        LocalBroadcastManager.getInstance(JOINApplication.appContext).unregisterReceiver(completionReceiver)
    }

    /**
     * There is nothing to keep, because the receiver is registered again whenever a presenter is
     * constructed.
     */
    override fun saveState(outState: Bundle) {
        // noop
    }

    override fun restoreState(savedInstanceState: Bundle) {
        // noop
    }
}

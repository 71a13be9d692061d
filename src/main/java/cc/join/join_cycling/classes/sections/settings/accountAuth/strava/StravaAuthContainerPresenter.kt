/*
 * Connects the Strava container activity to app-wide local broadcasts. Constructing the presenter
 * registers a receiver for "forceLogoutLB" that closes the view. The owner must call
 * unregisterReceiver during teardown, or the registration keeps referencing the view.
 * handleDeepLink turns the path of a returning URI into a generic success or failure broadcast.
 * createFragment supplies the shared auth fragment configured for Strava.
 */
package cc.join.join_cycling.classes.sections.settings.accountAuth.strava

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cc.join.features.base.BaseFragment
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.sections.settings.accountAuth.AccountAuthFragment
import cc.join.join_cycling.classes.sections.settings.accountAuth.ConnectedAccountType

class StravaAuthContainerPresenter(mInterface: StravaAuthContainerInterface) : RestorableInterface {

    // region Members

    private val view = mInterface

    // endregion

    // region Private Members

    private val logoutReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(
            context: Context?,
            intent: Intent?
        ) {
            view?.close()
        }
    }

    /**
     * Registration happens as soon as the activity's field is initialised, before its onCreate
     * runs.
     */
    init {
        LocalBroadcastManager.getInstance(JOINApplication.instance)
            .registerReceiver(logoutReceiver, IntentFilter("forceLogoutLB"))
    }

    // endregion

    // region RestorableInterface

    override fun saveState(outState: Bundle) {
        // Nothing to save
    }

    override fun restoreState(savedInstanceState: Bundle) {
        // Nothing to restore
    }

    // endregion

    // region Public Methods

    fun createFragment(): BaseFragment {
        return AccountAuthFragment.newInstance(ConnectedAccountType.STRAVA)
    }

    /**
     * For example, the path "/strava/success" sends "accountAuthSuccessLB". Because the check uses
     * contains, "/x/strava/failure/y" also matches and sends "accountAuthFailureLB". A null URI,
     * or a null path that orEmpty turns into "", matches neither branch and sends nothing.
     */
    fun handleDeepLink(uri: Uri?) {
        uri?.let {
            val path = uri.path.orEmpty()
            when {
                path.contains("/strava/success") -> {
                    val intent = Intent("accountAuthSuccessLB")
                    LocalBroadcastManager.getInstance(JOINApplication.instance)
                        .sendBroadcast(intent)
                }
                path.contains("/strava/failure") -> {
                    val intent = Intent("accountAuthFailureLB")
                    LocalBroadcastManager.getInstance(JOINApplication.instance)
                        .sendBroadcast(intent)
                }
            }
        }
    }

    /**
     * Balances the registration made in init and is called from the activity's onDestroy.
     */
    fun unregisterReceiver() {
        LocalBroadcastManager.getInstance(JOINApplication.instance)
            .unregisterReceiver(logoutReceiver)
    }

    // endregion
}

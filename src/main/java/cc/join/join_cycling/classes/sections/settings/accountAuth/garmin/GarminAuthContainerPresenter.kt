/*
 * Connects the Garmin auth container to the rest of the app through local broadcasts. Callback
 * deep links become generic auth success or failure broadcasts, and a forced-logout broadcast
 * closes the view. The receiver is registered at construction, so the owner must call unregister,
 * as the activity does in onDestroy. Otherwise it stays registered with the application-wide
 * manager.
 */
package cc.join.join_cycling.classes.sections.settings.accountAuth.garmin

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

class GarminAuthContainerPresenter(private val view: GarminAuthContainerInterface?) : RestorableInterface {

    /**
     * Every "forceLogoutLB" broadcast closes the view, whatever its extras. With a null view it
     * does nothing.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            view?.close()
        }
    }

    init {
        LocalBroadcastManager.getInstance(JOINApplication.instance)
            .registerReceiver(receiver, IntentFilter("forceLogoutLB"))
    }

    fun unregister() {
        LocalBroadcastManager.getInstance(JOINApplication.instance).unregisterReceiver(receiver)
    }

    fun createFragment(): BaseFragment = AccountAuthFragment.newInstance(ConnectedAccountType.GARMIN)

    /**
     * Only a prefix of the URI path is checked, so "/garmin/success/abc" counts as success. A null
     * URI, or a null path treated as "", sends nothing.
     */
    fun handleDeepLink(uri: Uri?) {
        uri?.let {
            val path = uri.path ?: ""

            if (path.startsWith("/garmin/success")) {
                LocalBroadcastManager.getInstance(JOINApplication.instance).sendBroadcast(
                    Intent("accountAuthSuccessLB")
                )
            } else if (path.startsWith("/garmin/failure")) {
                LocalBroadcastManager.getInstance(JOINApplication.instance).sendBroadcast(
                    Intent("accountAuthFailureLB")
                )
            }
        }
    }

    override fun saveState(outState: Bundle) {
    }

    override fun restoreState(savedInstanceState: Bundle) {
    }
}

/*
 * Links the Wahoo auth container screen to local broadcasts within the app. Construction registers
 * a receiver for "forceLogoutLB" that closes the view, so the owner must call unregister when it
 * is destroyed. handleDeepLink turns a returned URI into a generic success or failure broadcast
 * for other listeners to act on.
 */
package cc.join.join_cycling.classes.sections.settings.accountAuth.wahoo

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

class WahooAuthContainerPresenter(view: WahooAuthContainerInterface?) : RestorableInterface {

    /**
     * May be null, in which case a logout broadcast is ignored.
     */
    private val view = view

    // Closes the screen when a forced logout is broadcast
    private val logoutReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            view?.close()
        }
    }

    fun createFragment(): BaseFragment {
        return AccountAuthFragment.newInstance(ConnectedAccountType.WAHOO)
    }

    fun handleDeepLink(uri: Uri?) {
        uri?.let { u ->
            val path = u.path ?: ""
            // Matching is by substring, so a path of "/auth/wahoo/success" sends
            // "accountAuthSuccessLB". Success is tested first, so a path containing both
            // substrings counts as success, and any other path sends nothing.
            when {
                path.contains("/wahoo/success") -> {
                    val intent = Intent("accountAuthSuccessLB")
                    LocalBroadcastManager.getInstance(JOINApplication.instance).sendBroadcast(intent)
                }
                path.contains("/wahoo/failure") -> {
                    val intent = Intent("accountAuthFailureLB")
                    LocalBroadcastManager.getInstance(JOINApplication.instance).sendBroadcast(intent)
                }
            }
        }
    }

    override fun saveState(outState: Bundle) {
        // Nothing to save
    }

    override fun restoreState(savedInstanceState: Bundle) {
        // Nothing to restore
    }

    init {
        // Runs after logoutReceiver is initialised, because property initialisers and init blocks
        // execute in declaration order.
        val mLBM = LocalBroadcastManager.getInstance(JOINApplication.instance)
        mLBM.registerReceiver(logoutReceiver, IntentFilter("forceLogoutLB"))
    }

    fun unregister() {
        LocalBroadcastManager.getInstance(JOINApplication.instance).unregisterReceiver(logoutReceiver)
    }
}

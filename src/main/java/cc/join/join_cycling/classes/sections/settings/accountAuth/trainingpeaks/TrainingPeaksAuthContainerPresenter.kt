/*
 * Connects the TrainingPeaks container activity to app-wide local broadcasts. Constructing the
 * presenter registers a receiver for "forceLogoutLB" that closes the view. unregisterReceiver must
 * be called during teardown to end that registration. handleDeepLink maps the path of a returning
 * URI to a generic success or failure broadcast. createFragment builds the shared auth fragment
 * configured for TrainingPeaks.
 */
package cc.join.join_cycling.classes.sections.settings.accountAuth.trainingpeaks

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

class TrainingPeaksAuthContainerPresenter(view: TrainingPeaksAuthContainerInterface?) : RestorableInterface {

    // region Members

    private val view = view

    // endregion

    // region Private Members

    private val logoutReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(
            context: Context?,
            intent: Intent?
        ) {
            // The view may be null because the constructor accepts null. In that case the logout
            // broadcast closes nothing.
            view?.close()
        }
    }

    /**
     * Registration runs at construction, which happens during the activity's field initialisation.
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
        return AccountAuthFragment.newInstance(ConnectedAccountType.TRAINING_PEAKS)
    }

    /**
     * For example, "/trainingpeaks/failure" sends "accountAuthFailureLB". Matching uses contains,
     * so the segment can appear anywhere in the path. A null URI or null path sends nothing.
     */
    fun handleDeepLink(uri: Uri?) {
        uri?.let {
            val path = uri.path.orEmpty()
            when {
                path.contains("/trainingpeaks/success") -> {
                    val intent = Intent("accountAuthSuccessLB")
                    LocalBroadcastManager.getInstance(JOINApplication.instance)
                        .sendBroadcast(intent)
                }
                path.contains("/trainingpeaks/failure") -> {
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

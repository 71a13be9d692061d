/*
 * Runs the connected-accounts settings screen for Garmin, Strava, TrainingPeaks and Facebook.
 * Turning a switch on starts that account's sign-in flow. Turning it off records the account in
 * switchAccountInProgress and shows a confirmation alert. A positive answer sends the matching
 * disconnect request, and a negative answer turns the switch back on. Local broadcasts tie the
 * flows together: receivers registered at construction re-read SessionManager and set the switch,
 * and each successful disconnect sends the same broadcast. onFragmentDestroy must be called to
 * unregister the receivers, and saveInstance/loadFromBundle keep the pending account across
 * recreation.
 */
package cc.join.join_cycling.classes.sections.settings.connectedAccounts

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.OnResponseReceivedListener
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.managers.dataProviders.SignInDataProvider
import cc.join.join_cycling.classes.managers.dataProviders.UserDataProvider
import cc.join.join_cycling.classes.managers.session.SessionManager
import cc.join.join_cycling.classes.models.error.RestError
import cc.join.join_cycling.classes.sections.settings.accountAuth.AccountAuthFragment
import cc.join.join_cycling.classes.sections.settings.accountAuth.ConnectedAccountType
import cc.join.join_cycling.classes.sections.settings.accountAuth.garmin.GarminAuthContainerActivity
import cc.join.join_cycling.classes.sections.settings.accountAuth.strava.StravaAuthContainerActivity
import cc.join.join_cycling.classes.sections.settings.accountAuth.trainingpeaks.TrainingPeaksAuthContainerActivity

/**
 * Every view call goes through mInterface?, so a null view turns those calls into no-ops while
 * requests and broadcasts still run.
 */
class ConnectedAccountsPresenter(private var mInterface: ConnectedAccountsInterface?): RestorableInterface {

    companion object {
        /**
         * Bundle key under which the pending account is stored as its enum ordinal.
         */
        private const val ACCOUNT_IN_PROGRESS_KEY = "accountInProgressKey"
    }

    /**
     * Account whose switch the user last changed, set on both connect and disconnect. The alert
     * handlers read it, and only the negative handler clears it; null means nothing is pending.
     */
    private var switchAccountInProgress: ConnectedAccountType? = null

    /**
     * Each receiver ignores the intent's contents and re-reads SessionManager, so the switch shows
     * the stored state. That state may come from an auth flow or from this presenter's own
     * disconnect broadcast.
     */
    private val authGarminDoneReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            mInterface?.enableSwitch(isGarminConnected(), ConnectedAccountType.GARMIN)
        }
    }

    private val authStravaDoneReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            mInterface?.enableSwitch(isStravaConnected(), ConnectedAccountType.STRAVA)
        }
    }

    private val authTrainingPeaksDoneReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            mInterface?.enableSwitch(isTrainingPeaksConnected(), ConnectedAccountType.TRAINING_PEAKS)
        }
    }

    private val authFacebookDoneReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            mInterface?.enableSwitch(isFacebookConnected(), ConnectedAccountType.FACEBOOK)
        }
    }

    /**
     * Registered on the application context once per presenter, so the receivers stay active until
     * onFragmentDestroy unregisters them. Until then they keep calling the view.
     */
    init {
        LocalBroadcastManager.getInstance(JOINApplication.appContext)
                .registerReceiver(authGarminDoneReceiver, IntentFilter("garminAuthLB"))

        LocalBroadcastManager.getInstance(JOINApplication.appContext)
                .registerReceiver(authStravaDoneReceiver, IntentFilter("stravaAuthLB"))

        LocalBroadcastManager.getInstance(JOINApplication.appContext)
                .registerReceiver(authTrainingPeaksDoneReceiver, IntentFilter("trainingPeaksAuthLB"))

        LocalBroadcastManager.getInstance(JOINApplication.appContext)
                .registerReceiver(authFacebookDoneReceiver, IntentFilter("facebookAuthLB"))
    }

    /**
     * These four checks only delegate to SessionManager; the receivers use them to decide the
     * switch state.
     */
    fun isGarminConnected(): Boolean { return SessionManager.isGarminConnected() }

    fun isStravaConnected(): Boolean { return SessionManager.isStravaConnected() }

    fun isTrainingPeaksConnected(): Boolean { return SessionManager.isTrainingPeaksConnected() }

    fun isFacebookConnected(): Boolean { return SessionManager.isFacebookConnected() }

    fun backAction() {
        mInterface?.popFragment()
    }

    /**
     * Counterpart of init: removes the same four receiver instances and must run once when the
     * fragment goes away.
     */
    fun onFragmentDestroy() {
        LocalBroadcastManager.getInstance(JOINApplication.appContext).unregisterReceiver(authGarminDoneReceiver)
        LocalBroadcastManager.getInstance(JOINApplication.appContext).unregisterReceiver(authStravaDoneReceiver)
        LocalBroadcastManager.getInstance(JOINApplication.appContext).unregisterReceiver(authTrainingPeaksDoneReceiver)
        LocalBroadcastManager.getInstance(JOINApplication.appContext).unregisterReceiver(authFacebookDoneReceiver)
    }

    /**
     * Turning the switch on opens the Garmin auth activity, and the switch is corrected later only
     * when "garminAuthLB" is broadcast. Turning it off only asks for confirmation; nothing is
     * disconnected yet.
     */
    fun switchGarminAction(isChecked: Boolean) {
        switchAccountInProgress = ConnectedAccountType.GARMIN
        if (isChecked) {
            val intent = Intent(JOINApplication.appContext, GarminAuthContainerActivity::class.java)
            mInterface?.openIntent(intent)

        } else {
            mInterface?.showConfirmationAlert(
                    JOINApplication.appContext.getString(R.string.CONNECT_disconnect_garmin_title),
                    JOINApplication.appContext.getString(R.string.CONNECT_disconnect_garmin_message)
            )
        }
    }

    fun switchStravaAction(isChecked: Boolean) {
        switchAccountInProgress = ConnectedAccountType.STRAVA
        if (isChecked) {
            val intent = Intent(JOINApplication.appContext, StravaAuthContainerActivity::class.java)
            mInterface?.openIntent(intent)

        } else {
            mInterface?.showConfirmationAlert(
                    JOINApplication.appContext.getString(R.string.CONNECT_disconnect_strava_title),
                    JOINApplication.appContext.getString(R.string.CONNECT_disconnect_strava_message)
            )

        }
    }

    fun switchTrainingPeaksAction(isChecked: Boolean) {
        switchAccountInProgress = ConnectedAccountType.TRAINING_PEAKS
        if (isChecked) {
            val intent = Intent(JOINApplication.appContext, TrainingPeaksAuthContainerActivity::class.java)
            mInterface?.openIntent(intent)

        } else {
            mInterface?.showConfirmationAlert(
                    JOINApplication.appContext.getString(R.string.CONNECT_disconnect_training_peaks_title),
                    JOINApplication.appContext.getString(R.string.CONNECT_disconnect_training_peaks_message)
            )

        }
    }

    /**
     * Facebook differs from the other three: connecting pushes an AccountAuthFragment onto the
     * navigation stack. If instantiate returns null, nothing is pushed and the switch stays as the
     * user left it.
     */
    fun switchFacebookAction(isChecked: Boolean) {
        switchAccountInProgress = ConnectedAccountType.FACEBOOK
        if (isChecked) {

            AccountAuthFragment.instantiate(ConnectedAccountType.FACEBOOK)?.let {
                mInterface?.pushToFragment(it)
            }

        } else {
            mInterface?.showConfirmationAlert(
                    JOINApplication.appContext.getString(R.string.CONNECT_disconnect_facebook_title),
                    JOINApplication.appContext.getString(R.string.CONNECT_disconnect_facebook_message)
            )

        }
    }

    /**
     * Confirmed disconnect: dispatches on the pending account, and does nothing when it is null.
     * The pending value is not cleared here.
     */
    fun switchAlertPositiveAction(){

        when (switchAccountInProgress) {
            ConnectedAccountType.GARMIN -> disconnectFromGarmin()
            ConnectedAccountType.TRAINING_PEAKS -> disconnectFromTrainingPeaks()
            ConnectedAccountType.STRAVA -> disconnectFromStrava()
            ConnectedAccountType.FACEBOOK -> disconnectFromFacebook()
            else -> {

            }
        }
    }

    /**
     * Cancelled disconnect: the alert only appears after a switch was turned off, so it is set
     * back on. For example, unchecking Strava sets STRAVA pending; cancelling calls
     * enableSwitch(true, STRAVA) and leaves nothing pending.
     */
    fun switchAlertNegativeAction() {
        switchAccountInProgress?.let {
            mInterface?.enableSwitch(true, it)
        }

        switchAccountInProgress = null
    }

    /**
     * On success this sets the switch off and broadcasts "facebookAuthLB" without changing
     * SessionManager here. The broadcast makes the receiver reset the switch to whatever
     * isFacebookConnected() then reports.
     */
    private fun disconnectFromFacebook() {

        val dataProvider = SignInDataProvider()
        dataProvider.disconnectFacebook(object: OnResponseReceivedListener {
            override fun responseReceived(responseObject: Any?, error: RestError?) {
                // On failure the account is still connected, so the error text is shown, the
                // switch is turned back on, and the early return skips the success steps.
                error?.let {
                    mInterface?.showInformationAlert(JOINApplication.appContext.getString(R.string.ALERT_attention_title),
                            it.description)

                    mInterface?.enableSwitch(true, ConnectedAccountType.FACEBOOK)
                    return
                }

                mInterface?.enableSwitch(false, ConnectedAccountType.FACEBOOK)

                val intent = Intent("facebookAuthLB")
                LocalBroadcastManager.getInstance(JOINApplication.appContext).sendBroadcast(intent)
            }
        })
    }

    /**
     * Same pattern as the Facebook disconnect, but on success the stored Garmin flag is cleared
     * before broadcasting.
     */
    private fun disconnectFromGarmin() {

        val dataProvider = UserDataProvider()
        dataProvider.garminDisconnect(object: OnResponseReceivedListener {
            override fun responseReceived(responseObject: Any?, error: RestError?) {
                error?.let {
                    mInterface?.showInformationAlert(JOINApplication.appContext.getString(R.string.ALERT_attention_title),
                            it.description)

                    mInterface?.enableSwitch(true, ConnectedAccountType.GARMIN)
                    return
                }

                // This must come before the broadcast: the receiver re-reads isGarminConnected(),
                // and it has to read false to agree with the switch set just below.
                SessionManager.enableGarminConnection(false)
                mInterface?.enableSwitch(false, ConnectedAccountType.GARMIN)

                // Reaches every receiver registered for this action, including this presenter's
                // own. That receiver then sets the switch again from the stored state.
                val intent = Intent("garminAuthLB")
                LocalBroadcastManager.getInstance(JOINApplication.appContext).sendBroadcast(intent)
            }
        })
    }

    /**
     * Same order as Garmin: clear the stored TrainingPeaks flag, set the switch off, then
     * broadcast so the receivers read the updated state.
     */
    private fun disconnectFromTrainingPeaks() {
        val dataProvider = UserDataProvider()
        dataProvider.trainingPeaksDisconnect(object: OnResponseReceivedListener {
            override fun responseReceived(responseObject: Any?, error: RestError?) {
                error?.let {
                    mInterface?.showInformationAlert(JOINApplication.appContext.getString(R.string.ALERT_attention_title),
                            it.description)

                    mInterface?.enableSwitch(true, ConnectedAccountType.TRAINING_PEAKS)
                    return
                }

                SessionManager.enableTrainingPeaksConnection(false)
                mInterface?.enableSwitch(false, ConnectedAccountType.TRAINING_PEAKS)

                val intent = Intent("trainingPeaksAuthLB")
                LocalBroadcastManager.getInstance(JOINApplication.appContext).sendBroadcast(intent)
            }
        })
    }

    /**
     * Same order as Garmin: clear the stored Strava flag, set the switch off, then broadcast so
     * the receivers read the updated state.
     */
    private fun disconnectFromStrava() {

        val dataProvider = UserDataProvider()
        dataProvider.stravaDisconnect(object: OnResponseReceivedListener {
            override fun responseReceived(responseObject: Any?, error: RestError?) {
                error?.let {
                    mInterface?.showInformationAlert(JOINApplication.appContext.getString(R.string.ALERT_attention_title),
                            it.description)

                    mInterface?.enableSwitch(true, ConnectedAccountType.STRAVA)
                    return
                }

                SessionManager.enableStravaConnection(false)
                mInterface?.enableSwitch(false, ConnectedAccountType.STRAVA)

                val intent = Intent("stravaAuthLB")
                LocalBroadcastManager.getInstance(JOINApplication.appContext).sendBroadcast(intent)
            }
        })
    }

    /**
     * Writes the key only when an account is pending; with a null outState nothing is saved.
     */
    override fun saveInstance(outState: Bundle?) {
        switchAccountInProgress?.let { outState?.putInt(ACCOUNT_IN_PROGRESS_KEY, it.ordinal) }
    }

    override fun loadFromBundle(savedInstanceState: Bundle) {
        // -1 marks a missing key. Any other value indexes values(), so a saved 2 restores
        // values()[2]. This only holds while the enum constants keep their order between save and
        // restore.
        savedInstanceState.getInt(ACCOUNT_IN_PROGRESS_KEY, -1).takeUnless { it == -1 }?.let { accountOrdinal ->
            switchAccountInProgress = ConnectedAccountType.values()[accountOrdinal]
        }
    }

}

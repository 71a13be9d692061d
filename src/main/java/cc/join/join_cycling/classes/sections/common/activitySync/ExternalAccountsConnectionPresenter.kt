/*
 * Drives a screen that connects and disconnects six external accounts and keeps their toggle
 * switches in step with the server's connection state. Data flows from
 * ThirdPartiesDataProvider.getConnections into the connections field, after which the view is told
 * to refresh its switches, and the is*Connected queries read that field. Turning a switch on
 * requests an auth activity, in three cases behind a continue dialog. Turning it off asks for
 * confirmation and then calls the matching disconnect request. Each provider has a local broadcast
 * action that reloads the data, so receivers must be registered for a disconnect to refresh the
 * list. The showOnlyStrava flag, saved and restored through a Bundle, picks the button texts and
 * list visibility.
 */
package cc.join.join_cycling.classes.sections.common.activitySync

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cc.join.ThirdPartyConnection
import cc.join.ThirdPartyConnections
import cc.join.analytics.KeyActionCompletedEvents
import cc.join.analytics.KeyActionCompletedKeys
import cc.join.analytics.manager
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.managers.dataProviders.ThirdPartiesDataProvider
import cc.join.join_cycling.classes.sections.settings.accountAuth.ConnectedAccountType
import cc.join.join_cycling.classes.sections.settings.accountAuth.foodcoach.FoodCoachAuthContainerActivity
import cc.join.join_cycling.classes.sections.settings.accountAuth.garmin.GarminAuthContainerActivity
import cc.join.join_cycling.classes.sections.settings.accountAuth.strava.StravaAuthContainerActivity
import cc.join.join_cycling.classes.sections.settings.accountAuth.trainingpeaks.TrainingPeaksAuthContainerActivity
import cc.join.join_cycling.classes.sections.settings.accountAuth.wahoo.WahooAuthContainerActivity
import cc.join.join_cycling.classes.sections.settings.accountAuth.zwift.ZwiftAuthContainerActivity

/**
 * mInterface is the view side, and every UI change made here goes through it. showOnlyStrava is a
 * var because restoreState may overwrite the value passed to the constructor.
 */
class ExternalAccountsConnectionPresenter(
    private val mInterface: ExternalAccountsConnectionInterface,
    private val thirdPartiesDataProvider: ThirdPartiesDataProvider,
    private var showOnlyStrava: Boolean = false
) : RestorableInterface {

    /**
     * Last successfully loaded connections. It is null until the first load succeeds, and a failed
     * load leaves it unchanged, so the switches keep showing the previous state.
     */
    private var connections: ThirdPartyConnections? = null

    /**
     * Each query reads the cached connections and turns a null cache or a missing provider object
     * into false; for example, before any load returns, every account reads as disconnected.
     */
    fun isZwiftConnected() = connections?.zwift?.isConnected == true
    fun isStravaConnected() = connections?.strava?.isConnected == true
    fun isGarminConnected() = connections?.garmin?.isConnected == true
    fun isTrainingPeaksConnected() = connections?.trainingPeaks?.isConnected == true
    fun isWahooConnected() = connections?.wahoo?.isConnected == true
    fun isFoodCoachConnected() = connections?.foodCoach?.isConnected == true

    fun onDestroy() {
        unregisterReceivers()
    }

    /**
     * First registration of the receivers; onResume later unregisters them and registers them
     * again.
     */
    fun onViewCreated() {
        registerReceivers()
    }

    /**
     * Receivers are removed here and again in onDestroy. LocalBroadcastManager ignores a receiver
     * that is not registered, so the second call does nothing. onResume registers them again,
     * replacing any registration made by onViewCreated.
     */
    fun onPause() {
        mInterface.setLightStatusBar()
        unregisterReceivers()
    }

    /**
     * Unregistering first keeps each receiver registered once: LocalBroadcastManager adds a new
     * entry for every registerReceiver call, so a receiver left over from onViewCreated would get
     * each broadcast twice and reload twice. Reloading on every resume picks up changes made while
     * paused, because no receivers are registered between onPause and onResume.
     */
    fun onResume() {
        unregisterReceivers()
        registerReceivers()
        mInterface.bindContent()
        requestData()
    }

    /**
     * Same reload as onResume, but without touching the receivers or rebinding the content.
     */
    fun refresh() {
        requestData()
    }

    /**
     * checked is the new switch state. Turning on goes straight to the auth activity. Turning off
     * asks for confirmation, and cancelling sets the switch back to connected because the user had
     * just turned it off. Confirming does not change the switch here; disconnectZwift sets it from
     * the server reply.
     */
    fun switchZwift(checked: Boolean) {
        if (checked) {
            val intent = Intent(JOINApplication.appContext, ZwiftAuthContainerActivity::class.java)
            mInterface.startActivityIfResolvable(intent)
        } else {
            mInterface.showConfirmDialog(
                R.string.Ja,
                R.string.Ia,
                { disconnectZwift() },
                { mInterface.setAccountConnected(true, ConnectedAccountType.ZWIFT) }
            )
        }
    }

    /**
     * Unlike Zwift, turning Strava on first shows a continue dialog and opens the auth activity
     * only from its callback. Garmin and Wahoo follow this pattern, while TrainingPeaks and
     * FoodCoach follow the Zwift one.
     */
    fun switchStrava(checked: Boolean) {
        if (checked) {
            mInterface.showContinueDialog {
                val intent =
                    Intent(JOINApplication.appContext, StravaAuthContainerActivity::class.java)
                mInterface.startActivityIfResolvable(intent)
            }
        } else {
            mInterface.showConfirmDialog(
                R.string.Da,
                R.string.Ca,
                { disconnectStrava() },
                { mInterface.setAccountConnected(true, ConnectedAccountType.STRAVA) }
            )
        }
    }

    fun switchGarmin(checked: Boolean) {
        if (checked) {
            mInterface.showContinueDialog {
                val intent =
                    Intent(JOINApplication.appContext, GarminAuthContainerActivity::class.java)
                mInterface.startActivityIfResolvable(intent)
            }
        } else {
            mInterface.showConfirmDialog(
                R.string.Ba,
                R.string.Aa,
                { disconnectGarmin() },
                { mInterface.setAccountConnected(true, ConnectedAccountType.GARMIN) }
            )
        }
    }

    fun switchTrainingPeaks(checked: Boolean) {
        if (checked) {
            val intent = Intent(
                JOINApplication.appContext,
                TrainingPeaksAuthContainerActivity::class.java
            )
            mInterface.startActivityIfResolvable(intent)
        } else {
            mInterface.showConfirmDialog(
                R.string.Fa,
                R.string.Ea,
                { disconnectTrainingPeaks() },
                { mInterface.setAccountConnected(true, ConnectedAccountType.TRAINING_PEAKS) }
            )
        }
    }

    fun switchWahoo(checked: Boolean) {
        if (checked) {
            mInterface.showContinueDialog {
                val intent =
                    Intent(JOINApplication.appContext, WahooAuthContainerActivity::class.java)
                mInterface.startActivityIfResolvable(intent)
            }
        } else {
            mInterface.showConfirmDialog(
                R.string.Ha,
                R.string.Ga,
                { disconnectWahoo() },
                { mInterface.setAccountConnected(true, ConnectedAccountType.WAHOO) }
            )
        }
    }

    fun switchFoodCoach(checked: Boolean) {
        if (checked) {
            val intent =
                Intent(JOINApplication.appContext, FoodCoachAuthContainerActivity::class.java)
            mInterface.startActivityIfResolvable(intent)
        } else {
            mInterface.showConfirmDialog(
                R.string.za,
                R.string.ya,
                { disconnectFoodCoach() },
                { mInterface.setAccountConnected(true, ConnectedAccountType.FOOD_COACH) }
            )
        }
    }

    fun onBackPressed() {
        mInterface.popBackStack()
    }

    /**
     * Falls back to false when the key is absent, which matches the constructor default.
     */
    override fun restoreState(savedInstanceState: Bundle) {
        showOnlyStrava = savedInstanceState.getBoolean(KEY_SHOW_ONLY_STRAVA, false)
    }

    /**
     * Writes the current flag, which may differ from the constructor value after restoreState has
     * run.
     */
    override fun saveState(outState: Bundle) {
        outState?.putBoolean(KEY_SHOW_ONLY_STRAVA, showOnlyStrava)
    }

    /**
     * The text depends only on showOnlyStrava as read at call time, so calling this after
     * restoreState gives the restored choice.
     */
    fun getPrimaryButtonText(): String {
        return if (showOnlyStrava) {
            JOINApplication.appContext.getString(R.string.w8)
        } else {
            JOINApplication.appContext.getString(R.string.P6)
        }
    }

    /**
     * This and isAllAccountsVisible return the same value, the negation of showOnlyStrava.
     */
    fun isFullListVisible() = !showOnlyStrava

    fun isAllAccountsVisible() = !showOnlyStrava

    fun getSecondaryButtonText(): String {
        return if (showOnlyStrava) {
            JOINApplication.appContext.getString(R.string.x8)
        } else {
            JOINApplication.appContext.getString(R.string.Q6)
        }
    }

    /**
     * Each action string here must match the one the corresponding disconnect method broadcasts; a
     * mismatch would leave the switches stale after that disconnect.
     */
    private fun registerReceivers() {
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(
            zwiftReceiver,
            IntentFilter("zwiftAuthLB")
        )
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(
            garminReceiver,
            IntentFilter("garminAuthLB")
        )
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(
            wahooReceiver,
            IntentFilter("wahooAuthLB")
        )
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(
            stravaReceiver,
            IntentFilter("stravaAuthLB")
        )
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(
            trainingPeaksReceiver,
            IntentFilter("trainingPeaksAuthLB")
        )
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(
            foodCoachReceiver,
            IntentFilter("foodCoachAuthLB")
        )
    }

    /**
     * All six receivers ignore the intent contents and only reload. As separate objects, each is
     * registered under its own action and removed by reference in unregisterReceivers.
     */
    private val zwiftReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            requestData()
        }
    }

    private val garminReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            requestData()
        }
    }

    private val wahooReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            requestData()
        }
    }

    private val stravaReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            requestData()
        }
    }

    private val trainingPeaksReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            requestData()
        }
    }

    private val foodCoachReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            requestData()
        }
    }

    /**
     * Asynchronous: the result arrives in the listener, so the switches update after this method
     * returns. Anything that is not a ThirdPartyConnections counts as failure, including a null
     * resource that comes with an error; the RestError itself is not shown to the user here.
     */
    private fun requestData() {
        thirdPartiesDataProvider.getConnections(object : OnResponseReceivedListener {

            override fun onResponseReceived(resource: Any?, error: RestError?) {
                val connections = resource as? ThirdPartyConnections
                if (connections != null) {
                    // Fires on every successful load where at least one account is connected. For
                    // example, each resume with Strava linked sends another event, not only the
                    // first connection.
                    if (anyConnectionMatches(connections) { it.isConnected }) {
                        manager.trackEvent(
                            KeyActionCompletedEvents.Completed,
                            KeyActionCompletedKeys.KeyAction to "connect_accounts"
                        )
                    }

                    // Set before refreshSwitches, so that any is*Connected call made during the
                    // refresh sees the new data.
                    this@ExternalAccountsConnectionPresenter.connections = connections
                    mInterface.refreshSwitches()
                    // A successful load shows the content and a failed one hides it.
                    mInterface.setContentVisible(true)
                } else {
                    mInterface.setContentVisible(false)
                }
            }
        })
    }

    private fun unregisterReceivers() {
        LocalBroadcastManager.getInstance(JOINApplication.appContext).unregisterReceiver(zwiftReceiver)
        LocalBroadcastManager.getInstance(JOINApplication.appContext).unregisterReceiver(garminReceiver)
        LocalBroadcastManager.getInstance(JOINApplication.appContext).unregisterReceiver(wahooReceiver)
        LocalBroadcastManager.getInstance(JOINApplication.appContext).unregisterReceiver(stravaReceiver)
        LocalBroadcastManager.getInstance(JOINApplication.appContext).unregisterReceiver(trainingPeaksReceiver)
        LocalBroadcastManager.getInstance(JOINApplication.appContext).unregisterReceiver(foodCoachReceiver)
    }

    /**
     * On failure the error is shown and the switch is put back to connected, because the user
     * turned it off before the request. On success the switch is set off, then the zwiftAuthLB
     * broadcast reaches zwiftReceiver, if registered, which reloads all connections from the
     * server.
     */
    private fun disconnectZwift() {
        thirdPartiesDataProvider.disconnectZwift(object : OnResponseReceivedListener {
            override fun onResponseReceived(resource: Any?, error: RestError?) {
                if (error != null) {
                    mInterface.showError(error.description)
                    mInterface.setAccountConnected(true, ConnectedAccountType.ZWIFT)
                } else {
                    mInterface.setAccountConnected(false, ConnectedAccountType.ZWIFT)
                    val intent = Intent("zwiftAuthLB")
                    LocalBroadcastManager.getInstance(JOINApplication.appContext).sendBroadcast(intent)
                }
            }
        })
    }

    /**
     * Same pattern as disconnectZwift, with "stravaAuthLB".
     */
    private fun disconnectStrava() {
        thirdPartiesDataProvider.disconnectStrava(object : OnResponseReceivedListener {
            override fun onResponseReceived(resource: Any?, error: RestError?) {
                if (error != null) {
                    mInterface.showError(error.description)
                    mInterface.setAccountConnected(true, ConnectedAccountType.STRAVA)
                } else {
                    mInterface.setAccountConnected(false, ConnectedAccountType.STRAVA)
                    val intent = Intent("stravaAuthLB")
                    LocalBroadcastManager.getInstance(JOINApplication.appContext).sendBroadcast(intent)
                }
            }
        })
    }

    /**
     * Same pattern as disconnectZwift, with "garminAuthLB".
     */
    private fun disconnectGarmin() {
        thirdPartiesDataProvider.disconnectGarmin(object : OnResponseReceivedListener {
            override fun onResponseReceived(resource: Any?, error: RestError?) {
                if (error != null) {
                    mInterface.showError(error.description)
                    mInterface.setAccountConnected(true, ConnectedAccountType.GARMIN)
                } else {
                    mInterface.setAccountConnected(false, ConnectedAccountType.GARMIN)
                    val intent = Intent("garminAuthLB")
                    LocalBroadcastManager.getInstance(JOINApplication.appContext).sendBroadcast(intent)
                }
            }
        })
    }

    /**
     * Same pattern as disconnectZwift, with "trainingPeaksAuthLB".
     */
    private fun disconnectTrainingPeaks() {
        thirdPartiesDataProvider.disconnectTrainingPeaks(object : OnResponseReceivedListener {
            override fun onResponseReceived(resource: Any?, error: RestError?) {
                if (error != null) {
                    mInterface.showError(error.description)
                    mInterface.setAccountConnected(true, ConnectedAccountType.TRAINING_PEAKS)
                } else {
                    mInterface.setAccountConnected(false, ConnectedAccountType.TRAINING_PEAKS)
                    val intent = Intent("trainingPeaksAuthLB")
                    LocalBroadcastManager.getInstance(JOINApplication.appContext).sendBroadcast(intent)
                }
            }
        })
    }

    /**
     * Same pattern as disconnectZwift, with "wahooAuthLB".
     */
    private fun disconnectWahoo() {
        thirdPartiesDataProvider.disconnectWahoo(object : OnResponseReceivedListener {
            override fun onResponseReceived(resource: Any?, error: RestError?) {
                if (error != null) {
                    mInterface.showError(error.description)
                    mInterface.setAccountConnected(true, ConnectedAccountType.WAHOO)
                } else {
                    mInterface.setAccountConnected(false, ConnectedAccountType.WAHOO)
                    val intent = Intent("wahooAuthLB")
                    LocalBroadcastManager.getInstance(JOINApplication.appContext).sendBroadcast(intent)
                }
            }
        })
    }

    /**
     * Same pattern as disconnectZwift, with "foodCoachAuthLB".
     */
    private fun disconnectFoodCoach() {
        thirdPartiesDataProvider.disconnectFoodCoach(object : OnResponseReceivedListener {
            override fun onResponseReceived(resource: Any?, error: RestError?) {
                if (error != null) {
                    mInterface.showError(error.description)
                    mInterface.setAccountConnected(true, ConnectedAccountType.FOOD_COACH)
                } else {
                    mInterface.setAccountConnected(false, ConnectedAccountType.FOOD_COACH)
                    val intent = Intent("foodCoachAuthLB")
                    LocalBroadcastManager.getInstance(JOINApplication.appContext).sendBroadcast(intent)
                }
            }
        })
    }

    /**
     * Builds a list of the six connections and returns true as soon as one satisfies predicate.
     * For example, with only Wahoo connected and predicate checking isConnected, the result is
     * true; with none connected, it is false.
     */
    private fun anyConnectionMatches(
        connections: ThirdPartyConnections,
        predicate: (ThirdPartyConnection) -> Boolean
    ): Boolean {
        return listOf(
            connections.zwift,
            connections.strava,
            connections.garmin,
            connections.wahoo,
            connections.trainingPeaks,
            connections.foodCoach
        ).any(predicate)
    }

    companion object {
        /**
         * Bundle key for showOnlyStrava, used by both saveState and restoreState so that the two
         * read and write the same entry.
         */
        const val KEY_SHOW_ONLY_STRAVA = "showOnlyStravaKey"
    }
}

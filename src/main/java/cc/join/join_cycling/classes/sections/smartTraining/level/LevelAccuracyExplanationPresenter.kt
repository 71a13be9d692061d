/*
 * Presents a screen that reports whether the user's athletic profile and third-party connection
 * are complete enough for accurate results. On the first onViewCreated, requestData loads the
 * profile and the connection list at the same time, stores them, and calls view.showContent. Later
 * view creations reuse the stored results. The constructor registers two local broadcast
 * receivers: a profile-edit broadcast reloads everything, and a Strava-auth broadcast refreshes
 * the hint. The owner must call unregisterReceivers to stop them.
 */
package cc.join.join_cycling.classes.sections.smartTraining.level

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cc.join.backend.services.AthleticProfileService
import cc.join.backend.services.ThirdPartyConnectionsService
import cc.join.features.athleticprofile.AthleticProfileFragment
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.models.user.AthleticProfile
import cc.join.join_cycling.classes.sections.settings.accountAuth.strava.StravaAuthContainerActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class LevelAccuracyExplanationPresenter constructor(
    private val view: CreateLevelInterface,
    private val athleticProfileService: AthleticProfileService,
    private val thirdPartyConnectionsService: ThirdPartyConnectionsService,
    private val scope: CoroutineScope = MainScope(),
) : RestorableInterface {
    /**
     * Null until requestData finishes, or after a failed load; every completeness check then
     * reports incomplete.
     */
    private var athleticProfile: AthleticProfile? = null
    private var dataLoaded: Boolean = false
    private var thirdPartyConnection: ThirdPartyConnectionsService.ApiThirdPartyConnection? = null

    private val athleticProfileEditedReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(
            context: Context,
            intent: Intent,
        ) {
            requestData()
        }
    }

    /**
     * Updates the hint from the connection state already stored; it does not fetch the connections
     * again.
     */
    private val stravaAuthReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(
            context: Context,
            intent: Intent,
        ) {
            view.updateHint(showHint = isThirdPartyConnected(), resId = getThirdPartyIconRes())
        }
    }


    /**
     * Registration happens once per presenter, in the constructor, so each instance needs a
     * matching unregisterReceivers call.
     */
    init {
        LocalBroadcastManager.getInstance(JOINApplication.appContext)
            .registerReceiver(athleticProfileEditedReceiver, IntentFilter("athleticProfileEditedLB"))

        LocalBroadcastManager.getInstance(JOINApplication.appContext)
            .registerReceiver(stravaAuthReceiver, IntentFilter("stravaAuthLB"))
    }


    fun goBack() {
        view.popBackStack()
    }

    fun openStravaAuth() {
        val intent = Intent(JOINApplication.appContext, StravaAuthContainerActivity::class.java)
        view.startActivityIfResolvable(intent)
    }

    fun openAthleticProfile() {
        AthleticProfileFragment.newInstance(shouldScrollToBottom = true).also {
            view.pushFragment(it)
        }
    }

    fun getStatusIconRes(): Int = if (isAccuracyIncomplete()) R.drawable.D else R.drawable.B
    override fun saveState(bundle: Bundle) {}
    override fun restoreState(savedInstanceState: Bundle) {}
    /**
     * True when any heart-rate value or the power value is missing. For example, maxHR 190, restHR
     * 50 and heartRate 170 with power null still counts as incomplete.
     */
    fun isAccuracyIncomplete() = !isAthleticProfileComplete() || !hasProfileMeasure()
    fun isThirdPartyDisconnected(): Boolean = !isThirdPartyConnected()
    fun getThirdPartyIconRes(): Int = if (isThirdPartyConnected()) R.drawable.B else R.drawable.D


    /**
     * Undoes the registration done in init; until this runs, broadcasts keep reaching this
     * presenter and its view.
     */
    fun unregisterReceivers() {
        LocalBroadcastManager.getInstance(JOINApplication.appContext).unregisterReceiver(athleticProfileEditedReceiver)
        LocalBroadcastManager.getInstance(JOINApplication.appContext).unregisterReceiver(stravaAuthReceiver)
    }

    private fun isAthleticProfileComplete(): Boolean = athleticProfile?.run {
        // Zero counts as missing, just like null. For example, maxHR 190 with restHR 0 returns
        // false.
        if (maxHR == null || maxHR == 0) return false
        if (restHR == null || restHR == 0) return false
        if (heartRate == null || heartRate == 0) return false

        return true
    } ?: false

    private fun hasProfileMeasure(): Boolean {
        val ftp = athleticProfile?.power
        return !(ftp == null || ftp == 0)
    }

    private fun isThirdPartyConnected(): Boolean {
        return thirdPartyConnection?.isConnected == true
    }

    /**
     * A failed service result becomes null through getOrNull, so errors never reach the caller.
     */
    private suspend fun getAthleticProfile(): AthleticProfile? {
        // Copies the service model into AthleticProfile. Only the heart-rate and power fields are
        // read by the checks above.
        return athleticProfileService.getAthleticProfile().map {
            AthleticProfile(
                it.weight?.kilogramsExact,
                it.height?.centimetersExact,
                it.gender,
                it.bikeType,
                it.experienceType,
                it.hasHeartRateMonitor,
                it.hasPowerMeter,
                it.hasTrainingAdvice,
                heartRate = it.thresholdHeartRate?.value,
                restHR = it.restHeartRate?.value,
                maxHR = it.maxHeartRate?.value,
                power = it.thresholdPower?.wholeWatts
            )
        }.getOrNull()
    }


    private fun requestData() {
        // Both async calls start before either is awaited, so the two requests run at the same
        // time.
        val athleticProfileRequest = scope.async { getAthleticProfile() }
        // A failed connections call yields null, which later leaves thirdPartyConnection null and
        // shows as disconnected.
        val thirdPartyRequest = scope.async { thirdPartyConnectionsService.getConnections().getOrNull() }
        scope.launch {
            athleticProfile = athleticProfileRequest.await()
            // Only the Strava entry of the connection list is kept.
            thirdPartyConnection = thirdPartyRequest.await()?.strava
            // This is set only after both results are stored, so onViewCreated never shows content
            // from half-loaded state.
            dataLoaded = true
            view.showContent()
        }
    }

    fun onDestroyView() {
        view.clearViews()
    }

    fun onResume() {
        view.applyLightStatusBar()
    }

    fun onViewCreated() {
        view.setupListeners()
        // The data lives on the presenter, so a recreated view reuses it without another request.
        if (dataLoaded) {
            view.showContent()
        } else {
            requestData()
        }
    }
}

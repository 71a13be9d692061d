/*
 * Shows and saves the threshold changes from a performance result: the view reads header, label
 * and old/new texts from this presenter, and updateProfile sends the new power and heart-rate
 * values to the athletic profile service. On success it broadcasts an edit locally and then leaves
 * the screen; how it leaves depends on the host activity. The results and the performance-test
 * flag are the shared state, and saveState/restoreState keep them across recreation through a
 * Bundle.
 */
package cc.join.join_cycling.classes.sections.smartTraining.athleticProfile.performanceChange

import android.content.Intent
import android.os.Bundle

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cc.join.toHeartRate
import cc.join.toPower
import cc.join.backend.ApiResponse
import cc.join.backend.services.AthleticProfileService
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.getJoinApplicationFromActivity
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.models.smartTraining.PerformanceResults
import cc.join.join_cycling.classes.sections.smartTraining.feedback.containers.externalActivityFeedback.ExternalActivityFeedbackContainerActivity
import cc.join.join_cycling.classes.sections.smartTraining.feedback.containers.regularFeedback.RegularFeedbackContainerActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class AthleticProfilePerformanceChangePresenter(
    private val view: AthleticProfilePerformanceChangeInterface,
    private var results: PerformanceResults?,
    private var comingFromPerformanceTest: Boolean?,
    private val scope: CoroutineScope = MainScope()
) : RestorableInterface {

    /**
     * A null flag counts as false, so only an explicit true picks the performance-test header.
     */
    fun getHeaderText(): String {
        return if (comingFromPerformanceTest == true) {
            JOINApplication.appContext.getString(R.string.e0)
        } else {
            JOINApplication.appContext.getString(R.string.c0)
        }
    }

    /**
     * Each value getter falls back to "-" when the result or that change is missing, so the view
     * always gets a printable string.
     */
    fun getOldPowerText(): String {
        return (results?.ftpChange?.old ?: "-").toString()
    }

    fun getNewPowerText(): String {
        return (results?.ftpChange?.new ?: "-").toString()
    }

    fun getOldHeartRateText(): String {
        return (results?.hrChange?.old ?: "-").toString()
    }

    fun getNewHeartRateText(): String {
        return (results?.hrChange?.new ?: "-").toString()
    }

    fun hasPowerChange(): Boolean {
        return results?.ftpChange != null
    }

    fun hasHeartRateChange(): Boolean {
        return results?.hrChange != null
    }

    /**
     * Checked in order: a performance-test origin wins over any change, then both changes, then
     * power alone; heart rate alone or no change share the last label.
     */
    fun getActionLabel(): String {
        return when {
            comingFromPerformanceTest == true -> JOINApplication.appContext.getString(R.string.d0)
            hasPowerChange() && hasHeartRateChange() -> JOINApplication.appContext.getString(R.string.Z)
            hasPowerChange() -> JOINApplication.appContext.getString(R.string.b0)
            else -> JOINApplication.appContext.getString(R.string.a0)
        }
    }

    fun onViewDetached() {
        view?.clearViews()
    }

    fun onScreenEntered() {
        view?.applyLightStatusBar()
    }

    /**
     * Inside either feedback container the whole activity finishes with -1, the value of
     * Activity.RESULT_OK; in any other host only the back stack is popped.
     */
    private fun navigateAfterSave() {
        if (!isExternalFeedback() && !isRegularFeedback()) {
            view.popBackStack()
        } else {
            view.finishWithResult(-1)
        }
    }

    fun onViewReady() {
        view?.attachListeners()
        view?.renderResults()
    }

    /**
     * Picks the request from which new values exist: both present sends one combined patch, only
     * power or only heart rate patches that one, and neither skips the network and counts as
     * success.
     */
    fun updateProfile() {
        scope.launch {
            view.showProgress(true)
            val ftp = results?.ftpChange?.new
            val heartRate = results?.hrChange?.new
            // Patch only the thresholds that have a new value
            val result = when {
                // This branch covers every case except "power present, heart rate missing", which
                // falls to the else below.
                ftp == null || heartRate != null -> {
                    if (ftp == null && heartRate != null) {
                        obtainService().patchThresholdHeartRate(
                            AthleticProfileService.PatchThresholdHeartRate(
                                heartRate.toHeartRate()
                            )
                        )
                    } else {
                        if (ftp != null && heartRate != null) {
                            obtainService().patchThresholds(
                                AthleticProfileService.PatchThresholds(
                                    ftp.toPower(), heartRate.toHeartRate()
                                )
                            )
                        } else {
                            // Nothing to save, so the code still broadcasts and navigates as if
                            // the save had worked.
                            ApiResponse.Success(Unit)
                        }
                    }
                }

                else -> {
                    obtainService().patchThresholdPower(
                        AthleticProfileService.PatchThresholdPower(
                            ftp.toPower()
                        )
                    )
                }
            }

            // The spinner is hidden before the result is handled, so it is also hidden on failure.
            view.showProgress(false)
            when (result) {
                is ApiResponse.Success -> {
                    // Sent before navigating, so listeners hear about the edit even though the
                    // screen is then closed.
                    LocalBroadcastManager.getInstance(JOINApplication.appContext)
                        .sendBroadcast(Intent("athleticProfileEditedLB"))
                    navigateAfterSave()
                }
                is ApiResponse.Exception -> view?.showError(null)
                is ApiResponse.Failure -> view?.showError(result.message)
            }
        }
    }

    /**
     * Broadcasts a different event, then uses the same exit rule as a successful save, without any
     * backend call.
     */
    fun onDetailSideFlowCompleted() {
        LocalBroadcastManager.getInstance(JOINApplication.appContext)
            .sendBroadcast(Intent("smartTrainingDetailSideFlowCompletedLB"))
        navigateAfterSave()
    }

    override fun saveState(bundle: Bundle) {
        val gson = GsonHelper.buildSerializerGson()
        // If serialization throws, null is stored under the key instead of the results.
        val performanceDataJson = try {
            gson.toJson(results)
        } catch (exception: Exception) {
            null
        }
        bundle?.putString("performanceDataKey", performanceDataJson)

        // The flag is written only when known, so a null flag is left out of the bundle.
        comingFromPerformanceTest?.let {
            bundle?.putBoolean("isComingFromPerformanceTest", it)
        }
    }

    override fun restoreState(savedInstanceState: Bundle) {
        val performanceDataJson = savedInstanceState.getString("performanceDataKey", "")
        val gson = GsonHelper.buildDeserializerGson()
        // If parsing throws, an empty PerformanceResults is used, so every getter then falls back
        // to "-".
        results = try {
            gson.fromJson(performanceDataJson, PerformanceResults::class.java)
        } catch (exception: Exception) {
            PerformanceResults()
        }
        // A missing flag is restored as false, never null.
        comingFromPerformanceTest =
            savedInstanceState.getBoolean("isComingFromPerformanceTest", false)
    }

    private fun isExternalFeedback(): Boolean {
        return view?.getHostActivity() is ExternalActivityFeedbackContainerActivity
    }

    private fun isRegularFeedback(): Boolean {
        return view?.getHostActivity() is RegularFeedbackContainerActivity
    }

    /**
     * Reaches the backend through the host activity's application, so it is called only while a
     * host activity is attached.
     */
    private fun obtainService() =
        view.getHostActivity()!!.getJoinApplicationFromActivity().backend.athleticProfileService
}

/*
 * Supplies the text and numbers for a screen that shows FTP and heart-rate changes from
 * PerformanceResults, and drives that screen through AthleticProfilePerformanceIncreaseInterface.
 * The view calls onViewCreated, onResume and onDestroyView at the matching lifecycle points, and
 * each forwards to one or two interface calls. Dismissing broadcasts a side-flow-completed event
 * and pops the fragment. Updating sends the new values through SmartTrainingDataProvider and, on
 * success, broadcasts an athletic-profile-edited event before popping. performanceResults is
 * carried across recreation as JSON through saveInstance and loadFromBundle.
 */
package cc.join.join_cycling.classes.sections.smartTraining.athleticProfile.performanceIncrease

import android.content.Intent
import android.os.Bundle

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.OnResponseReceivedListener
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.managers.dataProviders.SmartTrainingDataProvider
import cc.join.join_cycling.classes.models.error.RestError
import cc.join.join_cycling.classes.models.smartTraining.PerformanceResults
import cc.join.join_cycling.classes.helpers.GsonHelper

class AthleticProfilePerformanceIncreasePresenter(private var mInterface: AthleticProfilePerformanceIncreaseInterface?,
                                                  private var performanceResults: PerformanceResults?): RestorableInterface {

    companion object {
        @JvmStatic
        private val SMART_TRAINING_PERFORMANCE_DATA_KEY = "performanceDataKey"
    }

    fun getDescriptionText(): String {
        // The text depends on which changes exist: both give the full text and FTP alone gives the
        // power text. Every other case, including neither, gives the heart-rate text.
        val textRecourseID = if (getShouldShowFTPChange() && getShouldShowHRChange()) {
            R.string.ATHLETIC_PROFILE_performance_increase_full_description
        } else if (getShouldShowFTPChange()) {
            R.string.ATHLETIC_PROFILE_performance_increase_power_description
        } else {
            R.string.ATHLETIC_PROFILE_performance_increase_heart_rate_description
        }

        return JOINApplication.appContext.getString(textRecourseID)
    }

    fun getShouldShowFTPChange(): Boolean {
        // A change counts as present only when its object is non-null, so a missing results object
        // also gives false here.
        return performanceResults?.ftpChange != null
    }

    fun getShouldShowHRChange(): Boolean {
        return performanceResults?.hrChange != null
    }

    fun getNewFTP(): String {
        return (performanceResults?.ftpChange?.new ?: 0).toString()
    }

    fun getPreviousFTP(): String {
        return (performanceResults?.ftpChange?.old ?: 0).toString()
    }

    fun getNewHeartRate(): String {
        // A missing results or change object shows as "0": with hrChange null, both heart-rate
        // getters return "0".
        return (performanceResults?.hrChange?.new ?: 0).toString()
    }

    fun getPreviousHeartRate(): String {
        return (performanceResults?.hrChange?.old ?: 0).toString()
    }

    fun onViewCreated() {
        // The view is set up before hydrateData is asked to fill it.
        mInterface?.setupView()
        mInterface?.hydrateData()
    }

    fun onResume() {
        mInterface?.setupStatusBarAppearance()
    }

    fun onDestroyView() {
        mInterface?.cleanViewHierarchy()
    }

    fun dismissAction() {
        // The local broadcast goes out before the fragment is popped and reaches receivers
        // registered for this action in the app process.
        val intent = Intent("smartTrainingSideFlowCompletedLB")
        LocalBroadcastManager.getInstance(JOINApplication.appContext).sendBroadcast(intent)

        mInterface?.popFragment()
    }

    fun updateAction() {
        // The progress bar stays on until the callback arrives and is hidden first in both the
        // error and success branches.
        mInterface?.showGeneralProgressBar(true)

        val dataProvider = SmartTrainingDataProvider()
        // Only the new values are sent, and a missing change passes null for that field rather
        // than 0.
        dataProvider.updatePerformanceData(performanceResults?.ftpChange?.new, performanceResults?.hrChange?.new,
                listener = object : OnResponseReceivedListener {
                    override fun responseReceived(responseObject: Any?, error: RestError?) {
                        mInterface?.showGeneralProgressBar(false)

                        // On error the screen stays open with the message. On success the
                        // edited-profile broadcast is sent before the fragment is popped.
                        if (error != null) {
                            mInterface?.showError(error.description)
                        } else {
                            val intent = Intent("athleticProfileEditedLB")
                            LocalBroadcastManager.getInstance(JOINApplication.appContext).sendBroadcast(intent)

                            mInterface?.popFragment()
                        }
                    }
                })
    }

    override fun saveInstance(outState: Bundle?) {
        // jsonObject stays null if serialization throws, so null is then stored under the key.
        var jsonObject:String? = null
        val gson = GsonHelper.buildSerializerGson()
        try {
            jsonObject = gson.toJson(performanceResults)
        }catch (ex: Exception){}

        // Nothing is stored when outState is null.
        outState?.putString(SMART_TRAINING_PERFORMANCE_DATA_KEY, jsonObject)
    }

    override fun loadFromBundle(savedInstanceState: Bundle) {
        val performanceDataJson: String? = savedInstanceState.getString(SMART_TRAINING_PERFORMANCE_DATA_KEY, "")
        val gson = GsonHelper.buildDeserializerGson()
        // Any parse exception replaces the results with a new PerformanceResults() rather than
        // keeping the previous value.
        performanceResults = try {
            gson.fromJson(performanceDataJson, PerformanceResults::class.java)
        }catch (ex: Exception){
            PerformanceResults()
        }
    }
}

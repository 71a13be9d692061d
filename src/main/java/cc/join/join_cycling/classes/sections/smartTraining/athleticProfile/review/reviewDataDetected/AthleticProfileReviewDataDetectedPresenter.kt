/*
 * Runs the athletic profile review screen for detected data: it loads threshold power plus
 * threshold, rest and max heart rate from the athletic profile service, lets the user edit them,
 * checks them when the keyboard closes and patches them back. After a successful patch it loads
 * the training feedback for feedbackId and either opens the performance change screen or leaves.
 * Each exit through navigateBack first sends the local "smartTrainingDetailSideFlowCompletedLB"
 * broadcast. The working values power, heartRate, restHeartRate and maxHeartRate are shared by the
 * fetch, the change callbacks, validation and closeScreen, and 0 in them means the value was not
 * entered.
 */
package cc.join.join_cycling.classes.sections.smartTraining.athleticProfile.review.reviewDataDetected

import android.content.Intent
import android.os.Bundle

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cc.join.FeedbackId
import cc.join.HeartRate
import cc.join.toHeartRate
import cc.join.toPower
import cc.join.backend.ApiResponse
import cc.join.backend.services.AthleticProfileService
import cc.join.features.base.FragmentWithKeyboardInterface
import cc.join.features.base.OnKeyboardClosedListener
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.managers.dataProviders.DefaultSmartTrainingDataProvider
import cc.join.join_cycling.classes.models.smartTraining.FeedbackItem
import cc.join.join_cycling.classes.sections.smartTraining.athleticProfile.performanceChange.AthleticProfilePerformanceChangeFragment
import cc.join.join_cycling.classes.sections.smartTraining.athleticProfile.review.AthleticProfileReviewInterface
import cc.join.join_cycling.classes.sections.smartTraining.athleticProfile.review.AthleticProfileReviewPresenter
import cc.join.join_cycling.classes.sections.smartTraining.feedback.containers.externalActivityFeedback.ExternalActivityFeedbackContainerActivity
import cc.join.join_cycling.classes.sections.smartTraining.feedback.containers.regularFeedback.RegularFeedbackContainerActivity

import kotlinx.coroutines.launch

/**
 * The feedbackId is optional; without it a successful save is not followed by a feedback load.
 */
class AthleticProfileReviewDataDetectedPresenter(
    mInterface: AthleticProfileReviewInterface, feedbackId: FeedbackId? = null
) : AthleticProfileReviewPresenter(mInterface) {

    /**
     * Mutable so that restoreState can replace the constructor value after recreation.
     */
    private var feedbackId: FeedbackId? = feedbackId

    /**
     * Strings are resolved once, at construction, from the application context.
     */
    private val titleText: String = JOINApplication.appContext.getString(R.string.i0)
    private val subtitleText: String = JOINApplication.appContext.getString(R.string.h0)

    override fun getTitle(): String {
        return titleText
    }

    override fun getSubtitle(): String {
        return subtitleText
    }

    private val powerTitle = JOINApplication.appContext.getString(R.string.k0)
    private val heartRateTitle = JOINApplication.appContext.getString(R.string.j0)

    private val restHeartRateTitle = JOINApplication.appContext.getString(R.string.m0)
    private val maxHeartRateTitle = JOINApplication.appContext.getString(R.string.l0)

    /**
     * The fetch sets these snapshots, and they stay null when the profile has no such value;
     * closeScreen compares the inputs against them.
     */
    private var initialRestHeartRate: Int? = null
    private var initialMaxHeartRate: Int? = null

    // Inside a feedback container the hosting activity is finished, otherwise the fragment is popped.
    private fun navigateBack() {
        val isExternalOrRegular = isExternalActivityContainer() || isRegularFeedbackContainer()
        if (isExternalOrRegular) {
            // -1 is the value of Activity.RESULT_OK.
            mInterface.finishWithResult(-1)
        } else {
            mInterface.popBackStack()
        }
    }

    override fun onLeaveWithoutSavingConfirmed() {
        LocalBroadcastManager.getInstance(JOINApplication.appContext)
            .sendBroadcast(Intent("smartTrainingDetailSideFlowCompletedLB"))
        navigateBack()
    }

    override fun onHelpDialogConfirmed() {
        // Confirming the help dialog sends the current field values to the server.
        updateAthleteProfile()
    }

    override fun reset() {
        mInterface.applyLightStatusBar()
        mInterface.setUpViews()
        mInterface.showTitles()
        // dataDetected becomes true only after a successful fetch, so a later reset refills the
        // views from the values held here instead of fetching again.
        if (dataDetected) {
            mInterface.fillThresholdFields()
            mInterface.setRestHeartRateVisible(true)
            mInterface.setMaxHeartRateVisible(true)
            mInterface.fillRestAndMaxHeartRateFields()
            mInterface.hideKeyboardOverlay()
        } else {
            fetchAthleticProfile()
        }
    }

    override fun updateAthleteProfile() {
        scope.launch {
            mInterface.setLoading(true)
            // Input that is blank or not numeric becomes null through toIntOrNull before
            // zeroToNull and the unit conversion; null fields are passed to PatchPerformanceData
            // as they are.
            val patchedPower = zeroToNull(mInterface.getPowerInput().toIntOrNull())?.toPower()
            val patchedHeartRate = zeroToNull(mInterface.getHeartRateInput().toIntOrNull())?.toHeartRate()
            val patchedMaxHeartRate =
                zeroToNull(mInterface.getMaxHeartRateInput().toIntOrNull())?.toHeartRate()
            val patchedRestHeartRate =
                zeroToNull(mInterface.getRestHeartRateInput().toIntOrNull())?.toHeartRate()
            // Every branch clears loading first; a Failure shows the server message, an Exception
            // shows showError(null), and only a Success goes on to the feedback load.
            when (val apiResponse = service.patchPerformanceData(
                AthleticProfileService.PatchPerformanceData(
                    patchedHeartRate,
                    patchedPower,
                    patchedRestHeartRate,
                    patchedMaxHeartRate
                )
            )) {
                is ApiResponse.Failure -> {
                    mInterface.setLoading(false)
                    mInterface.showError(apiResponse.message)
                }
                is ApiResponse.Exception -> {
                    mInterface.setLoading(false)
                    mInterface.showError(null)
                }
                is ApiResponse.Success -> {
                    mInterface.setLoading(false)
                    // Loading is switched off here and then switched on again by
                    // loadFeedbackPerformance when a feedback id exists.
                    loadFeedbackPerformance()
                }
            }
        }
    }

    override fun closeScreen() {
        // Blank or non-numeric input counts as 0, the same "not entered" value that the has*
        // helpers use.
        val power = mInterface.getPowerInput().toIntOrNull() ?: 0
        val heartRate = mInterface.getHeartRateInput().toIntOrNull() ?: 0
        val maxHeartRate = mInterface.getMaxHeartRateInput().toIntOrNull() ?: 0
        val restHeartRate = mInterface.getRestHeartRateInput().toIntOrNull() ?: 0

        // Leaves without asking only when the entered values equal the loaded ones.
        val unchanged =
            initialPower == power && initialHeartRate == heartRate && initialRestHeartRate == restHeartRate && initialMaxHeartRate == maxHeartRate
        if (unchanged) {
            LocalBroadcastManager.getInstance(JOINApplication.appContext)
                .sendBroadcast(Intent("smartTrainingDetailSideFlowCompletedLB"))
            navigateBack()
            return
        }

        // Confirming this dialog leads to onLeaveWithoutSavingConfirmed, which exits without
        // saving.
        mInterface.showLeaveWithoutSavingDialog()
    }

    private var dataDetected = false

    override fun onMaxHeartRateChanged(hr: String) {
        // Text that cannot be parsed is stored as 0, which hasMaxHeartRate treats as not entered.
        maxHeartRate = hr.toIntOrNull() ?: 0
    }

    override fun onRestHeartRateChanged(hr: String) {
        restHeartRate = hr.toIntOrNull() ?: 0
    }

    override fun setKeyboardListener() {
        (mInterface as? FragmentWithKeyboardInterface)?.setOnKeyboardClosedListener(object :
            OnKeyboardClosedListener {
            override fun onKeyboardClosed() {
                // The checks run in a fixed order, and the first failing one shows its message and
                // returns, so only one error appears at a time; the save is reached only when all
                // three heart rate values are set or none is.
                if (!canSkipReview()) {
                    mInterface.showHeartRateError(
                        JOINApplication.appContext.getString(R.string.T)
                    )
                    return
                } else if (!isPowerValid) {
                    mInterface.showPowerError(
                        JOINApplication.appContext.getString(R.string.g0)
                    )
                    return
                } else if (!isHeartRateValid || !isRestHeartRateValid() || !isMaxHeartRateValid()) {
                    mInterface.showHeartRateError(
                        JOINApplication.appContext.getString(R.string.U)
                    )
                    return
                } else if (
                    hasHeartRate() &&
                    (hasMaxHeartRate() && heartRate > 0 && heartRate > maxHeartRate ||
                            hasRestHeartRate() && heartRate > 0 && heartRate < restHeartRate)

                    || hasMaxHeartRate() && hasRestHeartRate() && maxHeartRate < restHeartRate
                ) {
                    // This is reached when the threshold heart rate is above the max or below the
                    // rest value, or when the max is below the rest value, with zeros skipped; for
                    // example, heart rate 170 with max 165 shows this error, while 170 with max 0
                    // does not.
                    mInterface.showError(
                        JOINApplication.appContext.getString(R.string.X)
                    )
                    return
                } else if (
                    isPartiallyFilled()
                ) {
                    // One or two of the three heart rate values are set; onHelpDialogConfirmed
                    // saves anyway.
                    mInterface.showHelpDialog()
                    return
                }
                updateAthleteProfile()
            }
        })
    }

    private fun canSkipReview(): Boolean {
        // The result is false only when rest heart rate is the sole nonzero value; for example,
        // rest 50 with heartRate 0 and max 0 gives false and triggers the first error. Power plays
        // no part here.
        return noValuesEntered() ||
                hasRestHeartRate() && (hasHeartRate() || hasMaxHeartRate()) ||
                hasHeartRate() ||
                hasMaxHeartRate()
    }

    private fun isPartiallyFilled(): Boolean {
        // The result is true when one or two of the three heart rate values are nonzero; for
        // example, heartRate 160, max 190 and rest 0 gives true. Power is ignored.
        return !noValuesEntered() && (!hasHeartRate() || !hasMaxHeartRate() || !hasRestHeartRate())
    }

    /**
     * Zero is the "not entered" marker for all three has* helpers.
     */
    private fun hasMaxHeartRate() = this.maxHeartRate != 0

    private fun hasHeartRate() = this.heartRate != 0

    private fun hasRestHeartRate() = this.restHeartRate != 0

    private fun noValuesEntered() =
        !hasHeartRate() && !hasMaxHeartRate() && !hasRestHeartRate()

    private fun fetchAthleticProfile() {
        scope.launch {
            mInterface.setLoading(true)
            // Both Failure and Exception leave the screen after the completion broadcast, because
            // there is nothing to review.
            when (val apiResponse = service.getAthleticProfile()) {
                is ApiResponse.Failure -> {
                    mInterface.setLoading(false)

                    LocalBroadcastManager.getInstance(JOINApplication.appContext)
                        .sendBroadcast(Intent("smartTrainingDetailSideFlowCompletedLB"))
                    navigateBack()
                }
                is ApiResponse.Exception -> {
                    mInterface.setLoading(false)

                    LocalBroadcastManager.getInstance(JOINApplication.appContext)
                        .sendBroadcast(Intent("smartTrainingDetailSideFlowCompletedLB"))
                    navigateBack()
                }
                is ApiResponse.Success -> {
                    mInterface.setLoading(false)
                    with(apiResponse.data) {
                        // The snapshots stay nullable for the closeScreen comparison, while the
                        // working values below fall back to 0.
                        initialPower = thresholdPower?.wholeWatts
                        initialHeartRate = thresholdHeartRate?.value
                        initialRestHeartRate = restHeartRate?.value
                        initialMaxHeartRate = maxHeartRate?.value
                        power = initialPower ?: 0
                        heartRate = initialHeartRate ?: 0
                        // The qualified this is required because inside with(apiResponse.data) the
                        // bare names restHeartRate and maxHeartRate resolve to the response's own
                        // properties.
                        this@AthleticProfileReviewDataDetectedPresenter.restHeartRate = initialRestHeartRate ?: 0
                        this@AthleticProfileReviewDataDetectedPresenter.maxHeartRate = initialMaxHeartRate ?: 0
                        mInterface.setRestHeartRateVisible(true)
                        mInterface.setMaxHeartRateVisible(true)
                        mInterface.fillThresholdFields()
                        mInterface.fillRestAndMaxHeartRateFields()
                        mInterface.hideKeyboardOverlay()
                        // This is set last, after the views are filled, so that reset only skips
                        // the fetch once the data is in place.
                        dataDetected = true
                    }
                }
            }
        }
    }


    override fun restoreState(bundle: Bundle) {
        // The base state is restored before the feedback id is read.
        super.restoreState(bundle)
        // -1 marks a missing key, and in that case the id passed to the constructor is kept.
        val feedbackId = bundle.getInt("feedbackIdKey", -1)
        if (feedbackId != -1) {
            this.feedbackId = FeedbackId(feedbackId)
        }
    }

    override fun saveState(bundle: Bundle) {
        val feedbackId = this.feedbackId
        if (feedbackId != null && bundle != null) {
            bundle.putInt("feedbackIdKey", feedbackId.value)
        }
        // The id is written before the base class saves its own state into the same bundle.
        super.saveState(bundle)
    }

    private fun loadFeedbackPerformance() {
        val feedbackId = this.feedbackId
        // Without an id, a successful save leaves the screen in place with loading already off.
        if (feedbackId == null) return
        mInterface.setLoading(true)
        DefaultSmartTrainingDataProvider().getTrainingFeedback(feedbackId,
            object : OnResponseReceivedListener {
                override fun onResponseReceived(response: Any?, error: RestError?) {
                    mInterface.setLoading(false)
                    // A null response, a response of another type or missing performanceResults
                    // all take the exit path; the error argument is not inspected.
                    val feedbackItem = response as? FeedbackItem
                    if (feedbackItem?.performanceResults == null) {
                        LocalBroadcastManager.getInstance(JOINApplication.appContext)
                            .sendBroadcast(Intent("smartTrainingDetailSideFlowCompletedLB"))
                        navigateBack()
                        return
                    }
                    // The second argument tells the next screen whether performance test results
                    // exist.
                    mInterface.pushFragment(
                        AthleticProfilePerformanceChangeFragment.newInstance(
                            feedbackItem.performanceResults,
                            feedbackItem.performanceTestResults != null
                        )
                    )
                }
            })
    }

    /**
     * The type of the host activity decides whether navigateBack finishes the activity or pops the
     * fragment.
     */
    private fun isExternalActivityContainer() =
        mInterface.getHostActivity() is ExternalActivityFeedbackContainerActivity

    private fun isRegularFeedbackContainer() =
        mInterface.getHostActivity() is RegularFeedbackContainerActivity

    private fun isRestHeartRateValid(): Boolean {
        // Zero counts as valid because it means not entered; any other value must fall within
        // HeartRate.range.
        return restHeartRate == 0 || restHeartRate.toHeartRate() in HeartRate.range
    }

    private fun isMaxHeartRateValid(): Boolean {
        return maxHeartRate == 0 || maxHeartRate.toHeartRate() in HeartRate.range
    }

    companion object
}

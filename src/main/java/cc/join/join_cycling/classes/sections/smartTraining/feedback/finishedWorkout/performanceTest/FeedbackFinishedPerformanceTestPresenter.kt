/*
 * Extends the finished-workout feedback presenter for performance tests by adding maximum
 * 20-minute power and heart rate fields, both seeded from the item's stored
 * performanceTestResults. On resume they go to the view as text. Confirming checks them against
 * fixed ranges, reports the first failure, then updates or sends the feedback depending on
 * isEditing. An item with a source hides these fields and skips the base power and heart rate
 * checks.
 */
package cc.join.join_cycling.classes.sections.smartTraining.feedback.finishedWorkout.performanceTest

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.models.smartTraining.FeedbackItem
import cc.join.join_cycling.classes.sections.smartTraining.feedback.different.performanceTest.PerformanceTestInfoFragment
import cc.join.join_cycling.classes.sections.smartTraining.feedback.finishedWorkout.FeedbackFinishedInterface
import cc.join.join_cycling.classes.sections.smartTraining.feedback.finishedWorkout.FeedbackFinishedPresenter

class FeedbackFinishedPerformanceTestPresenter(
    mInterface: FeedbackFinishedInterface?,
    feedbackItem: FeedbackItem,
    date: String,
    isEditing: Boolean,
) : FeedbackFinishedPresenter(mInterface, feedbackItem, date, isEditing) {

    // 20 minutes max power fields
    override var max20MinPower: Int? = feedbackItem.performanceTestResults?.max20MinPower

    /**
     * Both stay null when the item has no performanceTestResults.
     */
    override var max20MinHeartRate: Int? = feedbackItem.performanceTestResults?.max20MinHeartRate

    private fun getFormattedMax20MinPower(): String {
        // Only a positive value becomes text: 180 gives "180", while 0 or null gives "".
        if (max20MinPower != null && (max20MinPower ?: 0) > 0) {
            return max20MinPower.toString()
        }

        return ""
    }

    private fun getFormattedMax20MinHeartRate(): String {
        if (max20MinHeartRate != null && (max20MinHeartRate ?: 0) > 0) {
            return max20MinHeartRate.toString()
        }

        return ""
    }

    private fun isValidMax20MinPower(): Boolean {
        try {
            // Null is accepted; otherwise 50 and 499 pass, and 49 and 500 fail.
            if (max20MinPower == null || ((max20MinPower ?: 0) in 50..499)) {
                return true
            }
        } catch (ex: NumberFormatException) {
        }
        return false
    }

    private fun isValidMax20MinHeartRate(): Boolean {
        try {
            // Null is accepted; otherwise 20 to 249 inclusive passes.
            if (max20MinHeartRate == null || ((max20MinHeartRate ?: 0) in 20..249)) {
                return true
            }
        } catch (ex: NumberFormatException) {
        }

        return false
    }

    override fun getTitle(): String {
        return JOINApplication.appContext.getString(R.string.SMART_TRAINING_feedback_finished_performance_test_title)
    }

    override fun getDescription(): String {
        return JOINApplication.appContext.getString(R.string.SMART_TRAINING_feedback_finished_performance_test_description)
    }

    override fun getPerformanceTestHeaderTitle(): String {
        return JOINApplication.appContext.getString(R.string.SMART_TRAINING_feedback_finished_performance_test_data_title)
    }

    override fun getShouldEnableConfirmButton(): Boolean {
        // On top of the base conditions, at least one of the two test values must be set; either
        // alone is enough.
        return super.getShouldEnableConfirmButton() && (max20MinPower != null || max20MinHeartRate != null)
    }

    override fun getShouldShowPerformanceTestDataFields(): Boolean {
        return feedbackItem.source == null
    }

    override fun isDataModified(): Boolean {
        // The plain or evaluates both sides; clearing a stored value to null also counts as a
        // change.
        return super.isDataModified() or
                (max20MinPower != feedbackItem.performanceTestResults?.max20MinPower ||
                        max20MinHeartRate != feedbackItem.performanceTestResults?.max20MinHeartRate)
    }

    override fun isValidPower(): Boolean {
        return feedbackItem.source != null || super.isValidPower()
    }

    override fun isValidHeartRate(): Boolean {
        return feedbackItem.source != null || super.isValidHeartRate()
    }

    override fun onResume() {
        super.onResume()

        // Runs after the base presenter's resume work.
        mInterface?.setPerformanceTestInfo(getFormattedMax20MinPower(), getFormattedMax20MinHeartRate())
    }

    override fun performanceTestInfoAction() {
        val fragment = PerformanceTestInfoFragment.instantiate()
        mInterface?.pushToFragment(fragment)
    }

    override fun handleConfirmFieldsInPerformanceTest() {
        // Power is checked first, so when both values are out of range only the power error is
        // shown and nothing is saved.
        if (!isValidMax20MinPower()) {
            mInterface?.showMax20MinPowerError()
            return
        }

        if (!isValidMax20MinHeartRate()) {
            mInterface?.showMax20MinHeartRateError()
            return
        }

        if (isEditing) {
            updateFeedback()
        } else {
            sendFeedback()
        }
    }

}

/*
 * Presents the finished-feedback screen for a performance test. It keeps the entered 20-minute
 * power and heart rate in its own fields, seeded from the item's stored test results. The view
 * reads these back as text, and the setters overwrite them. onSubmit checks both against fixed
 * ranges before it creates or updates the feedback. When the item has a source, the test data is
 * reported as not visible and the base power and heart-rate checks are waived.
 */
package cc.join.join_cycling.classes.sections.smartTraining.feedback.regularFeedbackActivities.finished.performanceTest

import cc.join.HeartRate
import cc.join.toHeartRate
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.models.smartTraining.FeedbackItem
import cc.join.join_cycling.classes.sections.smartTraining.feedback.regularFeedbackActivities.different.performanceTest.PerformanceTestInfoFragment
import cc.join.join_cycling.classes.sections.smartTraining.feedback.regularFeedbackActivities.finished.FeedbackFinishedInterface
import cc.join.join_cycling.classes.sections.smartTraining.feedback.regularFeedbackActivities.finished.FeedbackFinishedPresenter

class FeedbackFinishedPerformanceTestPresenter(mInterface: FeedbackFinishedInterface,
                                               feedbackItem: FeedbackItem, date: String,
                                               editing: Boolean) :
    FeedbackFinishedPresenter(mInterface, feedbackItem, date, editing) {

    /**
     * Both fields start as null when the item has no test results, and either one may stay empty.
     */
    private var power: Int? = null
    private var heartRate: Int? = null

    init {
        power = feedbackItem.performanceTestResults?.max20MinPower
        heartRate = feedbackItem.performanceTestResults?.max20MinHeartRate
    }

    override fun isPerformanceTestDataVisible(): Boolean {
        return feedbackItem.source == null
    }

    override fun getHeaderText(): String {
        return JOINApplication.appContext.getString(R.string.z7)
    }

    override fun getScreenTitle(): String {
        return JOINApplication.appContext.getString(R.string.y7)
    }

    // Its own JVM name: the base class's heartRateText getter has the signature getHeartRateText().
    @JvmName("getTestHeartRateText")
    private fun getHeartRateText(): String {
        // Null and non-positive values give an empty string, so a stored 0 shows an empty field
        // rather than "0".
        return if (getTargetHeartRate() != null && getTargetHeartRate()!! > 0) {
            getTargetHeartRate().toString()
        } else ""
    }

    private fun getPowerText(): String {
        return if (getTargetPower() != null && getTargetPower()!! > 0) {
            getTargetPower().toString()
        } else ""
    }

    override fun onSubmit() {
        // Power is checked before heart rate, so only the first failing error is shown and nothing
        // is saved.
        if (!isTestPowerValid()) {
            view?.showTestPowerError()
            return
        }

        if (!isTestHeartRateValid()) {
            view?.showTestHeartRateError()
            return
        }

        if (isEditingMode()) {
            updateFeedback()
        } else {
            createFeedback()
        }
    }

    override fun getTitle(): String {
        return JOINApplication.appContext.getString(R.string.x7)
    }

    override fun getTargetHeartRate(): Int? {
        // Returns the stored 20-minute heart rate, which setTargetHeartRateValue also writes.
        return heartRate
    }

    override fun getTargetPower(): Int? {
        return power
    }

    override fun setTargetHeartRateValue(value: Int?) {
        heartRate = value
    }

    override fun setTargetPowerValue(value: Int?) {
        power = value
    }

    override fun isPowerValid(): Boolean {
        // An item with a source skips the base check entirely.
        return feedbackItem.source != null || super.isPowerValid()
    }

    override fun isHeartRateValid(): Boolean {
        return feedbackItem.source != null || super.isHeartRateValid()
    }

    private fun isTestPowerValid(): Boolean {
        val value: Int?
        var isValid = false

        try {
            // An empty power passes, because the elvis return leaves the function with true.
            // Otherwise 50 and 499 pass but 500 fails, since until excludes the upper bound.
            value = getTargetPower() ?: return true
            isValid = value in 50 until 500
        } catch (ex: NumberFormatException) {
        }

        return isValid
    }

    private fun isTestHeartRateValid(): Boolean {
        // A missing heart rate is accepted, while a given one must convert into HeartRate.range.
        return getTargetHeartRate() == null || getTargetHeartRate()!!.toHeartRate() in HeartRate.range
    }

    override fun refreshView() {
        super.refreshView()
        view?.fillTestInputs(getPowerText(), getHeartRateText())
    }

    override fun onPerformanceTestHeaderClicked() {
        view?.pushFragment(PerformanceTestInfoFragment.newInstance())
    }

    override val isValid: Boolean get() {
        // Saving needs at least one of the two test values, so when both are null the screen is
        // invalid even if the base rules pass.
        return super.isValid && (getTargetPower() != null || getTargetHeartRate() != null)
    }

    override fun hasChanges(): Boolean {
        // Compares against the values loaded in init, so editing a field and then typing the
        // original number back counts as no change.
        return super.hasChanges() || getTargetPower() != feedbackItem.performanceTestResults?.max20MinPower
                || getTargetHeartRate() != feedbackItem.performanceTestResults?.max20MinHeartRate
    }
}

/*
 * Presenter for the finished performance-test feedback screen. It keeps a power value and a heart
 * rate value, seeded from the item's performance test results, and exposes them as the base
 * presenter's lower and upper limits. Base-class logic that reads or writes those limits therefore
 * works on these two fields. Saving checks power first, then heart rate, and then submits either
 * as an edit or as new feedback. Attaching the view navigates straight to the performance test
 * info fragment.
 */
package cc.join.join_cycling.classes.sections.smartTraining.feedback.finished.performanceTest

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.models.smartTraining.FeedbackItem
import cc.join.join_cycling.classes.sections.smartTraining.feedback.different.performanceTest.PerformanceTestInfoFragment
import cc.join.join_cycling.classes.sections.smartTraining.feedback.finished.FeedbackFinishedInterface
import cc.join.join_cycling.classes.sections.smartTraining.feedback.finished.FeedbackFinishedPresenter

class FeedbackFinishedPerformanceTestPresenter(
        ffi: FeedbackFinishedInterface?,
        feedbackItem: FeedbackItem, date: String, enabled: Boolean
) : FeedbackFinishedPresenter(ffi, feedbackItem, date, enabled) {

    /**
     * Power, stored as the lower limit; null means nothing was entered.
     */
    private var power2: Int? = null
    /**
     * Heart rate, stored as the upper limit; null means nothing was entered.
     */
    private var heartRate2: Int? = null

    init {
        power2 = feedbackItem.performanceTestResults?.power
        heartRate2 = feedbackItem.performanceTestResults?.heartRate
    }

    /**
     * Text for the heart rate, blank when it is null or not positive, so 0 gives "" and 140 gives
     * "140".
     */
    private fun heartRateText2(): String {
        return if (getUpperLimit() != null && getUpperLimit()!! > 0) getUpperLimit()!!.toString() else ""
    }

    private fun powerText2(): String {
        return if (getLowerLimit() != null && getLowerLimit()!! > 0) getLowerLimit()!!.toString() else ""
    }

    // An empty value counts as valid
    private fun isHeartRateValid2(): Boolean {
        return try {
            // Null passes, 20 and 249 pass, and 19 or 250 fail.
            getUpperLimit() == null || getUpperLimit()!! in 20..249
        } catch (e: NumberFormatException) {
            false
        }

    }

    // An empty value counts as valid
    private fun isPowerValid2(): Boolean {
        return try {
            // Null passes, 50 and 499 pass, and 49 or 500 fail.
            getLowerLimit() == null || getLowerLimit()!! in 50..499
        } catch (e: NumberFormatException) {
            false
        }
    }

    override fun buildTitle(): String = JOINApplication.appContext.getString(R.string.pa)

    override fun onSaveConfirmed() {
        // Power is checked before heart rate, so when both are out of range only the power branch
        // runs.
        if (!isPowerValid2()) {
            view?.resetFeedback()
        } else if (!isHeartRateValid2()) {
            view?.hideProgress()
        } else {
            // Editing mode updates the existing feedback; otherwise new feedback is created.
            if (isEditingMode()) {
                submitFeedback()
            } else {
                submitNewFeedback()
            }
        }
    }

    /**
     * When the item has no performance test results, any non-null entry counts as a change.
     */
    override fun hasChanges(): Boolean =
            super.hasChanges() ||
                    getLowerLimit() != feedbackItem.performanceTestResults?.power ||
                    getUpperLimit() != feedbackItem.performanceTestResults?.heartRate

    /**
     * Feedback that already exists skips the base heart rate check.
     */
    override fun isHeartRateValid(): Boolean =
            feedbackItem.existingFeedback != null || super.isHeartRateValid()

    override fun isPowerValid(): Boolean =
            feedbackItem.existingFeedback != null || super.isPowerValid()

    override fun getActionLabel(): String =
            JOINApplication.appContext.getString(R.string.oa)

    override fun getUpperLimit(): Int? =
            heartRate2

    override fun getLowerLimit(): Int? =
            power2

    override fun refreshView() {
        super.refreshView()
        // After the base refresh, the power and heart rate texts are passed to the view.
        view?.showError(powerText2(), heartRateText2())
    }

    /**
     * On top of the base conditions, at least one of power or heart rate must be entered.
     */
    override fun canSubmit(): Boolean =
            super.canSubmit() && (getLowerLimit() != null || getUpperLimit() != null)

    override fun onViewAttached() {
        val fragment = PerformanceTestInfoFragment.lockNavigation()
        view?.navigateTo((fragment))
    }

    override fun getSummary(): String =
            JOINApplication.appContext.getString(R.string.na)

    override fun setUpperLimit(upperLimit: Int?) {
        heartRate2 = upperLimit
    }

    override fun setLowerLimit(lowerLimit: Int?) {
        power2 = lowerLimit
    }

    /**
     * Only feedback that does not exist yet needs confirmation.
     */
    override fun needsConfirmation(): Boolean =
            feedbackItem.existingFeedback == null
}

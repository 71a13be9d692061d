/*
 * Presents manual feedback for non-cycling sports, validating only heart rate and labelling the
 * time slider as activity time.
 */
package cc.join.join_cycling.classes.sections.smartTraining.feedback.manualFeedback

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.models.smartTraining.FeedbackItem

class ManualFeedbackOtherSportPresenter(mInterface: ManualFeedbackInterface?, feedbackItem: FeedbackItem, date: String,
                                        isEditing: Boolean) :
        ManualFeedbackBasePresenter(mInterface, feedbackItem, date, isEditing) {
    override val timeSeekBarTitle: String = JOINApplication.appContext.getString(R.string.SMART_TRAINING_activity_time)

    /**
     * There is no power or ride type here, so heart rate is the only check.
     */
    override fun valuesAreValid(): Boolean {
        if (!isValidHeartRate()) {
            mInterface?.showHeartRateError()
            return false
        }
        return true
    }

    /**
     * Appends a dash and the sport type name to the base title.
     */
    override val title: String?
        get() = super.title + " - " + feedbackItem.sportType?.localizedName
}

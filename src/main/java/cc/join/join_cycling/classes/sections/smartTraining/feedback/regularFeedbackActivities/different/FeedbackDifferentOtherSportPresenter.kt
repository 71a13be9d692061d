/*
 * Keeps the base presenter's fields and flags and changes only the title, the action label and the
 * keyboard-close check.
 */
package cc.join.join_cycling.classes.sections.smartTraining.feedback.regularFeedbackActivities.different

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.classes.extensions.getLabel
import cc.join.join_cycling.classes.models.smartTraining.FeedbackItem

class FeedbackDifferentOtherSportPresenter(
    mDifferentInterface: FeedbackDifferentInterface,
    feedbackItem: FeedbackItem,
    date: String,
    editing: Boolean
) : FeedbackDifferentBasePresenter(mDifferentInterface, feedbackItem, date, editing) {

    /**
     * Shares the z6 title with the rowing and running presenters.
     */
    override val title: String = JOINApplication.appContext.getString(cc.join.join_cycling.R.string.z6)

    override val actionLabel: String
        get() {
            // The sport label is appended whenever a sport type is set, whether or not an activity id is.
            return super.actionLabel + (feedbackItem.sportType?.let { " - " + it.getLabel(JOINApplication.appContext) } ?: "")
        }

    /**
     * Only heart rate is checked, with no external-source shortcut, so externally sourced items
     * can still show the heart rate error.
     */
    override fun shouldSaveOnKeyboardClose(): Boolean {
        if (!isHeartRateAcceptable()) {
            view?.showHeartRateError()
            return false
        }
        return true
    }
}

/*
 * Adds to the base feedback presenter a header that appends the sport's display name, and a save
 * check that looks only at heart rate.
 */
package cc.join.join_cycling.classes.sections.smartTraining.feedback.different

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.extensions.displayName
import cc.join.join_cycling.classes.models.smartTraining.FeedbackItem

class FeedbackDifferentOtherSportPresenter(fdi: FeedbackDifferentInterface?, feedbackItem: FeedbackItem, date: String, newItem: Boolean) : FeedbackDifferentBasePresenter(fdi, feedbackItem, date, newItem) {

    override val tag: String = JOINApplication.appContext.getString(R.string.n9)

    override fun getHeader(): String {
        return "${super.getHeader()} - ${item.sportType?.displayName(JOINApplication.appContext)}"
    }

    override fun canSave(): Boolean {
        // Unlike the cycling and rowing presenters, this one does not consult skipsValidation, so
        // heart rate is checked for every item.
        if (!isHeartRateValid()) {
            view?.showHeartRateError()
            return false
        }

        return true
    }
}

/*
 * Supplies the workout-detail variant of the athletic profile review screen. It reuses the base
 * review presenter and replaces only its title and subtitle text.
 */
package cc.join.join_cycling.classes.sections.smartTraining.athleticProfile.review.reviewWorkoutDetail

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.sections.smartTraining.athleticProfile.review.AthleticProfileReviewInterface
import cc.join.join_cycling.classes.sections.smartTraining.athleticProfile.review.AthleticProfileReviewPresenter

/**
 * Both initial values default to null and are passed unchanged to the base presenter constructor.
 */
class AthleticProfileReviewWorkoutDetailPresenter(mInterface: AthleticProfileReviewInterface,
                                                  initialPower: Int? = null,
                                                  initialHeartRate: Int? = null)
    : AthleticProfileReviewPresenter(mInterface, initialPower, initialHeartRate) {

    /**
     * Strings are resolved once from the application context when the presenter is built. A locale
     * change made later shows up only in a newly created presenter.
     */
    private var title = JOINApplication.appContext.getString(R.string.q0)
    private var subtitle = JOINApplication.appContext.getString(R.string.p0)
    private var successMessage = JOINApplication.appContext.getString(R.string.k0)
    private var errorMessage = JOINApplication.appContext.getString(R.string.j0)
    private var warningMessage = JOINApplication.appContext.getString(R.string.m0)
    private var infoMessage = JOINApplication.appContext.getString(R.string.l0)

    /**
     * Returns the string cached at construction instead of reading the resource again on each
     * call.
     */
    override fun getTitle(): String {
        return title
    }

    override fun getSubtitle(): String {
        return subtitle
    }
}

/*
 * Provides the training-statistics variant of the review presenter. It takes the base class's
 * validation, state saving and submit flow as they are, with the default MainScope. It only
 * supplies its title and subtitle from string resources, and it also looks up four label strings.
 */
package cc.join.join_cycling.classes.sections.smartTraining.athleticProfile.review.reviewTrainingStatistics

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.sections.smartTraining.athleticProfile.review.AthleticProfileReviewInterface
import cc.join.join_cycling.classes.sections.smartTraining.athleticProfile.review.AthleticProfileReviewPresenter

class AthleticProfileReviewTrainingStatisticsPresenter(
    mInterface: AthleticProfileReviewInterface,
    initialPower: Int? = null,
    initialHeartRate: Int? = null
) : AthleticProfileReviewPresenter(mInterface, initialPower, initialHeartRate) {
    /**
     * Title and subtitle are looked up again on each call.
     */
    override fun getTitle(): String =
        JOINApplication.appContext.getString(R.string.o0)
    override fun getSubtitle(): String =
        JOINApplication.appContext.getString(R.string.n0)
    /**
     * The labels are resolved once at construction, so JOINApplication.appContext must be ready
     * before this presenter is created.
     */
    private val firstLabel: String =
        JOINApplication.appContext.getString(R.string.k0)
    private val secondLabel: String =
        JOINApplication.appContext.getString(R.string.j0)
    private val thirdLabel: String =
        JOINApplication.appContext.getString(R.string.m0)
    private val fourthLabel: String =
        JOINApplication.appContext.getString(R.string.l0)
}

package cc.join.join_cycling.classes.sections.smartTraining.athleticProfile.review.reviewWorkoutExport

import cc.join.features.base.OnKeyboardClosedListener
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.sections.smartTraining.athleticProfile.review.AthleticProfileReviewInterface
import cc.join.join_cycling.classes.sections.smartTraining.athleticProfile.review.AthleticProfileReviewPresenter

/**
 * With requiredField null, neither empty-input check below fires, and empty fields go straight to
 * the validity checks.
 */
class AthleticProfileReviewWorkoutExportPresenter(mInterface: AthleticProfileReviewInterface,
                                                  private var requiredField: RequiredField? = null,
                                                  initialPower: Int? = null,
                                                  initialHeartRate: Int? = null)
    : AthleticProfileReviewPresenter(mInterface, initialPower, initialHeartRate) {

    private var title = JOINApplication.appContext.getString(R.string.s0)
    private var subtitle = JOINApplication.appContext.getString(R.string.r0)
    private var successMessage = JOINApplication.appContext.getString(R.string.k0)
    private var errorMessage = JOINApplication.appContext.getString(R.string.j0)
    private var warningMessage = JOINApplication.appContext.getString(R.string.m0)
    private var infoMessage = JOINApplication.appContext.getString(R.string.l0)

    override fun getTitle(): String {
        return title
    }

    override fun getSubtitle(): String {
        return subtitle
    }

    override fun setKeyboardListener() {
        // Checks run only when the keyboard closes, in this order, and the first failing one ends
        // the pass. updateAthleteProfile is therefore reached only after every earlier check passes.
        mInterface?.setOnKeyboardClosedListener(object : OnKeyboardClosedListener {
            override fun onKeyboardClosed() {
                val powerValue = mInterface.getPowerInput()
                val heartRateValue = mInterface.getHeartRateInput()

                // An empty power field shows info instead of an error, and only when power is the
                // required input.
                if (powerValue.isEmpty() && requiredField == RequiredField.POWER) {
                    mInterface.markPowerMissing()
                    return
                }

                if (!isHeartRateValid) {
                    mInterface.showHeartRateError(JOINApplication.appContext.getString(R.string.U))
                    return
                }

                // This runs after the heart rate validity check, so an empty required heart rate
                // is marked only once isHeartRateValid has passed.
                if (heartRateValue.isEmpty() && requiredField == RequiredField.HEART_RATE) {
                    mInterface.markHeartRateMissing()
                    return
                }

                if (!isPowerValid) {
                    mInterface.showPowerError(JOINApplication.appContext.getString(R.string.g0))
                } else {
                    updateAthleteProfile()
                }
            }
        })
    }

    /**
     * Input that must not be empty before the workout is submitted
     */
    enum class RequiredField {
        POWER, HEART_RATE
    }
}

/*
 * Holds the power and heart-rate threshold state for the athletic profile review form, checks it
 * when the keyboard closes, and submits it to the backend. The text-change setters keep power and
 * heartRate current, and setKeyboardListener registers the callback. When the keyboard closes,
 * that callback checks power, then heart rate, and only if both pass runs updateAthleteProfile.
 * That method re-reads the view fields, calls patchThresholds on scope, and on success broadcasts
 * a local intent and pops the screen. Subclasses supply titles and may override the no-op dialog
 * and field hooks.
 */
package cc.join.join_cycling.classes.sections.smartTraining.athleticProfile.review

import android.content.Intent
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cc.join.HeartRate
import cc.join.analytics.WorkoutsEvents
import cc.join.analytics.WorkoutsKeys
import cc.join.analytics.manager
import cc.join.backend.ApiResponse
import cc.join.backend.services.AthleticProfileService
import cc.join.features.base.OnKeyboardClosedListener
import cc.join.features.workouts.explanation.WorkoutExplanationFragment
import cc.join.features.workouts.explanation.WorkoutExplanationType
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.getJoinApplicationFromActivity
import cc.join.toHeartRate
import cc.join.toPower
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Null initial values seed power and heartRate as 0, which validation treats as an empty field.
 */
abstract class AthleticProfileReviewPresenter(
    protected val mInterface: AthleticProfileReviewInterface,
    var initialPower: Int? = null,
    var initialHeartRate: Int? = null,
    protected val scope: CoroutineScope = MainScope()
) : RestorableInterface {

    abstract fun getTitle(): String
    abstract fun getSubtitle(): String

    var power: Int = initialPower ?: 0
    var heartRate: Int = initialHeartRate ?: 0
    var restHeartRate : Int = 0
    var maxHeartRate : Int = 0

    /**
     * 0 means no value and passes; any other value is converted with toHeartRate and must fall in
     * HeartRate.range.
     */
    protected val isHeartRateValid: Boolean
        get() = this.heartRate == 0 || HeartRate.range.contains(this.heartRate.toHeartRate())

    /**
     * 0 means no value; otherwise the inclusive range applies, so 49 and 500 fail and 250 passes.
     */
    protected val isPowerValid: Boolean
        get() = this.power == 0 || this.power in 50..499

    /**
     * An Int's string is never empty, so this is "Yes" only when both initial values are null; for
     * example, initialPower=200 with initialHeartRate=null gives "No".
     */
    private val newValue: String
        get() {
            return if (
                initialPower?.toString().isNullOrEmpty() &&
                initialHeartRate?.toString().isNullOrEmpty()
            ) {
                "Yes"
            } else {
                "No"
            }
        }

    // ** Dialog Actions **
    open fun onHelpDialogConfirmed() {}
    open fun onLeaveWithoutSavingConfirmed() {}

    /**
     * Sets up the status bar, views and titles before filling the thresholds, then hides the
     * keyboard overlay.
     */
    open fun reset() {
        this.mInterface?.applyLightStatusBar()
        this.mInterface?.setUpViews()
        this.mInterface?.showTitles()
        this.mInterface?.fillThresholdFields()
        this.mInterface?.hideKeyboardOverlay()
    }

    // ** Click Actions **

    fun showWorkoutExplanation() {
        manager.trackEvent(WorkoutsEvents.ClickExplanation, WorkoutsKeys.From to "UserInput")
        val fragment = WorkoutExplanationFragment.newInstance(
            WorkoutExplanationType.ATHLETIC_PROFILE
        )
        this.mInterface?.pushFragment(fragment)
    }

    open fun closeScreen() {
        this.mInterface?.popBackStack()
    }

    fun releaseViews() {
        this.mInterface?.releaseViews()
    }

    /**
     * Validation runs on every keyboard close, so closing the keyboard is what triggers the save.
     */
    open fun setKeyboardListener() {
        this.mInterface?.setOnKeyboardClosedListener(object : OnKeyboardClosedListener {
            override fun onKeyboardClosed() {
                // Power is checked first and returns early, so at most one error shows per close.
                if (!isPowerValid) {
                    val context = JOINApplication.appContext
                    mInterface.showPowerError(context.getString(R.string.g0))
                    return
                }

                if (!isHeartRateValid) {
                    val context = JOINApplication.appContext
                    mInterface.showHeartRateError(context.getString(R.string.U))
                    return
                }

                updateAthleteProfile()
            }
        })
    }

    /**
     * Analytics records the raw field text rather than the parsed numbers.
     */
    protected open fun updateAthleteProfile() {
        manager.trackEvent(
            WorkoutsEvents.ClickConfirm,
            mapOf(
                WorkoutsKeys.New to this.newValue,
                WorkoutsKeys.Ftp to this.mInterface.getPowerInput(),
                WorkoutsKeys.Hrt to this.mInterface.getHeartRateInput()
            )
        )
        scope.launch {
            mInterface.setLoading(true)
            // Empty or non-numeric text gives null, and "0" also becomes null through zeroToNull,
            // so an empty field is sent as null; "250" is sent as 250.toPower().
            val thresholdPower = zeroToNull(
                this@AthleticProfileReviewPresenter.mInterface.
                getPowerInput().
                toIntOrNull()
            )?.toPower()
            val thresholdHeartRate = zeroToNull(
                this@AthleticProfileReviewPresenter.mInterface.
                getHeartRateInput().
                toIntOrNull()
            )?.toHeartRate()
            val thresholds = AthleticProfileService.PatchThresholds(
                thresholdPower,
                thresholdHeartRate
            )

            val response = service.patchThresholds(thresholds)
            // Loading is cleared before the outcome is handled, so it ends on every response type.
            mInterface.setLoading(false)
            when (response) {
                is ApiResponse.Exception -> mInterface.showError(null)
                is ApiResponse.Failure -> mInterface.showError(response.message)
                is ApiResponse.Success -> {
                    // Other components can register for this action to learn that the thresholds
                    // were saved.
                    val intent = Intent("athleticProfileEditedLB")
                    LocalBroadcastManager.getInstance(JOINApplication.appContext).sendBroadcast(intent)
                    mInterface.popBackStack()
                }
            }
        }
    }

    /**
     * Resolved from the host activity on each access, so it throws if the activity is gone.
     */
    protected val service: AthleticProfileService
        get() {
            val activity = this.mInterface.getHostActivity()!!
            return activity.getJoinApplicationFromActivity().backend.athleticProfileService
        }


    // ** Utils **

    protected fun zeroToNull(integer: Int?): Int? = if (integer == 0) null else integer

    // ** ** ** Setters & Getters ** ** **

    override fun restoreState(savedInstanceState: Bundle) {
        // Bundle.getInt returns 0 for missing keys. saveState writes only power and heartRate, so
        // the rest and max keys read 0 unless something else stored them.
        power = savedInstanceState.getInt("powerKey")
        heartRate = savedInstanceState.getInt("heartRateKey")
        restHeartRate = savedInstanceState.getInt("restHeartRateKey")
        maxHeartRate = savedInstanceState.getInt("maxHeartRateKey")
    }

    override fun saveState(bundle: Bundle) {
        bundle?.putInt("powerKey", power)
        bundle?.putInt("heartRateKey", heartRate)
    }

    fun setHeartRateFromText(hr: String) {
        // Text that can't be parsed becomes 0, which validation accepts as no value; for example,
        // "abc" gives 0.
        heartRate = hr.toIntOrNull() ?: 0
    }

    /**
     * No-op by default; subclasses that show the rest heart-rate field override it.
     */
    open fun onRestHeartRateChanged(hr: String) {}

    fun setPowerFromText(pwr: String) {
        power = pwr.toIntOrNull() ?: 0
    }

    open fun onMaxHeartRateChanged(hr: String) {

    }
}

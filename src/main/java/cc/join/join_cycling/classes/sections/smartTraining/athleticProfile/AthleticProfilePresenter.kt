/*
 * Backs an athletic-profile form: it loads an AthleticProfile from
 * DefaultSmartTrainingDataProvider, keeps it as the single copy the setters edit, validates it and
 * sends it back with updateAthleticProfile. The view calls the setters as fields change, and each
 * setter updates the shared profile, raises the modified flag on a real change and calls
 * view.setLoading with isProfileComplete. In imperial mode height and weight come from a
 * two-number picker (feet/inches, pounds/ounces) and are converted into the profile's metric
 * fields. After a successful save it broadcasts locally and either leaves or moves to the
 * availability step, depending on the hosting activity. saveState and restoreState carry the
 * profile, goal and flags across recreation.
 */
package cc.join.join_cycling.classes.sections.smartTraining.athleticProfile

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cc.join.features.base.OnKeyboardClosedListener
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.heightPickerDialog.DoubleNumberPickerDialog
import cc.join.join_cycling.classes.customControls.heightPickerDialog.DoubleNumberPickerDialogInterface
import cc.join.join_cycling.classes.enums.ExperienceType
import cc.join.join_cycling.classes.enums.Gender
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.managers.dataProviders.DefaultSmartTrainingDataProvider
import cc.join.join_cycling.classes.models.goals.Goal
import cc.join.join_cycling.classes.models.user.AthleticProfile
import cc.join.join_cycling.classes.sections.smartTraining.availability.AvailabilityFragment
import cc.join.join_cycling.classes.sections.smartTraining.create.CreateSmartTrainingContainerActivity
import cc.join.join_cycling.classes.sections.workouts.detail.explanation.WorkoutExplanationFragment
import cc.join.join_cycling.classes.sections.workouts.detail.explanation.WorkoutExplanationType
import cc.join.join_cycling.classes.utils.FormatUtils
import cc.join.join_cycling.classes.utils.UnitType

import com.google.gson.Gson

/**
 * goal may be replaced by restoreState and decides which AvailabilityFragment factory runs after
 * saving; a null standalone is read as false.
 */
class AthleticProfilePresenter(private val view: AthleticProfileInterface?, private var goal: Goal? = null, private val standalone: Boolean? = false) : RestorableInterface, DoubleNumberPickerDialogInterface {
    /**
     * Picker state for imperial mode; it is filled by loadPickersFromProfile and converted into
     * the profile by updateProfileFromPickers.
     */
    private var heightInches: Int = 0
    private var weightMajor: Int = 0
    private var weightMinor: Int = 0
    /**
     * Result of the last validateBeforeSave pass; the cross-field heart-rate checks set it one
     * after another, so it is read only after all of them have run.
     */
    private var validationFailed: Boolean = false
    /**
     * True once any setter changed a value. It decides whether handleBack calls onBackPressed or
     * navigateBack, it is the completeness test outside the create flow, and only a successful
     * save clears it.
     */
    private var modified: Boolean = false
    private val imperialUnits: Boolean
    /**
     * True while updateAthleticProfile is in flight; handleBack ignores presses until the response
     * arrives.
     */
    private var saving: Boolean = false
    /**
     * Set when a fetch returns a profile, and restored from state, so onViewReady does not fetch
     * again after recreation.
     */
    private var profileLoaded: Boolean = false
    /**
     * Limits the change warning dialog to a single showing for the life of this presenter.
     */
    private var warningShown: Boolean = false
    private var heightFeet: Int = 0
    private var profile: AthleticProfile? = null

    init {
        // Read only once, so getImperialUnits keeps the value from construction, while every other
        // unit check here calls usesImperialUnits again and follows a later setting change.
        imperialUnits = usesImperialUnits()
        profile?.let { profile ->
            this.profile = AthleticProfile(
                    weightKg = profile.weightKg,
                    heightCm = profile.heightCm,
                    gender = profile.gender,
                    experienceType = profile.experienceType,
                    heartRate = profile.heartRate,
                    maxHeartRate = profile.maxHeartRate,
                    restHeartRate = profile.restHeartRate,
                    ftp = profile.ftp
            )
        }
    }

    /**
     * These titles join a string resource with the height or weight unit label from FormatUtils,
     * resolved on every read.
     */
    val globeTitle: String
        get() = String.format("%s (%s)", JOINApplication.instance.getString(R.string.h0), heightUnitLabel)
    val globeSubTitle: String
        get() = JOINApplication.instance.getString(R.string.g0) + " (" + heightUnitLabel + ")"
    val ftpTitle: String
        get() = String.format("%s (%s)", JOINApplication.instance.getString(R.string.H0), weightUnitLabel)
    val ftpSubTitle: String
        get() = JOINApplication.instance.getString(R.string.G0) + " (" + weightUnitLabel + ")"

    val experienceType: ExperienceType
        get() = profile?.experienceType ?: ExperienceType.BEGINNER

    val gender: Gender
        get() = profile?.gender ?: Gender.UNSPECIFIED

    /**
     * The label depends on whether the hosting activity is CreateSmartTrainingContainerActivity.
     */
    val heightLabel: String
        get() = if (isOutsideCreateFlow) {
            JOINApplication.instance.getString(R.string.S0)
        } else {
            JOINApplication.instance.getString(R.string.X0)
        }

    val heartRateEnabled: Boolean
        get() = profile?.heartRateEnabled ?: false

    val powerEnabled: Boolean
        get() = profile?.powerEnabled ?: false

    /**
     * A stored 0 counts as unset and shows as an empty field, the same as null; the same holds for
     * the max and rest texts below.
     */
    val heartRateText: String?
        get() = if (isHeartRateSet) if (profile?.heartRate != null) profile?.heartRate.toString() else null else ""

    val maxHeartRateText: String?
        get() = if (isMaxHrSet) if (profile?.maxHeartRate != null) profile?.maxHeartRate.toString() else null else ""

    val restHeartRateText: String?
        get() = if (isRestHrSet) if (profile?.restHeartRate != null) profile?.restHeartRate.toString() else null else ""

    /**
     * Metric heights are cut to whole centimetres, so 180.7 shows as "180"; imperial heights are
     * built from the picker fields, not from heightCm.
     */
    val heightText: String
        get() = if (height == 0.0) {
            ""
        } else if (usesImperialUnits()) {
            formatHeightText()
        } else {
            profile?.heightCm?.toInt().toString()
        }

    val heightPair: Pair<Int, Int>
        get() = Pair(heightFeet, heightInches)

    /**
     * Same scheme as heightText: 0 kg gives "", metric cuts to whole kilograms, imperial uses the
     * pounds/ounces picker fields.
     */
    val weightText: String
        get() = if (weight == 0.0) {
            ""
        } else {
            if (usesImperialUnits()) {
                formatWeightText()
            } else {
                profile?.weightKg?.toInt().toString()
            }
        }

    val weightPair: Pair<Int, Int>
        get() = Pair(weightMajor, weightMinor)

    /**
     * Both a null FTP and an FTP of 0 give an empty field.
     */
    fun getPowerText(): String {
        return if (profile?.ftp == null || profile?.ftp == 0) {
            ""
        } else {
            profile?.ftp.toString()
        }
    }

    private val isAllEmpty: Boolean
        get() = !this.isHeartRateSet && !this.isMaxHrSet && !this.isRestHrSet

    /**
     * Reduces to: either no resting rate, or a resting rate together with at least one of heart
     * rate or max. For example, resting 60 with the other two empty fails.
     */
    private val isReadyToContinue: Boolean
        get() = this.isAllEmpty || !this.isRestHrSet || this.isRestHrSet && (this.isHeartRateSet || this.isMaxHrSet)

    /**
     * Outside the create flow, any change makes the profile complete. Inside it, nonzero height
     * and weight plus a gender and an experience type are needed. A null profile fails there,
     * because gender != null is false.
     */
    val isProfileComplete: Boolean
        get() = this.isOutsideCreateFlow && this.modified || !this.isOutsideCreateFlow && profile?.heightCm != 0.0 && profile?.weightKg != 0.0 && profile?.gender != null && profile?.experienceType != null

    /**
     * @return boolean indicating whether only some of the heart rate values have been set
     */
    private val isPartiallyFilled: Boolean
        get() = !this.isAllEmpty && (!this.isHeartRateSet || !this.isMaxHrSet || !this.isRestHrSet)

    // A value of 0 counts as not set
    private val isHeartRateSet: Boolean
        get() = profile?.heartRate != null && (profile?.heartRate == null || profile?.heartRate != 0)

    private val isMaxHrSet: Boolean
        get() = profile?.maxHeartRate != null && (profile?.maxHeartRate == null || profile?.maxHeartRate != 0)

    private val isRestHrSet: Boolean
        get() = profile?.restHeartRate != null && (profile?.restHeartRate == null || profile?.restHeartRate != 0)

    /**
     * Also true when the view, its fragment or its activity is null, since null is not an instance
     * of the create activity.
     */
    private val isOutsideCreateFlow: Boolean
        get() = view?.getFragment()?.activity !is CreateSmartTrainingContainerActivity

    private val weight: Double
        get() = profile?.weightKg ?: 0.0

    private val height: Double
        get() = profile?.heightCm ?: 0.0

    private val heightUnitLabel: String
        get() = FormatUtils.unitLabel(UnitType.HEIGHT)

    private val weightUnitLabel: String
        get() = FormatUtils.unitLabel(UnitType.WEIGHT)

    /**
     * Accepts 88 to 440 pounds; ounces are not checked.
     */
    private val isWeightPoundsValid: Boolean
        get() {
            val intWeightPounds: Int = weightMajor

            return 88 <= intWeightPounds && intWeightPounds < 441
        }

    /**
     * Accepts 3 to 8 feet; inches are not checked.
     */
    private val isHeightFeetValid: Boolean
        get() {
            val intHeightFeet = heightFeet

            return 3 <= intHeightFeet && intHeightFeet < 9
        }

    /**
     * Metric accepts 100 to 250 cm after truncation, so 99.9 fails and 250.9 passes.
     */
    private val isHeightValid: Boolean
        get() {
            return if (usesImperialUnits()) {
                isHeightFeetValid
            } else {
                val height = height.toInt()
                100 <= height && height < 251
            }
        }

    /**
     * Metric accepts 40 to 200 kg after truncation.
     */
    private val isWeightValid: Boolean
        get() {
            return if (usesImperialUnits()) {
                isWeightPoundsValid
            } else {
                val weight = weight.toInt()
                40 <= weight && weight < 201
            }
        }

    /**
     * Unset values pass; set heart-rate values must lie in 20 to 249 bpm.
     */
    private val isHeartRateValid: Boolean
        get() = !this.isHeartRateSet || this.heartRate >= 20 && this.heartRate < 250

    private val isMaxHrValid: Boolean
        get() = !this.isMaxHrSet || this.maxHr >= 20 && this.maxHr < 250

    private val isRestHrValid: Boolean
        get() = !this.isRestHrSet || this.restHr >= 20 && this.restHr < 250

    /**
     * A null or 0 FTP passes; otherwise 50 to 499 is accepted.
     */
    private val isPowerValid: Boolean
        get() = profile?.ftp == null || profile?.ftp == 0 || this.formanFtp >= 50 && this.formanFtp < 500

    /**
     * Each of these helpers returns 0 for null, so range and ordering checks can compare plain
     * integers.
     */
    private val formanFtp: Int
        get() {
            return if (profile?.ftp != null) profile?.ftp as Int else 0
        }

    private val restHr: Int
        get() {
            return if (profile?.restHeartRate != null) profile?.restHeartRate as Int else 0
        }

    private val maxHr: Int
        get() {
            return if (profile?.maxHeartRate != null) profile?.maxHeartRate as Int else 0
        }

    private val heartRate: Int
        get() {
            return if (profile?.heartRate != null) profile?.heartRate as Int else 0
        }

    /**
     * The ounce part is added only when nonzero, for example "150 <we> 4 <ve>" or just the pounds.
     */
    private fun formatWeightText(): String {
        return if (weightMinor != 0) {
            weightMajor.toString() + " " + JOINApplication.instance.getString(R.string.we) + " " + weightMinor + " " + JOINApplication.instance.getString(R.string.ve)
        } else {
            " " + weightMajor + " " + JOINApplication.instance.getString(R.string.we)
        }
    }

    private fun formatHeightText(): String {
        return if (heightInches != 0) {
            heightFeet.toString() + " " + JOINApplication.instance.getString(R.string.me) + " " + heightInches + " " + JOINApplication.instance.getString(R.string.ne)
        } else {
            " " + heightFeet + " " + JOINApplication.instance.getString(R.string.me)
        }
    }

    /**
     * This rewrites both height and weight from all four picker fields, so the weight fields must
     * already hold the profile's weight (see loadPickersFromProfile) before a height pick, and the
     * other way round.
     */
    private fun updateProfileFromPickers() {
        profile?.heightCm = FormatUtils.toCentimeters(heightFeet, heightInches)
        profile?.weightKg = FormatUtils.toKilograms(weightMajor, weightMinor)
    }

    /**
     * The local heightInches holds the feet/inches pair and hides the field of that name, which is
     * why the fields are written through this.
     */
    private fun loadPickersFromProfile() {
        val weightPounds = profile?.weightKg?.let { FormatUtils.toPoundsAndOunces(it) }
        val heightInches = profile?.heightCm?.let { FormatUtils.toFeetAndInches(it) }

        this.heightFeet = heightInches?.first ?: 0
        this.heightInches = heightInches?.second ?: 0
        this.weightMajor = weightPounds?.first ?: 0
        this.weightMinor = weightPounds?.second ?: 0
    }

    /**
     * A change counts only when a previous type existed and differs, so setting the first value
     * does not mark the form modified. The warning dialog then appears at most once and only
     * outside the create flow.
     */
    fun setExperienceType(type: ExperienceType?) {
        modified = modified || profile?.experienceType != null && profile?.experienceType != type
        profile?.experienceType = type
        view?.setLoading(isProfileComplete)
        if (!modified || !canShowWarning()) {
            return
        }
        warningShown = true;
        view?.showDialog(JOINApplication.instance.getString(R.string.Z),
                JOINApplication.instance.getString(R.string.Y));
    }

    /**
     * Unlike setExperienceType, moving from a null gender to any value also counts as a change.
     */
    fun setGender(gender: Gender) {
        modified = (modified or (profile?.gender != gender));
        profile?.gender = gender
        view?.setLoading(isProfileComplete);
        if (!modified || !canShowWarning()) return
        warningShown = true;
        view?.showDialog(JOINApplication.instance.getString(R.string.w6),
                JOINApplication.instance.getString(R.string.v6));
    }

    /**
     * In imperial mode the text is ignored because the picker path (applyHeightPair) sets height.
     * Text that does not parse stores 0.0, which makes heightText empty and sends validation into
     * its empty-height branch.
     */
    fun setHeight(heightText: String) {
        if (usesImperialUnits()) {
            view?.setLoading(isProfileComplete)
            return
        }
        try {
            val value = java.lang.Double.parseDouble(heightText)
            modified = modified || profile?.heightCm != value

            profile?.heightCm = value
        } catch (e: NumberFormatException) {
            profile?.heightCm = 0.0
        }

        view?.setLoading(isProfileComplete)
    }

    /**
     * Marks the form modified if feet or inches differ, then converts the picker values into the
     * profile.
     */
    private fun applyHeightPair(heightPair: Pair<Int, Int>) {
        modified = modified || heightFeet != heightPair.first || heightInches != heightPair.second
        heightFeet = heightPair.first
        heightInches = heightPair.second

        updateProfileFromPickers()

        view?.setLoading(isProfileComplete)
    }

    /**
     * Mirrors setHeight: text is ignored in imperial mode, and text that does not parse stores 0.0
     * kg.
     */
    fun setWeight(weight: String) {
        if (usesImperialUnits()) {
            view?.setLoading(isProfileComplete)
            return
        }
        try {
            val value = java.lang.Double.parseDouble(weight)
            modified = modified or (profile?.weightKg != value)

            profile?.weightKg = value
        } catch (e: NumberFormatException) {
            profile?.weightKg = 0.0;
        }

        view?.setLoading(isProfileComplete)
    }

    private fun applyWeightPair(weightPair: Pair<Int, Int>) {
        modified = modified || weightMajor != weightPair.first || weightMinor != weightPair.second
        weightMajor = weightPair.first
        weightMinor = weightPair.second

        updateProfileFromPickers()

        view?.setLoading(isProfileComplete)
    }

    /**
     * Text that does not parse, including an empty field, clears FTP to null and always marks the
     * form modified. The heart-rate setters below follow the same pattern.
     */
    fun setPower(powerText: String) {
        try {
            modified = modified || profile?.ftp != powerText.toInt()
            profile?.ftp = powerText.toInt()
        } catch (e: NumberFormatException) {
            profile?.ftp = null
            modified = true
        }

        view?.setLoading(isProfileComplete)
    }

    /**
     * Only the flag is stored; the FTP value stays as it is.
     */
    fun setPowerEnabled(enabled: Boolean) {
        modified = modified or (profile?.powerEnabled != enabled)
        profile?.powerEnabled = enabled

        view?.setLoading(isProfileComplete);
    }

    fun setHeartRate(HR: String) {
        try {
            modified = modified or (profile?.heartRate != HR.toInt())
            profile?.heartRate = HR.toInt()
        } catch (e: NumberFormatException) {
            profile?.heartRate = null
            modified = true
        }

        view?.setLoading(isProfileComplete)
    }

    fun setHeartRateEnabled(enabled: Boolean) {
        modified = modified or (profile?.heartRateEnabled != enabled)
        profile?.heartRateEnabled = enabled

        view?.setLoading(isProfileComplete);
    }

    fun setMaxHeartRate(maxHeartRate: String) {
        try {
            modified = modified || profile?.maxHeartRate != maxHeartRate.toInt()
            profile?.maxHeartRate = maxHeartRate.toInt();
        } catch (e: NumberFormatException) {
            profile?.maxHeartRate = null
            modified = true
        }

        view?.setLoading(isProfileComplete)
    }

    fun setRestHeartRate(restHeartRate: String) {
        try {
            modified = modified or (profile?.restHeartRate != restHeartRate.toInt())
            profile?.restHeartRate = restHeartRate.toInt();
        } catch (e: NumberFormatException) {
            profile?.restHeartRate = null
            modified = true
        }

        view?.setLoading(isProfileComplete)
    }

    /**
     * The warning shows only outside the create flow and only if it has not been shown yet.
     */
    private fun canShowWarning(): Boolean {
        return isOutsideCreateFlow && !warningShown
    }

    /**
     * After a restore with profileLoaded set, the kept profile is shown without a new request.
     */
    fun onViewReady() {
        view?.refresh()

        if (profileLoaded) {
            view?.hideProgress()
            view?.showEmptyState()
            view?.showLoading()
        } else {
            startLoadingProfile()
        }
    }

    /**
     * view.setSaveEnabled(true) here is matched by setSaveEnabled(false) in the response callback.
     */
    private fun startLoadingProfile() {
        view?.setSaveEnabled(true)
        fetchProfile()
    }

    fun retryLoadingProfile() {
        startLoadingProfile()
    }

    /**
     * Any response that is not an AthleticProfile, including a failed request, calls showProgress
     * and leaves profileLoaded false so retryLoadingProfile can run again; the error argument is
     * not read.
     */
    private fun fetchProfile() {
        val myStatsServer = DefaultSmartTrainingDataProvider()
        myStatsServer.getAthleticProfile(object : OnResponseReceivedListener {
            override fun onResponseReceived(response: Any?, error: RestError?) {
                view?.setSaveEnabled(false)

                val profile = response as? AthleticProfile
                if (profile == null) {
                    view?.showProgress()
                    return
                }

                profileLoaded = true
                this@AthleticProfilePresenter.profile = profile

                // In imperial mode the picker fields must be filled from the metric values now, or
                // the next picker change would convert zeros back into the profile.
                if (usesImperialUnits()) {
                    loadPickersFromProfile()
                }

                view?.hideProgress()
                view?.showEmptyState()
                view?.showLoading()
            }
        })
    }

    fun onSaveClicked() {
        this@AthleticProfilePresenter.saveProfile()
    }

    /**
     * While a save is in flight the press is swallowed; otherwise a modified form goes to
     * view.onBackPressed and an unchanged one navigates straight back.
     */
    fun handleBack() {
        if (saving) {
            return
        }

        if (modified) {
            view?.onBackPressed()
        } else {
            view?.navigateBack()
        }
    }

    /**
     * Checks run only once the keyboard has closed, so values from pending edits have reached the
     * setters. Each single-field check stops at the first failure and reports through its own view
     * call, in the order weight, height, readiness, power, heart rate, resting, max.
     */
    fun validateBeforeSave() {
        view?.closeKeyboard(object : OnKeyboardClosedListener {
            override fun onKeyboardClosed() {
                if (!isWeightValid) {
                    setValidationFailed(true)
                    // A weight of 0 (empty or unparsable) calls view.clearFocus instead of showing
                    // a range error.
                    if (weight == 0.0) {
                        view?.clearFocus()
                    } else {
                        val error = if (usesImperialUnits()) R.string.D0 else R.string.F0
                        view?.setFtp(JOINApplication.instance.getString(error))
                    }
                    return
                }

                if (!isHeightValid) {
                    setValidationFailed(true)
                    if (height == 0.0) {
                        view?.showNextStep()
                    } else {
                        val error = if (usesImperialUnits()) R.string.C0 else R.string.E0
                        view?.setHeightError(JOINApplication.instance.getString(error))
                    }
                    return
                }

                // See isReadyToContinue: a resting rate alone is rejected.
                if (!isReadyToContinue) {
                    setValidationFailed(true)
                    view?.showErrorMessage(JOINApplication.instance.getString(R.string.b0))
                    return
                }

                if (!isPowerValid) {
                    setValidationFailed(true)
                    view?.setUnits(JOINApplication.instance.getString(R.string.p0))
                    return
                }

                if (!isHeartRateValid) {
                    setValidationFailed(true)
                    view?.showErrorMessage(JOINApplication.instance.getString(R.string.c0))
                    return
                }

                if (!isRestHrValid) {
                    setValidationFailed(true)
                    view?.setHeight(JOINApplication.instance.getString(R.string.c0))
                    return
                }

                if (!isMaxHrValid) {
                    setValidationFailed(true)
                    view?.setName(JOINApplication.instance.getString(R.string.c0))
                    return
                }

                // The flag is reset here so the ordering checks below start clean and can only set
                // it.
                setValidationFailed(false)

                // The heart rate has to lie between the resting and the maximum heart rate
                val hr = profile?.heartRate
                // Heart rate must not exceed max or fall below resting: with resting 60 and max
                // 190, heart rate 55 or 195 fails while 120 passes.
                if (hr != null) {
                    if (isMaxHrSet && hr.toInt() > 0 && hr.toInt() > maxHr) {
                        setValidationFailed(true)
                    }

                    if (isRestHrSet && hr.toInt() > 0 && hr.toInt() < restHr) {
                        setValidationFailed(true)
                    }
                }

                // Also rejects max below resting, for example max 50 with resting 60.
                if (this@AthleticProfilePresenter.isMaxHrSet && this@AthleticProfilePresenter.isRestHrSet && this@AthleticProfilePresenter.maxHr < restHr) {
                    setValidationFailed(true)
                }

                if (getValidationFailed()) {
                    view?.setGender(
                            JOINApplication.instance.getString(R.string.f0)
                    )
                    return
                }

                // If only one or two of the three heart-rate values are set, the keyboard is
                // dismissed and nothing is saved; saving goes ahead only with all three set or
                // none.
                if (isPartiallyFilled) {
                    view?.dismissKeyboard()
                    return
                }

                this@AthleticProfilePresenter.saveProfile()
            }
        })
    }

    /**
     * The saving flag and view.setSaveEnabled(true) are undone at the start of the callback,
     * whether the request succeeded or failed.
     */
    private fun saveProfile() {
        if (profile == null) return
        view?.setSaveEnabled(true)
        saving = true

        this@AthleticProfilePresenter.profile?.let {
            val myStatsServer = DefaultSmartTrainingDataProvider()
            myStatsServer.updateAthleticProfile(it, object : OnResponseReceivedListener {
                override fun onResponseReceived(response: Any?, error: RestError?) {
                    view?.setSaveEnabled(false)
                    saving = false

                    // On error the message goes to view.setGender and modified stays set, so back
                    // navigation still goes through onBackPressed.
                    if (error != null) {
                        view?.setGender(error.message)
                        return
                    }

                    // Clearing modified before navigating lets a later handleBack navigate back
                    // directly.
                    modified = false

                    LocalBroadcastManager
                            .getInstance(JOINApplication.instance)
                            .sendBroadcast(Intent("athleticProfileEditedLB"))

                    // Outside the create flow the side flow reports completion and closes; inside
                    // it the flow continues to availability.
                    if (isOutsideCreateFlow) {
                        broadcastSideFlowCompleted()
                    } else {
                        openAvailability()
                    }
                }
            })
        }
    }

    private fun broadcastSideFlowCompleted() {
        LocalBroadcastManager
                .getInstance(JOINApplication.instance)
                .sendBroadcast(Intent("smartTrainingSideFlowCompletedLB"))

        view?.navigateBack()
    }

    /**
     * The goal is passed on when one is held; otherwise the goal-less factory is used.
     */
    private fun openAvailability() {
        val fragment = if (goal != null) AvailabilityFragment.newInstance(goal!!)
        else AvailabilityFragment.newInstanceWithoutGoal()

        view?.navigateTo(fragment)
    }

    fun openExplanation() {
        val fragment = WorkoutExplanationFragment.newInstance(WorkoutExplanationType.ATHLETIC_PROFILE)
        view?.navigateTo(fragment);
    }

    /**
     * The picked text is sent to the view first; then the values are applied and converted into
     * heightCm.
     */
    override fun onHeightPicked(feet: Int, inches: Int) {
        view?.setHeightText(
                if (inches != 0)
                    feet.toString() + " " + JOINApplication.instance.getString(R.string.je) + " " + inches + " " + JOINApplication.instance.getString(R.string.ne)
                else
                    feet.toString() + " " + JOINApplication.instance.getString(R.string.je)
        )

        applyHeightPair(Pair(feet, inches))
    }

    /**
     * Like onHeightPicked, the ounce part is added to the text only when nonzero.
     */
    override fun onWeightPicked(pounds: Int, ounces: Int) {
        view?.setWeightText(
                if (ounces != 0)
                    pounds.toString() + " " + JOINApplication.instance.getString(R.string.we) + " " + ounces + " " + JOINApplication.instance.getString(R.string.ve)
                else
                    pounds.toString() + " " + JOINApplication.instance.getString(R.string.we)
        )

        applyWeightPair(Pair(pounds, ounces))
    }

    /**
     * The Bundle keys must match those written by saveState. Parse failures are swallowed, and a
     * null result leaves the current profile or goal in place.
     */
    override fun restoreState(savedInstanceState: Bundle) {
        val profile = savedInstanceState.getString("athleticProfile", "");
        val goal = savedInstanceState.getString("goal", "");

        val gson = GsonHelper.buildDeserializerGson();
        var dataProfile: AthleticProfile? = null;
        var dataGoal: Goal? = null;
        try {
            dataProfile = gson.fromJson(profile, AthleticProfile::class.java);
        } catch (e: Exception) {
        }
        try {
            dataGoal = gson.fromJson(goal, Goal::class.java);
        } catch (e: Exception) {
        }

        // A restored profile in imperial mode reloads the picker fields so they match the metric
        // values again.
        dataProfile?.let {
            this.profile = dataProfile

            if (usesImperialUnits()) {
                loadPickersFromProfile()
            }
        }
        dataGoal?.let {
            this.goal = it
        }
        // The restored profileLoaded flag lets onViewReady skip the fetch.
        modified = savedInstanceState.getBoolean("isModified", false);
        profileLoaded = savedInstanceState.getBoolean("isAthleticProfileLoaded", false);
    }

    /**
     * Serialization failures store null for that key; restoreState then keeps its current profile
     * or goal.
     */
    override fun saveState(outState: Bundle?) {
        val gson: Gson = GsonHelper.buildSerializerGson()

        val profile = try {
            gson.toJson(this.profile)
        } catch (e: Exception) {
            null
        }
        val goal = try {
            gson.toJson(this.goal)
        } catch (e: Exception) {
            null
        }

        outState?.putString("athleticProfile", profile)
        outState?.putString("goal", goal)
        outState?.putBoolean("isModified", modified)
        outState?.putBoolean("isAthleticProfileLoaded", profileLoaded)
    }

    fun usesImperialUnits(): Boolean {
        return !FormatUtils.isMetric()
    }

    /**
     * With no data given, the picker opens at 0 and 0; callers can pass heightPair or weightPair
     * for the current values.
     */
    fun showNumberPicker(context: Context, type: UnitType, data: Pair<Int, Int>?) {
        DoubleNumberPickerDialog(context, this, type, data ?: Pair(0, 0)).show()
    }

    fun getValidationFailed(): Boolean {
        return validationFailed
    }

    fun setValidationFailed(validationFailed: Boolean) {
        this.validationFailed = validationFailed
    }

    /**
     * A null standalone value counts as false.
     */
    fun isStandalone(): Boolean {
        return standalone ?: false
    }

    fun getImperialUnits(): Boolean {
        return imperialUnits
    }

    companion object
}

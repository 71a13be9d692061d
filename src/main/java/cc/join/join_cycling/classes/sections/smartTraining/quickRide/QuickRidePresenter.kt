/*
 * Backs the quick-ride editing screen. It keeps the edited duration, importance factor and
 * perceived effort, pushes their visual state to QuickRideInterface, and enables saving only when
 * they differ from the ride passed in. Saving creates a ride when that ride has no id and updates
 * it otherwise. Deleting and both kinds of save go through DefaultSmartTrainingDataProvider and
 * end in finishWithResult, which either shows the error or broadcasts completion and pops the
 * screen. The ride and the selected date survive recreation as a Gson JSON string and a plain
 * string in the Bundle.
 */
package cc.join.join_cycling.classes.sections.smartTraining.quickRide

import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cc.join.Rpe
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.extensions.getZoneAccentColor
import cc.join.join_cycling.classes.extensions.getZoneBackgroundColor
import cc.join.join_cycling.classes.extensions.getZoneRpeDescription
import cc.join.join_cycling.classes.extensions.getZoneRpeLabel
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.managers.dataProviders.DefaultSmartTrainingDataProvider
import cc.join.join_cycling.classes.models.smartTraining.QuickRide
import java.util.concurrent.TimeUnit

class QuickRidePresenter(
    private val quickRideView: QuickRideInterface,
    private var quickRide: QuickRide? = null,
    private var selectedDateISO: String? = null,
) : RestorableInterface {
    /**
     * Reads back what saveState wrote. A JSON parse failure leaves no ride instead of crashing,
     * and a missing date key leaves the date null.
     */
    override fun restoreState(savedInstanceState: Bundle) {
        val quickRideJson = savedInstanceState.getString(QUICK_RIDE_KEY)
        val gson = GsonHelper.buildDeserializerGson()
        quickRide = try {
            gson.fromJson(quickRideJson, QuickRide::class.java)
        } catch (ignored: Exception) {
            null
        }
        selectedDateISO = savedInstanceState.getString(SELECTED_DATE_KEY)
    }

    /**
     * If serialization fails, null is stored, and
     * restoreState reads that back as no ride.
     */
    override fun saveState(bundle: Bundle) {
        val gson = GsonHelper.buildSerializerGson()
        val quickRideJson = try {
            gson.toJson(quickRide)
        } catch (ignored: Exception) {
            null
        }
        bundle.putString(QUICK_RIDE_KEY, quickRideJson)
        selectedDateISO?.let { bundle.putString(SELECTED_DATE_KEY, it) }
    }

    companion object {
        private const val SELECTED_DATE_KEY = "selectedDateISOKey"
        private const val QUICK_RIDE_KEY = "quickRideKey"
        /**
         * Lowest effort setPerceivedEffort will store. DEFAULT_EFFORT is the starting and baseline
         * effort when there is no ride.
         */
        private val MIN_EFFORT = Rpe(2)
        private val DEFAULT_EFFORT = Rpe(3)
    }

    /**
     * These editable values start from the ride given to the constructor. Without a ride they fall
     * back to effort 3, factor C and zero seconds.
     */
    private var perceivedEffort: Rpe =
        quickRide?.expectedRpe ?: DEFAULT_EFFORT
    var importanceFactor: QuickRide.ImportanceFactor =
        quickRide?.importanceFactor ?: QuickRide.ImportanceFactor.C
        private set
    private var durationSeconds = quickRide?.duration ?: 0

    /**
     * Picks one of two strings depending on whether the ride has a server id.
     */
    val title: String
        get() = JOINApplication.appContext.getString(
            if (quickRide?.id != null) {
                R.string.Q0
            } else {
                R.string.c9
            }
        )

    val durationMinutes: Int
        get() {
            val seconds = quickRide?.duration ?: 0
            // Minutes of the ride's own duration, truncated: 5400 s gives 90 and 150 s gives 2.
            // Zero, negative or missing durations give 0.
            return if (seconds > 0) TimeUnit.SECONDS.toMinutes(seconds.toLong()).toInt() else 0
        }

    val originalImportanceFactor: QuickRide.ImportanceFactor
        get() = quickRide?.importanceFactor ?: QuickRide.ImportanceFactor.C

    /**
     * A ride counts as existing only once it has a server id.
     */
    fun hasExistingRide(): Boolean = quickRide?.id != null

    fun setDurationMinutes(minutes: Int) {
        // Stores minutes as seconds, so 30 becomes 1800, then re-evaluates the save button.
        durationSeconds = TimeUnit.MINUTES.toSeconds(minutes.toLong()).toInt()
        quickRideView.setButtonEnabled(isSaveEnabled())
    }

    fun setImportanceFactor(factor: QuickRide.ImportanceFactor) {
        importanceFactor = factor
        quickRideView.showHint(factor.description)
        quickRideView.setButtonEnabled(isSaveEnabled())
    }

    fun closeView() {
        quickRideView.clearViews()
    }

    fun onCloseRequested() {
        // Asks for confirmation only when the selection differs from the ride's values; otherwise
        // it leaves directly.
        if (hasChanges()) {
            quickRideView.showDiscardChangesDialog()
        } else {
            quickRideView.popBackStack()
        }
    }

    fun navigateBack() {
        quickRideView.popBackStack()
    }

    fun save() {
        // Update needs the server id. A ride without one, or no ride at all, is created instead.
        if (quickRide?.id != null) {
            updateQuickRide()
        } else {
            createQuickRide()
        }
    }

    fun setPerceivedEffort(level: Int) {
        // Levels of 1 or below are raised to effort 2, while level 6 stays 6.
        val newEffort = if (level > 1) Rpe(level) else MIN_EFFORT
        perceivedEffort = newEffort
        val zone = perceivedEffort.zone
        // Animates to the new zone colours. updateZoneDisplay sets the same colours instantly.
        quickRideView.animateBackgroundColor(
            ContextCompat.getColor(JOINApplication.appContext, zone.getZoneBackgroundColor()),
            ContextCompat.getColor(JOINApplication.appContext, zone.getZoneAccentColor()),
        )
        quickRideView.showSummary(
            value = perceivedEffort.value.toString(),
            name = zone.getZoneRpeLabel(JOINApplication.appContext, perceivedEffort),
            explanation = zone.getZoneRpeDescription(JOINApplication.appContext, perceivedEffort),
        )
        quickRideView.setButtonEnabled(isSaveEnabled())
    }

    /**
     * Redraws the screen for the current effort without changing it. It also applies the light
     * status bar and moves the RPE progress control.
     */
    fun updateZoneDisplay() {
        quickRideView.applyLightStatusBar()
        val zone = perceivedEffort.zone
        quickRideView.setBackgroundGradient(
            ContextCompat.getColor(JOINApplication.appContext, zone.getZoneBackgroundColor()),
            ContextCompat.getColor(JOINApplication.appContext, zone.getZoneAccentColor()),
        )
        quickRideView.showSummary(
            value = perceivedEffort.value.toString(),
            name = zone.getZoneRpeLabel(JOINApplication.appContext, perceivedEffort),
            explanation = zone.getZoneRpeDescription(JOINApplication.appContext, perceivedEffort),
        )
        quickRideView.setRpeProgress(perceivedEffort)
    }

    fun setUpViews() {
        quickRideView.setUpViews()
    }

    fun showDeleteDialog() {
        // The dialog needs only a ride object, while deleteQuickRide additionally needs its id.
        quickRide?.let {
            quickRideView.showDeleteConfirmDialog()
        }
    }

    fun deleteQuickRide() {
        // Without a ride id nothing is sent and no loading state is shown.
        val rideId = quickRide?.id ?: return
        quickRideView.setLoading(true)
        DefaultSmartTrainingDataProvider().deleteQuickRide(
            quickRideId = rideId,
            onResponseReceivedListener = object : OnResponseReceivedListener {
                override fun onResponseReceived(response: Any?, error: RestError?) {
                    finishWithResult(error, entryFromLeaf = false)
                }
            },
        )
    }

    private fun createQuickRide() {
        // A new ride needs the selected date. Without it the call returns before showing loading.
        val dateISO = selectedDateISO ?: return
        quickRideView.setLoading(true)
        DefaultSmartTrainingDataProvider().createQuickRide(
            date = dateISO,
            rpe = perceivedEffort,
            importanceFactor = importanceFactor,
            duration = durationSeconds,
            onResponseReceivedListener = object : OnResponseReceivedListener {
                override fun onResponseReceived(response: Any?, error: RestError?) {
                    finishWithResult(error, entryFromLeaf = false)
                }
            },
        )
    }

    private fun updateQuickRide() {
        val rideId = quickRide?.id ?: return
        quickRideView.setLoading(true)
        DefaultSmartTrainingDataProvider().updateQuickRide(
            quickRideId = rideId,
            rpe = perceivedEffort,
            importanceFactor = importanceFactor,
            duration = durationSeconds,
            onResponseReceivedListener = object : OnResponseReceivedListener {
                override fun onResponseReceived(response: Any?, error: RestError?) {
                    quickRideView.setLoading(false)
                    finishWithResult(error, entryFromLeaf = false)
                }
            },
        )
    }

    /**
     * Enabled only with a nonzero duration and some change. For a new ride, picking 30 minutes
     * gives 1800 against a baseline of 0, so saving is enabled. Picking 0 minutes disables it
     * whatever else changed.
     */
    private fun isSaveEnabled(): Boolean = durationSeconds != 0 && hasChanges()

    // Compares the current selection with the values of the ride being edited
    private fun hasChanges(): Boolean {
        // With no ride the baseline is 0 seconds, factor C and effort 3. This matches the initial
        // field values, so an untouched new ride shows no changes.
        val originalDuration = quickRide?.duration ?: 0
        return originalDuration != durationSeconds ||
            originalImportanceFactor != importanceFactor ||
            originalEffort() != perceivedEffort
    }

    private fun originalEffort(): Rpe {
        return quickRide?.expectedRpe ?: DEFAULT_EFFORT
    }

    /**
     * Shared completion for create, update and delete. Loading is cleared first, and an error
     * shows its description and keeps the screen open.
     */
    private fun finishWithResult(error: RestError?, entryFromLeaf: Boolean) {
        quickRideView.setLoading(false)
        if (error != null) {
            quickRideView.showErrorMessage(error.description)
            return
        }

        // On success a local broadcast announces the finished flow before the screen pops. The
        // flag extra is added only when entryFromLeaf is true, and each call here passes false.
        val localIntent = Intent("smartTrainingDetailSideFlowCompletedLB").apply {
            if (entryFromLeaf) {
                putExtra("isFromAddedQuickRide", true)
            }
        }
        LocalBroadcastManager.getInstance(JOINApplication.appContext).sendBroadcast(localIntent)
        quickRideView.popBackStack()
    }
}

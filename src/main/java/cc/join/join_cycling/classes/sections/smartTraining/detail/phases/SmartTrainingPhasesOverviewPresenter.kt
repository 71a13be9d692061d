/*
 * Loads a smart-training phase overview through DefaultSmartTrainingDataProvider and keeps it,
 * with one selected phase, for the view to read through getters. If a goal is held, the phases are
 * calculated from that goal; otherwise the current plan's phases are fetched. reloadOverview
 * initializes the view and starts the load, and onOverviewLoaded stores the result, selects the
 * current or first phase, installs a three-option selection and tells the view to show the loaded
 * state. selectPhase changes the selection and asks the view to redraw the summary. saveState and
 * restoreState round-trip the overview, selected phase and goal as JSON strings in a Bundle.
 */
package cc.join.join_cycling.classes.sections.smartTraining.detail.phases

import android.os.Bundle
import android.widget.RadioButton
import android.widget.RadioGroup
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.radioGroupSelectionView.RadioGroupSelectionView
import cc.join.join_cycling.classes.extensions.childViews
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.managers.dataProviders.DefaultSmartTrainingDataProvider
import cc.join.join_cycling.classes.models.goals.Goal
import cc.join.join_cycling.classes.models.smartTraining.PhaseOverview
import cc.join.join_cycling.classes.models.smartTraining.SmartTrainingPhasesOverview

/**
 * Whether goal is null decides which provider call loadOverview makes; restoreState can replace
 * it.
 */
class SmartTrainingPhasesOverviewPresenter constructor(private val view: SmartTrainingPhasesOverviewInterface, private var goal: Goal? = null) : RestorableInterface {
    private var overview: SmartTrainingPhasesOverview? = null

    val selectedPhaseIcon: Int
        get() {
            // Zero means there is no selected phase or the phase has no icon.
            return selectedPhase?.phase?.backgroundIcon ?: 0
        }

    fun getPhaseTitle(): String {
        val title = selectedPhase?.phase?.title ?: 0
        // title is a string resource id; zero, from a missing selection or title, yields ""
        // instead of calling getString.
        return if (title == 0) "" else JOINApplication.appContext.getString(title)
    }

    /**
     * Indexes the current or first phase, not selectedPhase, so it does not follow selectPhase. It
     * is 0 with no overview, and -1 when the phases list is empty, because indexOf(null) finds
     * nothing.
     */
    val selectedPhaseIndex: Int
        get() =
            overview?.phases?.indexOf(findInitialPhase()) ?: 0

    // The current phase, or the first one when none is current
    private fun findInitialPhase(): PhaseOverview? {
        return overview?.phases?.find { phase -> phase.isCurrentPhase() }
            ?: overview?.phases?.firstOrNull()
    }

    fun getPhaseDurationText(): String {

        // With no selection the comparison is null == 0, which is false, so "-" is returned.
        // Zero-hour phases show one of three strings, and the current check wins over the ended
        // check.
        return if (selectedPhase?.getTrainingHours() == 0) {
            JOINApplication.appContext.getString(when {
                selectedPhase?.isCurrentPhase() == true -> R.string.X8
                selectedPhase?.hasEnded() == true -> R.string.Z8
                else -> R.string.Y8
            })
        } else {
            selectedPhase?.getTrainingDurationText() ?: "-"
        }

    }

    /**
     * Maps the start level and each phase level to a y position in 0..totalHeight, with the
     * highest level at 0 and the lowest at totalHeight. Index 0 is the start level and index i+1
     * is phase i. Example: start 1, phase levels 2 and 3, height 100 give minimum 1, maximum 3,
     * rate 50 and positions 100, 50, 0.
     */
    fun getIndicatorPositions(totalHeight: Int): List<Float> {
        val allLevels = overview?.phases?.map { it.level ?: 0f }?.toMutableList()
        allLevels?.add(0, overview?.startLevel ?: 0f)
        // The list holds at least the start level whenever an overview exists, so reduce has an
        // element to work on. Missing levels count as 0.
        val minimum = allLevels?.reduce { total, next -> total.coerceAtMost(next) } ?: 0f
        val maximum = allLevels?.reduce { total, next -> total.coerceAtLeast(next) } ?: 0f
        // When all levels are equal, the rate is 0 and every point sits at totalHeight, which
        // avoids dividing by zero.
        val heightRate = if (maximum == minimum) 0f else totalHeight.toFloat() / (maximum - minimum)
        var result = overview?.phases?.map { phase -> totalHeight.toFloat() - ((phase.level ?: 0f) - minimum) * heightRate }?.toMutableList()
        result?.add(0, totalHeight.toFloat() - ((overview?.startLevel ?: 0f) - minimum) * heightRate)
        return result ?: listOf()
    }

    // Variables
    private var selectedPhase: PhaseOverview? = null

    /**
     * Counts distinct phase ids, so it can be smaller than getOverviewSize.
     */
    val phasesCount: Int
        get() = overview?.getDistinctPhaseIds()?.count() ?: 0

    private fun loadOverview() {
        if (hasGoal) {
            val smartTrainingDataProvider = DefaultSmartTrainingDataProvider()
            // Each goal field is passed through even when it is null; both branches deliver the
            // response to onOverviewLoaded.
            smartTrainingDataProvider.calculatePlanPhases(goal?.id, goal?.event?.id, goal?.startDate, goal?.numDays, goal?.distance, goal?.elevation, object : OnResponseReceivedListener {
                override fun onResponseReceived(response: Any?, error: RestError?) = onOverviewLoaded(response, error)
            })
        } else {
            val smartTrainingDataProvider = DefaultSmartTrainingDataProvider()
            smartTrainingDataProvider.getCurrentPlanPhases(object : OnResponseReceivedListener {
                override fun onResponseReceived(response: Any?, error: RestError?) = onOverviewLoaded(response, error)
            })
        }
    }

    // region Callback Methods
    private fun onOverviewLoaded(data: Any?, error: RestError?) {

        // Any response that is not a SmartTrainingPhasesOverview, including null, shows the error
        // state; the RestError argument is not read.
        val smartTrainingPlanOverview = data as? SmartTrainingPhasesOverview

        if (smartTrainingPlanOverview == null) {
            view.showErrorState()
            return
        }

        // Save entities
        overview = smartTrainingPlanOverview

        // Show Phase Info
        val initialPhase = findInitialPhase()
        // Every load resets the selection, so an earlier selectPhase choice does not survive a
        // reload.
        selectedPhase = initialPhase

        // Options
        setupOverviewTypeOptions()

        view.hideProgress()
        view.showLoadedState()
        view.updateSummary()
    }

    private val hasGoal: Boolean
        get() = goal != null

    private fun setupOverviewTypeOptions() {
        val onCheckedChangeListener = RadioGroup.OnCheckedChangeListener { group, checkedId -> this.onOverviewTypeChecked(group!!, checkedId) }
        // onOverviewTypeChecked maps the buttons by position 0, 1, 2 to TIME, LEVEL and
        // TIME_AND_LEVEL, so these labels are listed in that order.
        val overviewTypes = listOf<String>(JOINApplication.appContext.getString(R.string.a9),
            JOINApplication.appContext.getString(R.string.W8),
            JOINApplication.appContext.getString(R.string.b9))
        view.setSelectionInfo(RadioGroupSelectionView.Info(overviewTypes, onCheckedChangeListener))
    }

    fun navigateBack() {
        view.popBackStack()
    }

    private fun onOverviewTypeChecked(viewGroup: RadioGroup, checkedId: Int) {
        // Only RadioButton children are counted, so other children do not shift the index.
        // Positions beyond 2 fall back to TIME.
        val childViews = viewGroup.childViews.filterIsInstance<RadioButton>()
        childViews.forEachIndexed { index, radioButton ->
            if (radioButton.id == checkedId) {
                when (index) {
                    0 -> view.updateOverviewType(SmartTrainingPhasesOverviewPresenter.OverviewType.TIME)
                    1 -> view.updateOverviewType(SmartTrainingPhasesOverviewPresenter.OverviewType.LEVEL)
                    2 -> view.updateOverviewType(SmartTrainingPhasesOverviewPresenter.OverviewType.TIME_AND_LEVEL)
                    else -> view.updateOverviewType(SmartTrainingPhasesOverviewPresenter.OverviewType.TIME)
                }
            }
        }
    }
    // endregion

    fun clearViews() {
        view.clearViews()
    }

    fun getPhaseDescription(): String {
        val description = selectedPhase?.phase?.description ?: 0
        return if (description == 0) "" else JOINApplication.appContext.getString(description)
    }

    fun getPhaseAt(index: Int): PhaseOverview {
        val phasesOverview = overview?.phases
        // A missing overview or an index past the end returns a new empty PhaseOverview instead of
        // throwing.
        if (phasesOverview != null && index < phasesOverview.count()) {
            return phasesOverview[index]
        }
        return PhaseOverview()
    }

    fun selectedPhaseHasPerformanceTest(): Boolean {
        return selectedPhase?.hasPerformanceTest == true
    }

    fun getOverviewSize(): Int {
        return overview?.phases?.size ?: 0
    }

    fun indexOfPhase(indicatorPhaseID: Int): Int {
        // Gives the position among distinct phase ids, not among phases. It is 0 with no overview
        // and -1 for an unknown id.
        return overview?.getDistinctPhaseIds()?.indexOf(indicatorPhaseID) ?: 0
    }

    fun selectPhase(position: Int) {
        // position indexes overview.phases, the same list that getPhaseAt reads.
        this.selectedPhase = getPhaseAt(position)

        // Update info
        view.updateSummary()
    }

    fun updateStatusBar() {
        view.updateStatusBar()
    }

    fun reloadOverview() {
        // The view is initialized before the asynchronous load starts.
        view.initialize()
        loadOverview()
    }

    enum class OverviewType {
        TIME,
        LEVEL,
        TIME_AND_LEVEL
    }

    override fun restoreState(savedInstanceState: Bundle) {

        val gson = GsonHelper.buildDeserializerGson()

        // Each field is parsed on its own, so one failed parse leaves only that field null and the
        // rest of the restore goes on.
        overview = try {
            gson.fromJson<SmartTrainingPhasesOverview>(
                savedInstanceState.getString("phasesOverview", ""),
                SmartTrainingPhasesOverview::class.java)
        } catch (exception: Exception) {
            null
        }

        // The selection is restored as its own object and is not looked up again in
        // overview.phases.
        selectedPhase = try {
            gson.fromJson<PhaseOverview>(
                savedInstanceState.getString("selectedPhase", ""),
                PhaseOverview::class.java)
        } catch (exception: Exception) {
            null
        }

        goal = try {
            gson.fromJson<Goal>(
                savedInstanceState.getString("goal", ""),
                Goal::class.java)
        } catch (exception: Exception) {
            null
        }
    }


    /**
     * Keys must match restoreState. A null field is written as "null" and restores to null.
     */
    override fun saveState(bundle: Bundle) {
        val gson = GsonHelper.buildSerializerGson()
        // If serialization fails, null is stored under the key, and restoreState's try covers that
        // field.
        bundle.putString("phasesOverview", try {
            gson.toJson(overview)
        } catch (exception: Exception) {
            null
        })


        bundle.putString("selectedPhase", try {
            gson.toJson(selectedPhase)
        } catch (exception: Exception) {
            null
        })

        bundle.putString("goal", try {
            gson.toJson(goal)
        } catch (exception: Exception) {
            null
        })
    }
}

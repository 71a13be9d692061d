/*
 * Presenter for a screen that explains a workout score. It loads a legacy score analysis for a
 * feedback id and turns it into view data: tabs, a score-type picker, a metrics summary and a
 * per-zone breakdown. `refresh` starts the load. The data provider's callback then fills the view
 * in a fixed order, with tabs set up before a tab is selected. `analysis` and `tabSection` hold
 * the shared state that most of the other methods read. Ids survive recreation through
 * `saveState`/`restoreState`, and a restore must happen before `refresh` for `loadWorkoutScore` to
 * use the restored feedback id.
 */
package cc.join.join_cycling.classes.sections.workoutScore.explanation

import android.content.Context
import android.os.Bundle
import androidx.core.content.ContextCompat
import cc.join.ActivityAnalysis
import cc.join.FeedbackId
import cc.join.WorkoutId
import cc.join.analytics.WorkoutScoreEvents
import cc.join.analytics.WorkoutScoreKeys
import cc.join.analytics.manager
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.features.base.UnitSystem
import cc.join.features.traininghistory.detail.extensions.formatZoneLimits as formatZoneLimitsText
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.horizontalPickerView.HorizontalPickerView
import cc.join.join_cycling.classes.customControls.horizontalPickerView.adapters.OnWorkoutScoreTypeSelectedListener
import cc.join.join_cycling.classes.customControls.horizontalPickerView.adapters.WorkoutScorePickerAdapter
import cc.join.join_cycling.classes.customControls.horizontalPickerView.adapters.WorkoutScorePickerAdapterInterface
import cc.join.join_cycling.classes.customControls.tabSelectionView.OnTabSelectionListener
import cc.join.join_cycling.classes.enums.WorkoutScoreType
import cc.join.join_cycling.classes.extensions.formatIsoDate
import cc.join.join_cycling.classes.extensions.getZoneAccentColor
import cc.join.join_cycling.classes.extensions.getZoneBackgroundColor
import cc.join.join_cycling.classes.extensions.getZoneName
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.managers.dataProviders.DefaultSmartTrainingDataProvider
import cc.join.join_cycling.classes.managers.dataProviders.SmartTrainingDataProvider
import cc.join.join_cycling.classes.models.workouts.LegacyWorkoutScoreAnalysis
import cc.join.join_cycling.classes.sections.workoutScore.views.WorkoutScoreExecutionView
import cc.join.join_cycling.classes.sections.workoutScore.views.WorkoutScoreMetricsAnalysisView
import cc.join.join_cycling.classes.sections.workoutScore.views.WorkoutScoreZonesAnalysisView
import cc.join.join_cycling.classes.utils.FormatUtils
import cc.join.ui.formatting.DurationFormatter
import java.util.Date
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/**
 * Defaults let callers pass only the view interface. Data provider, application context and unit
 * system are overridable, for example with other implementations.
 */
class WorkoutScoreExplanationPresenter(mInterface: WorkoutScoreExplanationInterface,
											   private var feedbackId: FeedbackId? = null,
											   private var workoutId: WorkoutId? = null,
											   private val dataProvider: SmartTrainingDataProvider = DefaultSmartTrainingDataProvider(),
											   appContext: Context = JOINApplication.instance,
											   private val useMetric: Boolean = FormatUtils.usesMetricUnits()
) : RestorableInterface, WorkoutScorePickerAdapterInterface {

	private val view: WorkoutScoreExplanationInterface? = mInterface
	private val context: Context = appContext
	/**
	 * Null until a load succeeds with a `LegacyWorkoutScoreAnalysis` response. Score type, tabs,
	 * metrics and zones are all derived from it.
	 */
	private var analysis: LegacyWorkoutScoreAnalysis? = null
	/**
	 * Starts at ANALYSIS and changes only in `selectTab`. `isShownTabScrolled` and `trackPageLoad`
	 * read it.
	 */
	private var tabSection: TabSection = TabSection.ANALYSIS
	/**
	 * Picker selections only change the title text. They do not change `analysis` or the
	 * highlighted type.
	 */
	private val scoreTypeListener: OnWorkoutScoreTypeSelectedListener = object : OnWorkoutScoreTypeSelectedListener {
		override fun onSelected(pickerView: HorizontalPickerView, workoutScoreType: WorkoutScoreType) {
			notifyScoreTypeChanged(workoutScoreType)
		}
	}

	/**
	 * Derived on each read from the loaded score, falling back to FAIR when there is no analysis
	 * or no score.
	 */
	val selectedScoreType: WorkoutScoreType
		get() = analysis?.workoutScore?.let { WorkoutScoreType.fromScore(it) } ?: WorkoutScoreType.FAIR

	/**
	 * Attaches view listeners, then loads. Without a feedback id the load closes the host activity
	 * instead of showing anything.
	 */
	fun refresh() {
		view?.attachListeners()
		loadWorkoutScore()
	}

	/**
	 * The picker adapter asks this for each type, so only the type derived from the loaded score
	 * is highlighted.
	 */
	override fun isHighlighted(workoutScoreType: WorkoutScoreType): Boolean {
		return selectedScoreType == workoutScoreType
	}

	/**
	 * Each id is written only when non-null, which leaves the key absent so `restoreState` reads
	 * its -1 default.
	 */
	override fun saveState(bundle: Bundle) {
		feedbackId?.takeIf { bundle != null }?.let {
			bundle?.putInt(FEEDBACK_KEY, it.value)
		}
		workoutId?.takeIf { bundle != null }?.let {
			bundle?.putInt(WORKOUT_KEY, it.value)
		}
	}

	/**
	 * -1 works as the "absent" marker: an id stored as -1 leaves the current value unchanged
	 * rather than replacing it.
	 */
	override fun restoreState(savedInstanceState: Bundle) {
		val savedFeedbackId = savedInstanceState.getInt(FEEDBACK_KEY, -1)
		if (savedFeedbackId != -1) {
			feedbackId = FeedbackId(savedFeedbackId)
		}
		val savedWorkoutId = savedInstanceState.getInt(WORKOUT_KEY, -1)
		if (savedWorkoutId != -1) {
			workoutId = WorkoutId(savedWorkoutId)
		}
	}

	fun navigateBack() {
		view?.finishHostActivity()
	}

	fun onScreenResumed() {
		view?.applyLightStatusBar()
	}

	fun closeScreen() {
		view?.finishHostActivity()
	}

	/**
	 * Only the scroll state of the visible tab counts. Before any tab is selected, that means the
	 * analysis tab.
	 */
	fun isShownTabScrolled(): Boolean {
		if(tabSection == TabSection.SCORE && view?.isScoreScrolled() == true) {
			return true
		}
		if(tabSection == TabSection.ANALYSIS && view?.isAnalysisScrolled() == true) {
			return true
		}
		return false
	}

	/**
	 * Progress is hidden on every response. On an error, only the message is shown and the tabs,
	 * picker and analyses are left as they were. A non-matching response type sets `analysis` to
	 * null through `as?`, giving one tab, no metrics call and hidden zones.
	 */
	private fun loadWorkoutScore() {
		feedbackId?.let { id ->
			view?.setProgressVisible(true)
			dataProvider.getTrainingFeedbackWorkoutScore(id, object : OnResponseReceivedListener {
				override fun onResponseReceived(response: Any?, error: RestError?) {
					view?.setProgressVisible(false)
					if (error != null) {
						view?.showError(error.description)
						return
					}
					analysis = response as? LegacyWorkoutScoreAnalysis
					// Tabs must exist before `selectTab(0)` selects one, and the picker comes
					// after `analysis` is assigned because it reads `selectedScoreType`.
					setupTabs()
					view?.setAnalysisExplanationVisible(canShowScoreTab())
					view?.setTabSelectionVisible(true)
					selectTab(0)
					setupPicker()
					showMetricsAnalysis()
					showZonesAnalysis()
				}
			})
		} ?: run {
			view?.finishHostActivity()
		}
	}

	/**
	 * Out-of-range indices are ignored. Index 0 is ANALYSIS and 1 is SCORE, matching the order of
	 * titles in `setupTabs`. Every selection, including the initial one, sends a page-load event.
	 */
	private fun selectTab(index: Int) {
		if (index >= TabSection.entries.size) {
			return
		}
		tabSection = TabSection.entries[index]
		view?.selectTab(index)
		view?.setAnalysisScrollVisible(index == 0)
		view?.setScoreScrollVisible(index == 1)
		trackPageLoad()
	}

	/**
	 * A null workout id is sent as the text "null", since `toString` is called on the nullable
	 * value.
	 */
	private fun trackPageLoad() {
		val params = mapOf(
				WorkoutScoreKeys.WorkoutId to workoutId?.value.toString(),
				WorkoutScoreKeys.Date to Date().formatIsoDate
		)
		manager.trackEvent(
				if (tabSection == TabSection.ANALYSIS) WorkoutScoreEvents.PageLoadAnalysis
				else WorkoutScoreEvents.PageLoadExplanation,
				params
		)
	}

	/**
	 * The second tab title is added only when a score exists, so index 1 can only be selected in
	 * that case.
	 */
	private fun setupTabs() {
		val titles = if (hasScore()) listOf(R.string.mc, R.string.nc)
		else listOf(R.string.mc)
		view?.setTabs(titles, object : OnTabSelectionListener {
			override fun onTabSelected(index: Int) {
				selectTab(index)
			}
		})
	}

	private fun canShowScoreTab(): Boolean {
		return hasScore()
	}

	private fun hasScore(): Boolean {
		return analysis?.workoutScore != null
	}

	/**
	 * Runs only if the view supplies a picker. The adapter gets this presenter for highlighting
	 * and the listener for selections, and starts on the score-derived type.
	 */
	private fun setupPicker() {
		view?.getScorePickerView()?.let { pickerView ->
			val adapter = WorkoutScorePickerAdapter(pickerView, this, scoreTypeListener)
			pickerView.setAdapter(adapter)
			adapter.setSelectedScoreType(selectedScoreType, true)
		}
	}

	/**
	 * Each metric is optional. Any metric missing from the analysis is passed to the view as null
	 * rather than skipped.
	 */
	private fun showMetricsAnalysis() {
		val analysis = this.analysis ?: return
		val totalDurationInfo = analysis.totalDuration?.let {
			executionInfo(context.getString(R.string.kc), it)
		}
		val trainingLoadInfo = analysis.trainingLoad?.let {
			executionInfo(context.getString(R.string.ic), it)
		}
		val intensityInfo = analysis.intensityFactor?.let {
			executionInfo(context.getString(R.string.gc), it)
		}
		val rpeInfo = analysis.rpe?.let {
			executionInfo(context.getString(R.string.hc), it)
		}
		view?.showMetricsAnalysis(WorkoutScoreMetricsAnalysisView.Info(
				totalDurationInfo,
				trainingLoadInfo,
				intensityInfo,
				rpeInfo
		))
	}

	/**
	 * The icon comes only from the first zone's limit type. Zones are listed by descending zone
	 * ordinal, so ordinals 0, 2, 1 show as 2, 1, 0, with null zones last. The title is `jc` when a
	 * score exists, otherwise `lc`.
	 */
	private fun showZonesAnalysis() {
		val workoutZones = analysis?.zones
		if (!workoutZones.isNullOrEmpty()) {
			val firstLimits = workoutZones.first().limits
			val iconAndTitle = when(firstLimits.type) {
				LegacyWorkoutScoreAnalysis.ZoneLimitsType.POWER -> R.drawable.q
				LegacyWorkoutScoreAnalysis.ZoneLimitsType.HEARTRATE -> R.drawable.n
				LegacyWorkoutScoreAnalysis.ZoneLimitsType.SPEED ->  R.drawable.p
			} to R.string.lc
			val zoneInfos = workoutZones.sortedByDescending { it.zone?.ordinal }.map { workoutZone -> zoneExecutionInfo(workoutZone) }
			val title = if (hasWorkoutScore()) R.string.jc else iconAndTitle.second
			view?.showZonesAnalysis(
					WorkoutScoreZonesAnalysisView.Info(
							title,
							iconAndTitle.first,
							zoneInfos
					)
			)
			view?.setZonesAnalysisVisible(true)
		} else {
			view?.setZonesAnalysisVisible(false)
		}
	}

	private fun hasWorkoutScore(): Boolean {
		return analysis?.workoutScore != null
	}

	/**
	 * Metric rows have no subtitle and use one colour for both background and accent.
	 */
	private fun executionInfo(title: String, execution: LegacyWorkoutScoreAnalysis.WorkoutScoreExecution): WorkoutScoreExecutionView.Info {
		return WorkoutScoreExecutionView.Info(
				title,
				null,
				execution.expectedRatio,
				execution.actualRatio,
				formatExecutionValue(execution.expectedTotal, execution.type),
				formatExecutionValue(execution.actualTotal, execution.type),
				ContextCompat.getColor(context, R.color.n),
				ContextCompat.getColor(context, R.color.n),
				false
		)
	}

	/**
	 * Each missing part falls back separately: "-" for name and range, 0 for ratios and totals,
	 * and default colours. With no execution type, a total shows as the plain integer "0".
	 */
	private fun zoneExecutionInfo(zone: LegacyWorkoutScoreAnalysis.WorkoutScoreZone?): WorkoutScoreExecutionView.Info {
		val zoneName = zone?.zone?.getZoneName(context) ?: "-"
		val zoneRange = zone?.limits?.let { formatZoneLimits(it) } ?: "-"
		val ratio = zone?.execution?.expectedRatio ?: 0f
		val completed: Float = zone?.execution?.actualRatio ?: 0f
		val expectedTotal: String = formatExecutionValue(zone?.execution?.expectedTotal ?: 0, zone?.execution?.type)
		val actualTotal: String = formatExecutionValue(zone?.execution?.actualTotal ?: 0, zone?.execution?.type)
		val zoneBackgroundColor = ContextCompat.getColor(context, zone?.zone?.getZoneBackgroundColor() ?: R.color.n)
		val zoneAccentColor = ContextCompat.getColor(context, zone?.zone?.getZoneAccentColor() ?: R.color.g)
		return WorkoutScoreExecutionView.Info(
				zoneName,
				zoneRange,
				ratio,
				completed,
				expectedTotal,
				actualTotal,
				zoneBackgroundColor,
				zoneAccentColor,
				false
		)
	}

	/**
	 * DURATION values are seconds. INTENSITY values are hundredths, so 85 becomes 0.85 with two
	 * fraction digits requested. Any other or null type prints the integer as is.
	 */
	private fun formatExecutionValue(value: Int, type: LegacyWorkoutScoreAnalysis.ExecutionType?): String {
		return when (type) {
			LegacyWorkoutScoreAnalysis.ExecutionType.DURATION -> formatDuration(value.seconds)
			LegacyWorkoutScoreAnalysis.ExecutionType.INTENSITY -> FormatUtils.formatDecimal(value / 100.0, 2, 2)
			else -> value.toString()
		}
	}

	/**
	 * Converts to the shared activity limits type so the common formatter can render the range in
	 * the user's unit system.
	 */
	private fun formatZoneLimits(limits: LegacyWorkoutScoreAnalysis.ZoneLimits): String {
		return limits.toActivityZoneLimits().formatZoneLimitsText(
			context.getString(R.string.c1),
			context.getString(R.string.pc),
			context.getString(R.string.oc),
			if (useMetric) UnitSystem.METRIC else UnitSystem.IMPERIAL
		)
	}

	// Durations without hours and under ten minutes get a leading zero
	private fun formatDuration(duration: Duration): String {
		// For example, 3725 s has one whole hour and uses the full formatter. 545 s is 9 whole
		// minutes and gets a "0" prefix. 900 s is 15 minutes and is formatted unchanged.
		return if (duration.inWholeHours > 0) {
			DurationFormatter.formatDuration(duration)
		} else if (duration.inWholeMinutes < 10) {
			"0" + DurationFormatter.formatMinutesAndSeconds(duration)
		} else {
			DurationFormatter.formatMinutesAndSeconds(duration)
		}
	}

	private fun notifyScoreTypeChanged(type: WorkoutScoreType) {
		view?.setTitleText(type.labelRes)
	}

	private fun LegacyWorkoutScoreAnalysis.ZoneLimits.toActivityZoneLimits(): ActivityAnalysis.ZoneLimits {
		return ActivityAnalysis.ZoneLimits(
			lower,
			upper,
			type.toActivityZoneLimitsType()
		)
	}

	/**
	 * Types are matched by constant name, and any legacy name without a counterpart becomes POWER.
	 */
	private fun LegacyWorkoutScoreAnalysis.ZoneLimitsType.toActivityZoneLimitsType(): ActivityAnalysis.ZoneLimitsType =
		ActivityAnalysis.ZoneLimitsType.entries.firstOrNull { it.name == name }
			?: ActivityAnalysis.ZoneLimitsType.POWER

	/**
	 * Entry order defines tab indices, so it must match the title order built in `setupTabs`.
	 */
	enum class TabSection {
		ANALYSIS, SCORE
	}

	/**
	 * Bundle keys shared by `saveState` and `restoreState`.
	 */
	companion object {
		private val FEEDBACK_KEY = "feedbackIdKey"
		private val WORKOUT_KEY = "workoutIdKey"
	}
}

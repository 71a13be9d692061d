/*
 * Contract the presenter uses to drive the explanation screen: it queries scroll offsets and the
 * score picker view, and pushes visibility flags, string resource ids, analysis info and error
 * messages. It extends NavigationInterface so the same view can also be navigated from.
 */
package cc.join.join_cycling.classes.sections.workoutScore.explanation

import cc.join.features.base.NavigationInterface
import cc.join.join_cycling.classes.customControls.horizontalPickerView.HorizontalPickerView
import cc.join.join_cycling.classes.customControls.tabSelectionView.OnTabSelectionListener
import cc.join.join_cycling.classes.sections.workoutScore.views.WorkoutScoreMetricsAnalysisView
import cc.join.join_cycling.classes.sections.workoutScore.views.WorkoutScoreZonesAnalysisView

interface WorkoutScoreExplanationInterface: NavigationInterface {
    fun getScorePickerView(): HorizontalPickerView

    fun attachListeners()
    fun applyLightStatusBar()

    fun showError(message: String)

    /**
     * Each scrolled query reports whether that scroll view has moved away from its top.
     */
    fun isAnalysisScrolled(): Boolean
    fun setAnalysisScrollVisible(visible: Boolean)
    fun isScoreScrolled(): Boolean
    fun setScoreScrollVisible(visible: Boolean)

    fun setProgressVisible(visible: Boolean)

    fun showMetricsAnalysis(workoutScoreMetricsAnalysisInfo: WorkoutScoreMetricsAnalysisView.Info)
    fun showZonesAnalysis(workoutScoreZoneAnalysisInfo: WorkoutScoreZonesAnalysisView.Info)

    fun setZonesAnalysisVisible(visible: Boolean)

    fun setTabSelectionVisible(visible: Boolean)
    /**
     * Titles are string resource ids; taps are reported to listener.
     */
    fun setTabs(titlesIds: List<Int>, listener: OnTabSelectionListener)
    fun selectTab(index: Int)
    fun setTitleText(titleRes: Int)
    fun setAnalysisExplanationVisible(visible: Boolean)
}

package cc.join.join_cycling.classes.sections.onBoarding

import android.os.Bundle

import cc.join.join_cycling.R
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.logging.logger

/**
 * Drives the feature tour: the pages, the page shown, and skip and next. Only the current page
 * survives recreation, under the "currentPage" key.
 */
class FeaturesInfoPresenter(private val view: FeaturesInfoInterface?) : RestorableInterface, FeaturesInfoAdapterInterface {

    private val pages = listOf(
        FeatureInfoView.Info(R.drawable.feature_info_plan, R.string.feature_info_plan_title, R.string.feature_info_plan_description),
        FeatureInfoView.Info(R.drawable.feature_info_workouts, R.string.feature_info_workouts_title, R.string.feature_info_workouts_description),
        FeatureInfoView.Info(R.drawable.feature_info_history, R.string.feature_info_history_title, R.string.feature_info_history_description),
        FeatureInfoView.Info(R.drawable.feature_info_explore, R.string.feature_info_explore_title, R.string.feature_info_explore_description)
    )

    private var currentPage = 0

    private val featuresAdapter by lazy { FeaturesInfoAdapter(this) }

    private fun isLastPage(): Boolean = currentPage >= pages.size - 1

    fun getAdapter(): FeaturesInfoAdapter = featuresAdapter

    fun getPageCount(): Int = pages.size

    fun getCurrentPage(): Int = currentPage

    // Skip is offered until the last page; there the next button ends the tour.
    fun isSkipVisible(): Boolean = !isLastPage()

    fun isPageControlVisible(): Boolean = pages.size > 1

    fun isNextVisible(): Boolean = pages.isNotEmpty()

    fun onPageSelected(position: Int) {
        currentPage = position
    }

    fun onViewCreated() {
        view?.setupViews()
    }

    fun onResume() {
        logger.logDebug("FeaturesInfoPresenter", "Showing feature page $currentPage")
    }

    fun onViewDestroyed() {
        view?.clearViews()
    }

    fun onSkipClicked() {
        view?.close()
    }

    /**
     * On the last page the tour closes; otherwise the pager moves one page on.
     */
    fun onNextClicked() {
        if (isLastPage()) {
            view?.close()
        } else {
            currentPage += 1
            view?.setupViews()
        }
    }

    // region FeaturesInfoAdapterInterface
    override fun getInfo(position: Int): FeatureInfoView.Info? = pages.getOrNull(position)

    override fun getCount(): Int = pages.size
    // endregion

    // region RestorableInterface
    override fun saveState(outState: Bundle) {
        outState?.putInt("currentPage", currentPage)
    }

    override fun restoreState(savedState: Bundle) {
        currentPage = savedState.getInt("currentPage", 0).coerceIn(0, pages.size - 1)
    }
    // endregion
}

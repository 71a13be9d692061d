/*
 * Supplies the overview list's header data, article count and per-index article info, and receives
 * every click the adapter forwards from its rows.
 */
package cc.join.join_cycling.classes.sections.articles.list

import cc.join.ArticleId
import cc.join.MenstrualCycle
import cc.join.TrainingReadinessDetails
import cc.join.join_cycling.classes.views.viewHolders.ArticleViewHolder
import cc.join.join_cycling.classes.views.viewHolders.SmartTrainingOverviewHeaderViewHolder

interface SmartTrainingOverviewAdapterInterface {
    /**
     * Counts only the articles, because the adapter adds the header row on top.
     */
    val articleCount: Int
    val headerInfo: SmartTrainingOverviewHeaderViewHolder.CellInfo?
    fun getArticleInfo(index: Int): ArticleViewHolder.CellInfo?
    fun onArticleSelected(articleId: ArticleId)
    fun onSettingsClick()
    fun onTopActionClick()
    fun onSmartTrainingDetailClick()
    fun onFeedbackClick()
    fun onReadinessDetailsClick(details: TrainingReadinessDetails)
    fun onEditMenstrualCycleClick(cycle: MenstrualCycle)
}

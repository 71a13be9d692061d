package cc.join.features.smarttraining.overview.ui

import cc.join.ArticleId
import cc.join.features.smarttraining.overview.SmartTrainingOverviewViewModel

/**
 * Forwards each chosen article id to onArticleClicked unchanged.
 */
internal class ArticleSelectAction(private val model: SmartTrainingOverviewViewModel) : (ArticleId) -> Unit {
  override fun invoke(articleId: ArticleId) {
    model.onArticleClicked(articleId)
  }
}

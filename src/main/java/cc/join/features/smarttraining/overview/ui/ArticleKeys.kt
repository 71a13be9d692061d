/*
 * Maps a list index to its article id's value, so the lazy list key follows the article rather
 * than its position.
 */
package cc.join.features.smarttraining.overview.ui

import cc.join.features.smarttraining.overview.SmartTrainingOverviewViewModel

/** Stable keys for the article list. */
internal class ArticleKeys(private val state: SmartTrainingOverviewViewModel.ArticlesState) : (Int) -> Any {
  /**
   * Throws unless the state is Success.
   */
  override fun invoke(index: Int): Any =
    (state as SmartTrainingOverviewViewModel.ArticlesState.Success).articles[index].id.value
}

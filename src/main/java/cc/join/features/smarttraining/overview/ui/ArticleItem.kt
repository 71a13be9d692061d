/*
 * Renders one article from a Success articles state as a clickable card inside a lazy list. The
 * card is padded on start, end and bottom and animated when items are placed or removed. A click
 * reports the article's id to the supplied callback.
 */
package cc.join.features.smarttraining.overview.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cc.join.ArticleId
import cc.join.features.smarttraining.overview.SmartTrainingOverviewViewModel

/** Single article card. */
internal class ArticleItem(
  private val state: SmartTrainingOverviewViewModel.ArticlesState,
  private val onArticleClicked: (ArticleId) -> Unit,
) {
  @Composable
  fun LazyItemScope.showArticleItem(index: Int) {
    // The cast throws unless the state is Success, and the lookup throws for an out-of-range
    // index, so only call this with indices of a Success list.
    val article = (state as SmartTrainingOverviewViewModel.ArticlesState.Success).articles[index]
    ArticleView(
      title = article.title,
      publishZonedDateTime = article.publishZonedDateTime,
      highlightedImageUrl = article.highlightedImageUrl,
      teaserMarkdown = article.teaserMarkdown,
      onClick = { onArticleClicked(article.id) },
      modifier = Modifier
        .padding(
          start = 16.dp,
          end = 16.dp,
          bottom = 16.dp,
        )
        .animateItem(),
    )
  }
}

/*
 * Serves article details by fetching them through ArticleService and converting the service's
 * model into the app's ArticleDetail model. Each content block is translated to the matching
 * ArticleDetail block type, and the order of the blocks is preserved.
 */
package cc.join.join_cycling.classes.managers.dataProviders

import cc.join.ArticleId
import cc.join.backend.ApiResponse
import cc.join.backend.services.ArticleService
import cc.join.join_cycling.classes.models.articles.ArticleDetail

class WebArticlesDataProvider(
        private val articleService: ArticleService
): ArticlesDataProvider {

    /**
     * The service result is converted through ApiResponse.map, which copies the scalar fields
     * one-to-one and translates the blocks with mapBlocks.
     */
    override suspend fun fetchArticle(articleId: ArticleId): ApiResponse<ArticleDetail> =
            articleService
                    .getArticle(articleId)
                    .map {
                        ArticleDetail(
                                id = it.id,
                                title = it.title,
                                publishZonedDateTime = it.publishZonedDateTime,
                                highlightedImageUrl = it.highlightedImageUrl,
                                blocks = it.blocks.mapBlocks()
                        )
                    }


    /**
     * The when expression has no else branch, so every ArticleService block type needs its own
     * branch here.
     */
    private fun List<ArticleService.ArticleBlock>.mapBlocks(): List<ArticleDetail.ArticleBlock> =
            map {
                when (it) {
                    is ArticleService.ArticleBlock.Image -> ArticleDetail.ArticleBlock.Image(
                            imageUrl = it.imageUrl
                    )
                    is ArticleService.ArticleBlock.Paragraph -> ArticleDetail.ArticleBlock.Paragraph(
                            html = it.html
                    )
                }
            }

}

/*
 * Declares suspending retrieval of one article's detail by id, wrapped in an ApiResponse.
 */
package cc.join.join_cycling.classes.managers.dataProviders

import cc.join.ArticleId
import cc.join.backend.ApiResponse
import cc.join.join_cycling.classes.models.articles.ArticleDetail

interface ArticlesDataProvider {
    suspend fun fetchArticle(articleId: ArticleId): ApiResponse<ArticleDetail>
}

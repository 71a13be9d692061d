package cc.join.join_cycling.classes.managers.dataProviders

import cc.join.ArticleId

interface ArticlesDataProvider {
    /**
     * The result is untyped, so callers must cast it.
     */
    suspend fun fetchArticle(articleId: ArticleId): Any?
}

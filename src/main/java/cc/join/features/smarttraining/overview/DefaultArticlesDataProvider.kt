/*
 * Builds the article list state for the smart training overview by requesting article summaries
 * and sharing text concurrently, then copying the service models field by field into view model
 * types. Callers get Loading while the user is logged out, Error when the article request fails,
 * and Success otherwise.
 */
package cc.join.features.smarttraining.overview

import cc.join.backend.ApiResponse
import cc.join.backend.services.ArticleService
import cc.join.backend.services.MemberGetMemberService
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * Default implementation using ArticleService and MemberGetMemberService.
 * Performs both API calls in parallel.
 */
internal class DefaultArticlesDataProvider(
    private val userStatusProvider: UserStatusProvider,
    private val articleService: ArticleService,
    private val memberGetMemberService: MemberGetMemberService,
) : ArticlesDataProvider {

    override suspend fun fetch(): SmartTrainingOverviewViewModel.ArticlesState {
        // Logged-out users get Loading, not Error, and neither service is called.
        if (!userStatusProvider.isLoggedIn) {
            return SmartTrainingOverviewViewModel.ArticlesState.Loading
        }

        // coroutineScope returns only after both async children finish; if one throws, the other
        // is cancelled and the exception leaves fetch.
        return coroutineScope {
            // Parallel API calls
            val articlesDeferred = async { articleService.listArticleSummaries() }
            val mgmDeferred = async { memberGetMemberService.getSharingText() }

            val articlesResponse = articlesDeferred.await()
            // Both responses are awaited before branching, so the sharing request completes even
            // when the article request has failed.
            val mgmResponse = mgmDeferred.await()

            // Only the article response picks the state; the sharing response just fills the
            // optional memberGetMember field.
            if (articlesResponse is ApiResponse.Success) {
                SmartTrainingOverviewViewModel.ArticlesState.Success(
                    articles = convertArticles(articlesResponse.data.articles),
                    memberGetMember = convertMemberGetMember(mgmResponse.getOrNull())
                )
            } else {
                SmartTrainingOverviewViewModel.ArticlesState.Error
            }
        }
    }

    private fun convertArticles(
        list: List<ArticleService.ArticleSummary>
    ): List<SmartTrainingOverviewViewModel.Article> =
        list.map {
            SmartTrainingOverviewViewModel.Article(
                id = it.id,
                title = it.title,
                publishZonedDateTime = it.publishZonedDateTime,
                highlightedImageUrl = it.highlightedImageUrl,
                teaserMarkdown = it.teaserMarkdown
            )
        }

    /**
     * A null response, as getOrNull may give, yields null, so the Success state carries no sharing
     * block.
     */
    private fun convertMemberGetMember(
        response: MemberGetMemberService.GetResponse?
    ): SmartTrainingOverviewViewModel.MemberGetMember? =
        response?.let {
            SmartTrainingOverviewViewModel.MemberGetMember(
                title = it.title,
                description = it.description,
                inviteButton = it.inviteButton,
                inviteLinkMessage = it.inviteLinkMessage,
                moreInfoButton = it.moreInfoButton,
                moreInfoUrl = it.moreInfoUrl
            )
        }
}

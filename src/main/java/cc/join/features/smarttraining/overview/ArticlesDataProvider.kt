package cc.join.features.smarttraining.overview

/**
 * Abstraction for providing article data.
 */
internal interface ArticlesDataProvider {
    /**
     * Fetches articles from the repository.
     *
     * @return Loading state if user not logged in, or the result state.
     */
    suspend fun fetch(): SmartTrainingOverviewViewModel.ArticlesState
}

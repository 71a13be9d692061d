/*
 * Declares the single suspending source of overview screen state.
 */
package cc.join.features.smarttraining.overview

interface OverviewDataProvider {
    suspend fun fetchState(): SmartTrainingOverviewViewModel.State
}

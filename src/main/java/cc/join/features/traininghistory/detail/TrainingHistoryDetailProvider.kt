/*
 * Suspends to fetch one item's HistoryDetails, wrapped in an ApiResponse.
 */
package cc.join.features.traininghistory.detail

import cc.join.TrainingDetailId
import cc.join.backend.ApiResponse

interface TrainingHistoryDetailProvider {

    suspend fun fetchDetail(detailId: TrainingDetailId): ApiResponse<HistoryDetails>
}

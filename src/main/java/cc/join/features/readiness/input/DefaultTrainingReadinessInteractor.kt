/*
 * Sends the entered recovery score and soreness to the readiness service, stamped with a date, and
 * reduces the service response to a plain success or failure.
 */
package cc.join.features.readiness.input

import cc.join.RecoveryScore
import cc.join.Soreness
import cc.join.backend.ApiResponse
import cc.join.backend.services.TrainingReadinessService
import java.time.LocalDate

internal class DefaultTrainingReadinessInteractor(
    private val trainingReadinessService: TrainingReadinessService,
    private val nowProvider: () -> LocalDate = { LocalDate.now() },
) : TrainingReadinessInteractor {

    override suspend fun setReadiness(
        recovery: RecoveryScore,
        soreness: Soreness,
    ): TrainingReadinessInteractor.ConfirmResult {
        // The date is read on each call, not at construction.
        val request = TrainingReadinessService.Request(nowProvider(), recovery, soreness)

        // Both error variants become Failure, so callers cannot tell a thrown exception from a
        // rejected request.
        return when (val response = trainingReadinessService.submitReadiness(request)) {
            is ApiResponse.Exception -> TrainingReadinessInteractor.ConfirmResult.Failure
            is ApiResponse.Failure -> TrainingReadinessInteractor.ConfirmResult.Failure
            is ApiResponse.Success -> TrainingReadinessInteractor.ConfirmResult.Success
        }
    }
}

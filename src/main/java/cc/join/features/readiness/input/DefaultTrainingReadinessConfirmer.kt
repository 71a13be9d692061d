/*
 * Sends a recovery score and soreness to the training readiness service, stamped with a date. It
 * then reduces the service's three kinds of API response to a two-way Success or Failure result.
 */
package cc.join.features.readiness.input

import cc.join.RecoveryScore
import cc.join.Soreness
import cc.join.backend.ApiResponse
import cc.join.backend.services.TrainingReadinessService
import java.time.LocalDate

/**
 * The date source defaults to the device clock and can be replaced so that a fixed date is
 * submitted.
 */
public class DefaultTrainingReadinessConfirmer(
    private val trainingReadinessService: TrainingReadinessService,
    private val localDateProvider: () -> LocalDate = { LocalDate.now() }
) : TrainingReadinessConfirmer {

    override suspend fun setReadiness(
        score: RecoveryScore,
        soreness: Soreness
    ): TrainingReadinessConfirmer.ConfirmResult {

        // The date is read once for each call, at the moment the request is built.
        val postReq =
            TrainingReadinessService.Request(localDateProvider(), score, soreness)
        // Exception and Failure responses both become Failure, so callers cannot tell them apart.
        return when (val resp = this.trainingReadinessService.submitReadiness(postReq)) {
            is ApiResponse.Exception -> {
                TrainingReadinessConfirmer.ConfirmResult.Failure
            }
            is ApiResponse.Failure -> {
                TrainingReadinessConfirmer.ConfirmResult.Failure
            }
            is ApiResponse.Success -> {
                TrainingReadinessConfirmer.ConfirmResult.Success
            }
        }
    }

}

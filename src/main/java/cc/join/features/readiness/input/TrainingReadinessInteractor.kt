/*
 * Saves recovery and soreness through a suspend call and reports only success or failure.
 */
package cc.join.features.readiness.input

import cc.join.RecoveryScore
import cc.join.Soreness

interface TrainingReadinessInteractor {

    suspend fun setReadiness(recovery: RecoveryScore, soreness: Soreness): ConfirmResult

    sealed class ConfirmResult {
        data object Success : ConfirmResult()

        data object Failure : ConfirmResult()
    }
}

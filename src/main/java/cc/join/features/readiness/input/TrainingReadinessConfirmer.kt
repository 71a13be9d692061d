/*
 * Defines the contract for submitting a readiness score and soreness, which suspends until the
 * outcome is known as Success or Failure.
 */
package cc.join.features.readiness.input

import cc.join.RecoveryScore
import cc.join.Soreness

public interface TrainingReadinessConfirmer {

    public suspend fun setReadiness(
        score: RecoveryScore,
        soreness: Soreness
    ): ConfirmResult

    public sealed class ConfirmResult {
        public object Failure : ConfirmResult()
        public object Success : ConfirmResult()
    }
}

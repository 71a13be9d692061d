/*
 * Declares a suspend operation that confirms a cycle's discomfort, flow and period dates, each of
 * which may be null, and reports the outcome only as success or failure.
 */
package cc.join.features.readiness.menstrual

import cc.join.MenstrualDiscomfort
import cc.join.MenstrualFlow
import java.time.LocalDate

interface MenstrualCycleInteractor {
    suspend fun confirmCycle(
        discomfort: MenstrualDiscomfort?,
        flow: MenstrualFlow?,
        startDate: LocalDate?,
        endDate: LocalDate?,
    ): ConfirmResult

    sealed class ConfirmResult {
        /** The confirmation succeeded. */
        data object Success : ConfirmResult()

        /** The confirmation failed. */
        data object Failure : ConfirmResult()
    }
}

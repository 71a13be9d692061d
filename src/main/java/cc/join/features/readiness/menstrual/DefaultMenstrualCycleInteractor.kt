/*
 * Posts a cycle confirmation to the backend and reduces the API response to a plain success or
 * failure. The request is dated by an injectable clock.
 */
package cc.join.features.readiness.menstrual

import cc.join.MenstrualDiscomfort
import cc.join.MenstrualFlow
import cc.join.backend.ApiResponse
import cc.join.backend.services.MenstrualCycleService
import java.time.LocalDate

internal class DefaultMenstrualCycleInteractor(
    private val menstrualCycleService: MenstrualCycleService,
    private val nowProvider: () -> LocalDate = { LocalDate.now() },
) : MenstrualCycleInteractor {
    override suspend fun confirmCycle(
        discomfort: MenstrualDiscomfort?,
        flow: MenstrualFlow?,
        startDate: LocalDate?,
        endDate: LocalDate?
    ): MenstrualCycleInteractor.ConfirmResult {
        val apiResp = menstrualCycleService.postMenstrualCycle(
            MenstrualCycleService.Request(
                date = nowProvider(),
                discomfort = discomfort,
                flow = flow,
                currentPeriod = when {
                    // Omits the current period only when both dates are null. If only one is set,
                    // the other stays null inside ApiCurrentPeriod.
                    startDate == null && endDate == null -> null
                    else -> MenstrualCycleService.ApiCurrentPeriod(startDate, endDate)
                }
            )
        )
        // Exception and Failure both map to Failure, so callers cannot tell transport errors from
        // rejected requests.
        return when (apiResp) {
            is ApiResponse.Exception -> MenstrualCycleInteractor.ConfirmResult.Failure
            is ApiResponse.Failure -> MenstrualCycleInteractor.ConfirmResult.Failure
            is ApiResponse.Success -> MenstrualCycleInteractor.ConfirmResult.Success
        }
    }
}

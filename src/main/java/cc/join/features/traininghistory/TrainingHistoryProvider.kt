/*
 * Pages backward through training history in blocks of whole months. Each fetch requests from the
 * first day of the oldest month to the last day of the newest month in the block, then advances
 * monthOffset so the next call continues with the months before it. reset returns to the current
 * month. The response is split into one TrainingHistoryMonth per month, newest first.
 */
package cc.join.features.traininghistory

import cc.join.backend.ApiResponse
import cc.join.backend.services.TrainingHistoryService

import java.time.LocalDate
import java.time.temporal.TemporalAdjusters

class TrainingHistoryProvider(
    private val trainingHistoryService: TrainingHistoryService,
    private val nowProvider: () -> LocalDate = { LocalDate.now() },
) {
    // Advanced only inside the map lambda, so it moves only when that lambda runs on a response.
    private var monthOffset = 0L

    data class PaginatedResponse(
        val items: List<TrainingHistoryMonth>,
        val hasMore: Boolean,
    )

    // months below 1 fail the check with IllegalStateException.
    suspend fun fetch(months: Long = 3): ApiResponse<PaginatedResponse> {
        check(months >= 1)
        val now = nowProvider().minusMonths(monthOffset)
        /**
         * Example: with today in month M, offset 0 and months 3, the range runs from the first day
         * of M-2 to the last day of M. The next call, with offset 3, covers M-5 through M-3.
         */
        val startDate =
            now
                .minusMonths(months - 1)
                .with(TemporalAdjusters.firstDayOfMonth())
                .toString()
        val endDate =
            now
                .with(TemporalAdjusters.lastDayOfMonth())
                .toString()

        return trainingHistoryService
            .getTrainingHistory(startDate, endDate)
            .map { response ->
                monthOffset += months

                val items =
                    (0..<months).map { offset ->
                        val date = now.minusMonths(offset)
                        TrainingHistoryMonth(
                            date = date,
                            items =
                                response
                                    .summaries
                                    .filter { it.date.month == date.month && it.date.year == date.year },
                        )
                    }

                // Trailing empty months are dropped unless more data is available
                val nonEmptyEndIndex =
                    items.indexOfLast { response.hasMore || it.activities.isNotEmpty() }
                        .takeIf { it != -1 }

                // With hasMore true, every month matches and all are kept. Otherwise the list is
                // cut after the last non-empty month, and if all months are empty the -1 result
                // becomes null and the page is empty.
                PaginatedResponse(
                    items = nonEmptyEndIndex?.let { items.take(it + 1) } ?: emptyList(),
                    hasMore = response.hasMore,
                )
            }
    }

    fun reset() {
        monthOffset = 0
    }
}

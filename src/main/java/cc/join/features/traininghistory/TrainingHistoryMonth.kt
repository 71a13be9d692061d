/*
 * Groups one calendar month's training summaries and derives its display text. The constructor
 * checks that every summary falls in the given month and year, sums their durations once, and
 * lazily maps each summary to an Activity. The title and subtitle composables read this
 * precomputed data, and subtitle picks empty, minutes-only or hours-and-minutes wording from the
 * total duration.
 */
package cc.join.features.traininghistory

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource

import cc.join.SportType
import cc.join.TrainingDetailId
import cc.join.TrainingHistoryItemType
import cc.join.TrainingType
import cc.join.WorkoutScore
import cc.join.backend.services.TrainingHistoryService

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Locale

import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

class TrainingHistoryMonth(
    private val date: LocalDate,
    private val items: List<TrainingHistoryService.Summary>,
    now: LocalDateTime = LocalDateTime.now(),
) {
    /**
     * The year is added only when the month lies outside the year of `now`, so a month from an
     * earlier year is formatted with the "MMMM yyyy" pattern.
     */
    private val formatter: DateTimeFormatter =
        if (date.year == now.year) {
            DateTimeFormatter.ofPattern("MMMM")
        } else {
            DateTimeFormatter.ofPattern("MMMM yyyy")
        }

    /**
     * Throws IllegalStateException if any summary belongs to another month or year; the provider
     * filters summaries per month before constructing, so its months pass this check.
     */
    init {
        items.forEach { item ->
            check(item.date.month == date.month && item.date.year == date.year)
        }
    }

    /**
     * Summed once at construction because items is a read-only list; an empty list gives zero, but
     * subtitle handles that case first.
     */
    private val totalDuration = items.sumOf { it.durationSeconds }.seconds

    val activities by lazy {
        items.map {
            Activity(
                sportType = it.sportType,
                workoutScore = it.workoutScore,
                title = it.title,
                itemType = it.itemType,
                trainingType = it.trainingType,
                date = it.date,
                time = it.startTime,
                detailId = it.trainingDetailId,
                isFeedbackEditable = it.isFeedbackEditable,
            )
        }
    }

    @Composable
    fun title() = formatter.format(date).capitalize()

    @Composable
    fun subtitle() =
        when {
            items.isEmpty() ->
                stringResource(R.string.training_history_month_empty)

            // Example: 3 items totalling 3000 s is 50 minutes and takes this branch; 5400 s is 90
            // minutes and goes to else, giving 1 hour and 90 % 60 = 30 minutes. items.size serves
            // both as the plural quantity and as the first format argument.
            totalDuration < 60.minutes ->
                pluralStringResource(
                    R.plurals.training_history_month_summary_minutes,
                    items.size,
                    items.size,
                    totalDuration.inWholeMinutes,
                )

            else ->
                pluralStringResource(
                    R.plurals.training_history_month_summary_hours,
                    items.size,
                    items.size,
                    totalDuration.inWholeHours,
                    totalDuration.inWholeMinutes % 60,
                )
        }

    data class Activity(
        val sportType: SportType,
        val workoutScore: WorkoutScore?,
        private val title: String?,
        val itemType: TrainingHistoryItemType,
        private val trainingType: TrainingType?,
        val date: LocalDate,
        val time: LocalTime?,
        val detailId: TrainingDetailId,
        val isFeedbackEditable: Boolean,
    ) {
        @Composable
        fun title() =
            TitleProvider.titleFor(title, itemType, sportType, trainingType)
    }
}

/**
 * Only the first character is upper-cased, with Locale.ROOT, and the rest is kept; an empty string
 * stays empty.
 */
private fun String.capitalize() =
    this.take(1).uppercase(Locale.ROOT) + this.drop(1)

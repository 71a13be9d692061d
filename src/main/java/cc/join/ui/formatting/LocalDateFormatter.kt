/*
 * Formats a LocalDate as year-month-day text using one shared pattern formatter.
 */
package cc.join.ui.formatting

import java.time.LocalDate
import java.time.format.DateTimeFormatter

object LocalDateFormatter {
    private val dateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")

    fun format(localDate: LocalDate): String = dateFormatter.format(localDate)
}

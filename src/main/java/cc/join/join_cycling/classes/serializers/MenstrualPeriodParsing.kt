/*
 * Turns a JsonMenstrualPeriod into a MenstrualPeriod by parsing each date string on its own, so
 * one bad date leaves the other one intact.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.MenstrualPeriod
import cc.join.logging.logger
import java.time.LocalDate
import java.time.format.DateTimeParseException

private fun parseDate(date: String?): LocalDate? {
    if (date == null) {
        return null
    }

    return try {
        // LocalDate.parse expects the ISO-8601 year-month-day form.
        LocalDate.parse(date)
    } catch (e: DateTimeParseException) {
        e.printStackTrace()
        logger.logErrorWithThrowable("TrainingReadinessDetailsSerializer", e, "Could not parse date $date")
        null
    }
}

private fun createMenstrualPeriod(jsonMenstrualPeriod: JsonMenstrualPeriod): MenstrualPeriod {
    return MenstrualPeriod(
        startDate = parseDate(jsonMenstrualPeriod.startDate),
        endDate = parseDate(jsonMenstrualPeriod.endDate)
    )
}

internal fun JsonMenstrualPeriod.toMenstrualPeriod() = createMenstrualPeriod(this)

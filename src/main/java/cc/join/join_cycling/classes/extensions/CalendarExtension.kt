/*
 * Converts between java.util.Calendar day-of-week constants and WeekDay in both directions; the
 * result depends only on the argument.
 */
package cc.join.join_cycling.classes.extensions

import cc.join.join_cycling.classes.enums.WeekDay
import java.util.Calendar

/**
 * Any value outside Calendar.SUNDAY to Calendar.SATURDAY (1 to 7) falls back to MONDAY, so
 * toCalendarDayOfWeek(toWeekDay(x)) gives back x only for 1 to 7.
 */
fun Calendar.toWeekDay(dayOfWeek: Int): WeekDay {
    return when (dayOfWeek) {
        Calendar.MONDAY -> WeekDay.MONDAY
        Calendar.TUESDAY -> WeekDay.TUESDAY
        Calendar.WEDNESDAY -> WeekDay.WEDNESDAY
        Calendar.THURSDAY -> WeekDay.THURSDAY
        Calendar.FRIDAY -> WeekDay.FRIDAY
        Calendar.SATURDAY -> WeekDay.SATURDAY
        Calendar.SUNDAY -> WeekDay.SUNDAY
        else -> WeekDay.MONDAY
    }
}

fun Calendar.toCalendarDayOfWeek(weekDay: WeekDay): Int {
    return when (weekDay) {
        WeekDay.MONDAY -> Calendar.MONDAY
        WeekDay.TUESDAY -> Calendar.TUESDAY
        WeekDay.WEDNESDAY -> Calendar.WEDNESDAY
        WeekDay.THURSDAY -> Calendar.THURSDAY
        WeekDay.FRIDAY -> Calendar.FRIDAY
        WeekDay.SATURDAY -> Calendar.SATURDAY
        WeekDay.SUNDAY -> Calendar.SUNDAY
    }
}

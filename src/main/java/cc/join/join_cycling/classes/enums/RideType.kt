/*
 * Ride categories, each with a lowercase value string and a localized label.
 */
package cc.join.join_cycling.classes.enums

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R

/**
 * All four labels are resolved once when the enum initializes, so they keep the locale that was
 * active at that moment.
 */
enum class RideType(val value: String, val label: String) {
    SOLO(value = "solo", label = JOINApplication.appContext.getString(R.string.n5)),
    GROUP(value = "group", label = JOINApplication.appContext.getString(R.string.k5)),

    RACE(value = "race", label = JOINApplication.appContext.getString(R.string.m5)),
    OTHER(value = "other", label = JOINApplication.appContext.getString(R.string.l5));
}

/*
 * Holds the four period fields that State exposes as periodData, and any of them may be null.
 */
package cc.join.features.readiness.menstrual

import cc.join.MenstrualDiscomfort
import cc.join.MenstrualFlow
import java.time.LocalDate

internal data class MenstrualPeriodData(
    val discomfort: MenstrualDiscomfort?,
    val flow: MenstrualFlow?,
    val periodStartDate: LocalDate?,
    val periodEndDate: LocalDate?,
)

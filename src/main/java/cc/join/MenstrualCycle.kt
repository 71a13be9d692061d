/*
 * Groups optional discomfort, flow and current period values for a cycle entry.
 */
package cc.join

data class MenstrualCycle(
    val discomfort: MenstrualDiscomfort?,
    val flow: MenstrualFlow?,
    val currentPeriod: MenstrualPeriod?
)

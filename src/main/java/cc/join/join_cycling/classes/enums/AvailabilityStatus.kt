/*
 * Maps each availability save outcome to a fixed status code: one plain save, two forced saves and
 * two refusals, each split between an overall and a time-distribution cause.
 */
package cc.join.join_cycling.classes.enums

enum class AvailabilityStatus(val code: String) {
    OK(code = "SAVED_OK"),
    FORCED_OVERALL(code = "SAVE_FORCED_TOO_LOW_OVERALL"),
    FORCED_TIME_DISTRIBUTION(code = "SAVE_FORCED_TOO_LOW_DUE_TO_TIME_DISTRIBUTION"),
    NOT_SAVED_OVERALL(code = "NOT_SAVED_TOO_LOW_OVERALL"),
    NOT_SAVED_TIME_DISTRIBUTION(code = "NOT_SAVED_TOO_LOW_DUE_TO_TIME_DISTRIBUTION");
}

/*
 * Six readiness states. Two labels add "today" wording that the constant names lack, so labels
 * cannot be derived from names.
 */
package cc.join

enum class TrainingReadiness(val label: String) {
    NOT_AVAILABLE_MISSING_FEEDBACK("not_available_missing_feedback"),
    NOT_AVAILABLE_FEEDBACK_GIVEN("not_available_feedback_given_today"),
    NOT_AVAILABLE_FEEDBACK_GIVEN_NO_TRAINING("not_available_feedback_given_today_no_training"),
    NOT_READY("not_ready"),
    READY_TO_TRAIN("ready_to_train"),
    FULLY_READY("fully_ready")
}

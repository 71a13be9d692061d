/*
 * Whether a planned session was done, skipped or done differently, with API strings.
 */
package cc.join

enum class FeedbackStatus(val apiName: String) {
    DONE("done"),
    SKIPPED("skipped"),
    DIFFERENT("different")
}

/*
 * Three recovery levels, each with a snake_case string label.
 */
package cc.join

enum class Recovery(
    val label: String,
) {
    FULLY_RECOVERED("fully_recovered"),
    NOT_FULLY_RECOVERED("not_fully_recovered"),
    NOT_RECOVERED("not_recovered")
}

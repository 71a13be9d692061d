/*
 * Three soreness levels, each with a lowercase string label.
 */
package cc.join

enum class Soreness(
    val label: String,
) {
    NONE("none"),
    SOME("some"),
    MUCH("much")
}

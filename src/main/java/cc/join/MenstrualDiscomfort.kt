/*
 * Discomfort levels from none to much, each with its API string.
 */
package cc.join

enum class MenstrualDiscomfort(val apiName: String) {
    NONE("none"),
    MODERATE("moderate"),
    MUCH("much")
}

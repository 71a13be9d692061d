/*
 * Flow levels from light to heavy, each with its API string.
 */
package cc.join

enum class MenstrualFlow(val apiName: String) {
    LIGHT("light"),
    MEDIUM("medium"),
    HEAVY("heavy")
}

/*
 * Kinds of ride that a feedback entry can describe, with API strings.
 */
package cc.join

enum class FeedbackRideType(val apiName: String) {
    SOLO("solo"),
    GROUP("group"),
    RACE("race"),
    OTHER("other")
}

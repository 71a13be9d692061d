/*
 * Lists the services an activity can come from, each with its API string.
 */
package cc.join

enum class ActivitySource(val apiName: String) {
    GARMIN("garmin"),
    STRAVA("strava"),
    JOIN("join"),
    WAHOO("wahoo"),
    ZWIFT("zwift")
}

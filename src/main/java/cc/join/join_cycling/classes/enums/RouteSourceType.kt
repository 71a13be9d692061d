/*
 * Identifies where a route came from by an integer code from 1 to 8. Each label is the uppercase
 * constant name, so label always equals name.
 */
package cc.join.join_cycling.classes.enums

enum class RouteSourceType(val code: Int, val label: String) {
    MANUAL(code = 1, label = "MANUAL"),
    GPX(code = 2, label = "GPX"),
    GARMIN(code = 3, label = "GARMIN"),
    STRAVA(code = 4, label = "STRAVA"),
    GPSIES(code = 5, label = "GPSIES"),
    JOIN(code = 6, label = "JOIN"),
    WAHOO(code = 7, label = "WAHOO"),
    ZWIFT(code = 8, label = "ZWIFT");
}

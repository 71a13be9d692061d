/*
 * Kinds of route list; STRAVA is the only value.
 */
package cc.join.join_cycling.classes.sections.routes.routesList

enum class RoutesListType {
    STRAVA
}

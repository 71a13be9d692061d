/*
 * Selects which filter sections the screen shows: rides or routes.
 */
package cc.join.join_cycling.classes.sections.explore.clusters.filters

enum class FilterType {
    RIDES, ROUTES
}

/*
 * Lists the two kinds of cluster map, RIDES and ROUTES.
 */
package cc.join.join_cycling.classes.sections.explore.clusters.base

enum class ClusterMapType {
    RIDES, ROUTES
}

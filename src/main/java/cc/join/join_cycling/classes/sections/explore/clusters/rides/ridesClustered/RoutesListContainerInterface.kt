/*
 * Marks a rides-list container as a navigation target without adding members.
 */
package cc.join.join_cycling.classes.sections.explore.clusters.rides.ridesClustered

import cc.join.features.base.NavigationInterface

interface RoutesListContainerInterface : NavigationInterface {

}

/*
 * Names the navigation contract of a rides list container view, adding nothing to
 * NavigationInterface.
 */
package cc.join.join_cycling.classes.sections.rides.ridesListContainer

import cc.join.features.base.NavigationInterface

interface RidesListContainerInterface: NavigationInterface {
}

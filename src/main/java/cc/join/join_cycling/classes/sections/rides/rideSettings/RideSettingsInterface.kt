/*
 * Marks the ride settings fragment as a navigation view and adds no members of its own.
 */
package cc.join.join_cycling.classes.sections.rides.rideSettings

import cc.join.features.base.NavigationInterface

interface RideSettingsInterface : NavigationInterface

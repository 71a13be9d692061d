/*
 * Receives the bike types confirmed in the bike type filter sheet.
 */
package cc.join.join_cycling.classes.sections.events.overview

import cc.join.BikeType

interface EventsFilterBikeTypeBottomDialogListener {
    fun onBikeTypesSelected(bikeTypes: Array<BikeType>)
}

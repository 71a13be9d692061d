package cc.join.join_cycling.classes.sections.events.overview

interface LastKnownLocationProvider {
    /**
     * The device's last known position, or null when there is none.
     */
    fun getLastKnownLocation(): Location?

    data class Location(
        val latitude: Double,
        val longitude: Double
    )
}

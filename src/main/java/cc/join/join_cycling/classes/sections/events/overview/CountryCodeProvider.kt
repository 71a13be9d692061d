/*
 * Resolves coordinates to a country code, delivered through a callback, possibly null.
 */
package cc.join.join_cycling.classes.sections.events.overview

interface CountryCodeProvider {
    fun getCountryCodeForCoordinates(
        latitude: Double,
        longitude: Double,
        onResult: (String?) -> Unit
    )
}

/*
 * Picks an initial country filter for events from the device's last known location. It reads that
 * location, resolves it to an ISO country code through the CountryCodeProvider, and maps the code
 * to an Event.CountryCode entry. The callback-based lookup is bridged into a suspend function. The
 * factory builds the default location and geocoder implementations from a Context.
 */
package cc.join.join_cycling.classes.sections.events.overview

import android.content.Context
import android.location.Geocoder
import android.location.LocationManager
import cc.join.join_cycling.classes.models.events.Event
import cc.join.logging.logger
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class DefaultInitialCountryFilterProvider(
    private val locationProvider: LastKnownLocationProvider,
    private val countryCodeProvider: CountryCodeProvider
) : InitialCountryFilterProvider {

    companion object {
        /**
         * Wires LocationManager into the last-known-location provider and a Geocoder into the
         * country code provider.
         */
        fun create(context: Context): DefaultInitialCountryFilterProvider {
            val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val locationProvider = DefaultLastKnownLocationProvider(locationManager)
            val geocoder = Geocoder(context)
            val countryCodeProvider = DefaultCountryCodeProvider(geocoder)

            return DefaultInitialCountryFilterProvider(locationProvider, countryCodeProvider)
        }

        private const val TAG = "DefaultInitialCountryFilterProvider"
    }

    /**
     * Suspends until the country code callback runs, or returns at once when there is no location.
     */
    override suspend fun getInitialCountry(): Event.CountryCode? = suspendCoroutine { cont ->
        val location: LastKnownLocationProvider.Location? = this.locationProvider.getLastKnownLocation()
        logger.logInfo(TAG, "Last known location is $location")

        // With no cached location no lookup is attempted, and the result is null.
        if (location == null) {
            cont.resume(null)
            return@suspendCoroutine
        }

        this.countryCodeProvider.getCountryCodeForCoordinates(
            latitude = location.latitude,
            longitude = location.longitude
        ) { countryCodeIso ->
            val entry = Event.CountryCode.entries.firstOrNull { entry ->
                entry.isoCode == countryCodeIso
            }
            logger.logInfo(TAG, "Propagating event country code $entry")
            cont.resume(entry)
        }
    }
}

/*
 * Reads the device's cached last known position from LocationManager without requesting a new fix,
 * and reduces it to latitude and longitude. A GPS value takes priority over a network value. The
 * result is null when neither provider has a cached value, or when the call throws because the
 * permission is missing or a provider is absent.
 */
package cc.join.join_cycling.classes.sections.events.overview

import android.location.LocationManager
import cc.join.logging.logger

class DefaultLastKnownLocationProvider(
    private val locationManager: LocationManager
) : LastKnownLocationProvider {
    override fun getLastKnownLocation(): LastKnownLocationProvider.Location? {
        val location: android.location.Location? = try {
            // Both providers are queried up front, so if the network query throws, control goes to
            // a catch block and null is returned even when GPS already had a value.
            val gpsLocation: android.location.Location? = this.locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            val networkLocation: android.location.Location? = this.locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)

            if (gpsLocation != null) {
                logger.logInfo(TAG, "Gps location is available")
                gpsLocation
            } else if (networkLocation != null) {
                logger.logInfo(TAG, "Network location is available")
                networkLocation
            } else {
                logger.logInfo(TAG, "No location information available")
                null
            }
        } catch (securityException: SecurityException) {
            // A SecurityException is logged and turned into a null location.
            logger.logErrorWithThrowable(TAG, securityException, "No suitable permission present $securityException")
            null
        } catch (illegalArgumentException: IllegalArgumentException) {
            logger.logErrorWithThrowable(TAG, illegalArgumentException, "Provider is null or not present $illegalArgumentException")
            null
        }

        if (location == null) {
            return null
        }

        // Only the coordinates are kept; accuracy, time and every other field of the platform
        // Location are dropped.
        return LastKnownLocationProvider.Location(
            latitude = location.latitude,
            longitude = location.longitude
        )
    }

    companion object {
        private const val TAG = "DefaultLastKnownLocationProvider"
    }
}

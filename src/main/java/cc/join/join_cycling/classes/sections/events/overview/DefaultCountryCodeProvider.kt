/*
 * Looks up the country code for a coordinate pair with the platform Geocoder, asking for at most
 * one address. On API 33 and above it uses the listener-based lookup; below that it uses the
 * deprecated blocking call, which runs on the caller's thread. Both paths turn failures and
 * missing codes into null, and the public method logs the result before passing it on.
 */
package cc.join.join_cycling.classes.sections.events.overview

import android.location.Address
import android.location.Geocoder
import android.os.Build
import androidx.annotation.RequiresApi
import cc.join.logging.logger
import java.io.IOException

class DefaultCountryCodeProvider(
    private val geocoder: Geocoder
) : CountryCodeProvider {

    companion object {
        private const val TAG = "DefaultCountryCodeProvider"
    }

    private fun resolveLocation(latitude: Double, longitude: Double, onResult: (String?) -> Unit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            resolveLocationAsync(latitude, longitude, onResult)
        } else {
            resolveLocationLegacy(latitude, longitude, onResult)
        }
    }

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    private fun resolveLocationAsync(latitude: Double, longitude: Double, onResult: (String?) -> Unit) {
        try {
            this.geocoder.getFromLocation(latitude, longitude, 1, object : Geocoder.GeocodeListener {
                override fun onGeocode(addresses: MutableList<Address>) {
                    // Takes the first address that has a non-null countryCode; an empty list gives
                    // null.
                    val countryCode = addresses.firstNotNullOfOrNull { it.countryCode }
                    onResult(countryCode)
                }

                // Failures reported asynchronously by the Geocoder map to null, the same as the
                // IOException below.
                override fun onError(errorMessage: String?) {
                    logger.logInfo(TAG, "Geocoder error in resolveLocationAsync(): $errorMessage")
                    onResult(null)
                }
            })
        } catch (exception: IOException) {
            logger.logErrorWithThrowable(TAG, exception, "Exception occurred in resolveLocation()")
            onResult(null)
        }
    }

    @Suppress("DEPRECATION")
    private fun resolveLocationLegacy(latitude: Double, longitude: Double, onResult: (String?) -> Unit) {
        try {
            // Blocks until the lookup finishes, and the returned list may be null, which also
            // yields null.
            val addresses = this.geocoder.getFromLocation(latitude, longitude, 1)
            val countryCode = addresses?.firstNotNullOfOrNull { it.countryCode }
            onResult(countryCode)
        } catch (exception: IOException) {
            logger.logErrorWithThrowable(TAG, exception, "Exception occurred in resolveLocationLegacy()")
            onResult(null)
        }
    }

    override fun getCountryCodeForCoordinates(
        latitude: Double,
        longitude: Double,
        onResult: (String?) -> Unit
    ) {
        // Every resolution path ends in this lambda, so each result, including null, is logged
        // once before it reaches the caller.
        resolveLocation(latitude, longitude) { countryCode ->
            logger.logInfo(TAG, "Country code found $countryCode")
            onResult(countryCode)
        }
    }
}

/*
 * Gives the distance in metres between two LatLng points via Location.distanceBetween, reading
 * only results[0].
 */
package cc.join.join_cycling.classes.extensions

import android.location.Location
import com.google.android.gms.maps.model.LatLng

infix fun LatLng.distanceTo(latLng: LatLng): Float {
    val results = FloatArray(3)
    Location.distanceBetween(latitude, longitude, latLng.latitude, latLng.longitude, results)
    return results[0]
}

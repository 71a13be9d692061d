package cc.join.join_cycling.classes.views.externalActivityView

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.SphericalUtil

/**
 * Argument order is preserved: from becomes the receiver and to the argument.
 */
fun distanceBetween(from: LatLng, to: LatLng): Double = from.sphericalDistance(to)

private fun com.google.android.gms.maps.model.LatLng.sphericalDistance(
    other: com.google.android.gms.maps.model.LatLng
): Double = SphericalUtil.b(this, other)

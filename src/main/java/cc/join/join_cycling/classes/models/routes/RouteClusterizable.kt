/*
 * Route with a map position, read from the "location" JSON key, that the maps clustering library
 * can group as a cluster item. Equality and hashing use only the route id.
 */
package cc.join.join_cycling.classes.models.routes

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName
import com.google.maps.android.clustering.ClusterItem

class RouteClusterizable(
        @SerializedName("location") private val location: LatLng
) : Route(), ClusterItem
{
    fun hasLocation(): Boolean
    {
        // An id of 0 or a zero coordinate counts as no location, so a point exactly on the equator
        // or the prime meridian is rejected too.
        return id != 0 && location.latitude != 0.0 && location.longitude != 0.0
    }

    override fun equals(other: Any?): Boolean
    {
        return other is RouteClusterizable && id == other.id
    }

    override fun hashCode(): Int
    {
        return id.hashCode()
    }

    override fun getPosition(): LatLng = location

    override fun getTitle(): String? = null

    override fun getSnippet(): String? = null

    override fun getZIndex(): Float? = null

    override fun toString(): String
    {
        return "RouteClusterizable(location=$location)"
    }
}

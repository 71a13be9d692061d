/*
 * Ride with a map position, read from the "location" JSON key, that the maps clustering library
 * can group as a cluster item. It supplies only a position, with no title, snippet or z-index, and
 * it is identified by ride id alone.
 */
package cc.join.join_cycling.classes.models.rides

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName
import com.google.maps.android.clustering.ClusterItem

class RideClusterizable(
        @SerializedName("location") private val location: LatLng
) : Ride(), ClusterItem
{
    fun hasLocation(): Boolean
    {
        // A zero latitude or longitude counts as no location, on top of the id check.
        return hasId() && location.latitude != 0.0 && location.longitude != 0.0
    }

    override fun equals(other: Any?): Boolean
    {
        // Equality and hashCode use only id, so two rides with the same id match even at different
        // locations.
        return other is RideClusterizable && id == other.id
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
        return "RideClusterizable(location=$location)"
    }
}

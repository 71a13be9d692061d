package cc.join.join_cycling.classes.models.routes

import cc.join.BikeType
import cc.join.join_cycling.classes.enums.RouteSourceType

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName

/**
 * JSON keys differ from some property names (id is "routeId", points is "polyline"). The
 * SerializedName values, not the property names, fix the format. An id of 0 counts as unset in
 * isComplete.
 */
open class Route(
    @SerializedName("routeId") var id: Int = 0,
    @SerializedName("distance") var distance: Double? = null,
    @SerializedName("elevation") var elevation: Double? = null,
    @SerializedName("polyline") var points: Array<LatLng>? = null,
    @SerializedName("bikeType") var bikeType: BikeType? = null,
    @SerializedName("sourceId") var sourceId: String? = null,
    @SerializedName("sourceType") var sourceType: RouteSourceType? = null,
    @SerializedName("isBookmarked") private var isBookmarked: Boolean? = null,
    @SerializedName("numBookmarks") private var numBookmarks: Int? = null,
) {
    /** [isComplete] means [id], [points], [distance], [elevation] and [sourceType] are filled in */
    open fun isComplete(): Boolean =
        id != 0 && distance != null && elevation != null && sourceType != null && points != null

    /**
     * [hasSourceDetails] means [points], [distance], [sourceType] and [sourceId] are filled in.
     * Unlike [isComplete], the [id] field is not checked.
     * */
    open fun hasSourceDetails() =
        points != null && distance != null && sourceType != null && sourceId != null
}

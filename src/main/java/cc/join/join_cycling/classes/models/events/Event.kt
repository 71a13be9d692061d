/*
 * Models an event whose properties are filled from JSON keys named by Gson's SerializedName, with
 * every property nullable and defaulting to null. Helpers derive the selected distance and its
 * value from the distances array and turn the date strings into Date values through the toDate
 * extension. Equality and hashing rest on id alone, ignoring every other field. The nested
 * CountryCode enum maps two-letter codes to string resources, and Distance describes one route
 * option with its elevation, level bounds and default flag.
 */
package cc.join.join_cycling.classes.models.events

import androidx.annotation.StringRes
import cc.join.BikeType
import cc.join.GoalId
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.extensions.toDate
import cc.join.join_cycling.classes.models.user.User
import com.google.gson.annotations.SerializedName
import java.util.Arrays
import java.util.Date

/**
 * Every parameter has a default, so an Event can be built with no arguments; the JSON key differs
 * from the Kotlin name for id, photoUrl, homeUrl, startDate, numAttendees, highlightedAttendees
 * and isJoined.
 */
class Event(@SerializedName("eventId") var id: Int? = null, @SerializedName("name") var name: String? = null,
            @SerializedName("description") var description: String? = null, @SerializedName("country") var country: String? = null,
            @SerializedName("image") var photoUrl: String? = null,
            @SerializedName("url") var homeUrl: String? = null, @SerializedName("date") var startDate: String? = null, @SerializedName("endDate") var endDate: String? = null, @SerializedName("numDays") var numDays: Int? = null,
            @SerializedName("distances") var distances: Array<Distance>? = null, @SerializedName("bikeTypes") var bikeTypes: Array<BikeType>? = null,
            @SerializedName("isFeatured") var isFeatured: Boolean? = null,
            @SerializedName("numUsers") var numAttendees: Int? = null,
            @SerializedName("users") var highlightedAttendees: Array<User>? = null,
            @SerializedName("hasJoined") var isJoined: Boolean? = null,
            @SerializedName("isUserGoal") var isUserGoal: Boolean? = null,
            @SerializedName("goalId") var goalId: GoalId? = null) {

    /**
     * In every entry code and isoCode hold the same two letters, and the two resource ids point to
     * the event name and country description strings.
     */
    enum class CountryCode (val code: String, val isoCode: String, @StringRes val nameResId: Int, @StringRes val descriptionResId: Int) {
        NETHERLANDS("NL", "NL", R.string.eventNL, R.string.countryDescriptionNL),
        BELGIUM("BE", "BE", R.string.eventBE, R.string.countryDescriptionBE),
        SPAIN("ES", "ES", R.string.eventES, R.string.countryDescriptionES),
        FRANCE("FR", "FR", R.string.eventFR, R.string.countryDescriptionFR),
        ITALY("IT", "IT", R.string.eventIT, R.string.countryDescriptionIT),
        LUXEMBOURG("LU", "LU", R.string.eventLU, R.string.countryDescriptionLU),
        AUSTRIA("AT", "AT", R.string.eventAT, R.string.countryDescriptionAT),
        GERMANY("DE", "DE", R.string.eventDE, R.string.countryDescriptionDE),
        SWITZERLAND("CH", "CH", R.string.eventCH, R.string.countryDescriptionCH),
        UNITED_STATES("US", "US", R.string.eventUS, R.string.countryDescriptionUS),
        NORWAY("NO", "NO", R.string.eventNO, R.string.countryDescriptionNO),
        UNITED_KINGDOM("UK", "UK", R.string.eventUK, R.string.countryDescriptionUK),
        AUSTRALIA("AU", "AU", R.string.eventAU, R.string.countryDescriptionAU),
        DENMARK("DK", "DK", R.string.eventDK, R.string.countryDescriptionDK)
    }

    data class Distance(@SerializedName("distance") var distance: Double? = null, @SerializedName("elevation") var elevation: Double? = null, @SerializedName("minLevel") var minLevel: Double? = null, @SerializedName("maxLevel") var maxLevel: Double? = null, @SerializedName("isDefault") var isDefault: Boolean? = null)

    // The default distance if one is marked, otherwise the first one
    fun getSelectedDistance(): Distance? {
        /**
         * A null distances array makes the safe calls return null; an empty one filters to an
         * empty list, and firstOrNull then returns null as well.
         */
        return distances?.filter {
            it.isDefault == true
        }?.let {
            // For example [A(isDefault=false), B(true), C(true)] yields B, the first default,
            // while [A(null), B(false)] has no default and falls back to A.
            if (it.isNotEmpty()) it.first() else distances?.firstOrNull()
        }
    }

    /**
     * Null when no distance is selected or when the selected one has a null distance.
     */
    fun getDistanceValue(): Double? = getSelectedDistance()?.distance

    fun getParseStartDate(): Date? = startDate?.toDate()
    fun getParseEndDate(): Date? = endDate?.toDate()

    fun hasId(): Boolean = id != null

    /**
     * Event is not a data class, so equality is defined here; the javaClass comparison rejects
     * null and objects of any other type.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) {
            return false
        }

        // A null id never matches, so two events without an id are equal only when they are the
        // same instance.
        return id != null && id == (other as Event).id

    }

    override fun hashCode(): Int {
        // A null id hashes to 0; equal events share the same id, so their hash codes agree.
        return id.hashCode()
    }

    override fun toString(): String {
        // Arrays.toString prints the array elements, because an array's own toString shows only
        // its type and identity hash.
        return "Event(id=$id, name=$name, description=$description, country=$country, photoURL=$photoUrl, " +
                "homeURL=$homeUrl, startDate=$startDate, endDate=$endDate, " +
                "numDays=$numDays, distances=${Arrays.toString(distances)}, bikeTypes=${Arrays.toString(bikeTypes)}, " +
                "isFeatured=$isFeatured, numAttendees=$numAttendees, highlightedAttendees=${Arrays.toString(highlightedAttendees)}, " +
                "isJoined=$isJoined, isUserGoal=$isUserGoal, goalId=$goalId)"
    }

}

/*
 * Immutable description of an organized ride: its type, a Duration, an optional badge URL, an
 * optional external link and a brand color string. Equality, hashing and toString all cover the
 * same five fields, so equal instances always hash alike.
 */
package cc.join

import kotlin.time.Duration

class OrganizedRide(
    val type: OrganizedRideType,
    val durationSeconds: Duration,
    val badgeUrl: String?,
    val brandColor: String,
    val externalLink: ExternalLink?
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OrganizedRide) return false

        if (type != other.type) return false
        if (durationSeconds != other.durationSeconds) return false
        if (badgeUrl != other.badgeUrl) return false
        if (brandColor != other.brandColor) return false
        if (externalLink != other.externalLink) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + durationSeconds.hashCode()
        // Nullable fields add 0 to the hash, so an instance with no badge URL or no link still
        // hashes the same way every time.
        result = 31 * result + (badgeUrl?.hashCode() ?: 0)
        result = 31 * result + brandColor.hashCode()
        result = 31 * result + (externalLink?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "OrganizedRide(" +
            "type=${type}, " +
            "durationSeconds=${durationSeconds}, " +
            "badgeUrl=${badgeUrl}, " +
            "brandColor=${brandColor}, " +
            "externalLink=${externalLink})"
    }

}

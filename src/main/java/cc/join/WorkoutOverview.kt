/*
 * Summarizes a workout for listing: its identity, image, duration, intensity, stress, sport type,
 * selection type and optional badge and external link. formatDuration turns the stored second
 * count into an hours-and-minutes string. Equality, hashing and printing cover all eleven
 * constructor properties, including the private description.
 */
package cc.join

import java.util.concurrent.TimeUnit

class WorkoutOverview(
    val id: WorkoutId,
    val name: String,
    private val description: String,
    val imageUrl: String,
    val durationInSeconds: Int,
    val intensity: WorkoutIntensity,
    val stress: WorkoutStress,
    val selectionType: Workout.SelectionType?,
    val sportType: SportType,
    val badgeUrl: String?,
    val externalLink: ExternalLink?,
) {
    fun formatDuration(): String {
        // Zero or negative durations show a dash rather than 0:00.
        if (durationInSeconds <= 0) {
            return "-"
        }
        // Counts whole hours, truncated, so 3725 seconds gives 1.
        val hours = TimeUnit.SECONDS.toHours(durationInSeconds.toLong())
        // Minutes come from the seconds left after removing whole hours, truncated: 3725 − 3600 =
        // 125 seconds gives 2, and the leftover 5 seconds are dropped.
        val minutes = TimeUnit.SECONDS.toMinutes(
            durationInSeconds - TimeUnit.HOURS.toSeconds(
                hours
            )
        )
        // Hours are not padded and minutes are padded to two digits, so 3725 seconds prints 1:02
        // and 36000 prints 10:00.
        return "%d:%02d".format(hours, minutes)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WorkoutOverview) return false

        if (id != other.id) return false
        if (name != other.name) return false
        // description is private but still compared, so overviews that differ only in it are
        // unequal.
        if (description != other.description) return false
        if (imageUrl != other.imageUrl) return false
        if (durationInSeconds != other.durationInSeconds) return false
        if (intensity != other.intensity) return false
        if (stress != other.stress) return false
        if (selectionType != other.selectionType) return false
        if (sportType != other.sportType) return false
        if (badgeUrl != other.badgeUrl) return false
        if (externalLink != other.externalLink) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + imageUrl.hashCode()
        result = 31 * result + durationInSeconds.hashCode()
        result = 31 * result + intensity.hashCode()
        result = 31 * result + stress.hashCode()
        // Nullable fields hash as 0 when null, in the same order that equals checks them.
        result = 31 * result + (selectionType?.hashCode() ?: 0)
        result = 31 * result + sportType.hashCode()
        result = 31 * result + (badgeUrl?.hashCode() ?: 0)
        result = 31 * result + (externalLink?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "WorkoutOverview(id=$id" +
                ", name=$name" +
                ", description=$description" +
                ", imageUrl=$imageUrl" +
                ", durationInSeconds=$durationInSeconds" +
                ", intensity=$intensity" +
                ", stress=$stress" +
                ", selectionType=$selectionType" +
                ", sportType=$sportType" +
                ", badgeUrl=$badgeUrl" +
                ", externalLink=$externalLink" +
                ")"
    }
}

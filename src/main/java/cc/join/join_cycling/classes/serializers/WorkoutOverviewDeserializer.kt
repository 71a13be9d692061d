/*
 * Builds a WorkoutOverview from JSON by first parsing it with a GsonHelper-built Gson into
 * JsonWorkoutOverview, then converting the raw fields to domain types. Text and URL fields pass
 * through as they are, and the id is wrapped in WorkoutId. Intensity and stress are looked up in
 * their enums by level, and selection type and sport type by label.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.SportType
import cc.join.Workout
import cc.join.WorkoutId
import cc.join.WorkoutIntensity
import cc.join.WorkoutOverview
import cc.join.WorkoutStress
import cc.join.join_cycling.classes.helpers.GsonHelper
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class WorkoutOverviewDeserializer : JsonDeserializer<WorkoutOverview> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): WorkoutOverview {
        val defaultGson = GsonHelper.buildDeserializerGson()
        val jsonWorkoutOverview = defaultGson.fromJson(json, JsonWorkoutOverview::class.java)

        val id = WorkoutId(value = jsonWorkoutOverview.id)
        val name = jsonWorkoutOverview.name
        val description = jsonWorkoutOverview.description
        val imageUrl = jsonWorkoutOverview.imageUrl
        // The raw duration is passed on as durationInSeconds.
        val duration = jsonWorkoutOverview.duration

        // Unmatched intensity and stress levels fall back to the lowest entries, INTENSITY1 and
        // LEVEL1, rather than failing the parse.
        val intensity = WorkoutIntensity.entries.find {
            it.level == jsonWorkoutOverview.intensity
        } ?: WorkoutIntensity.INTENSITY1

        val stress = WorkoutStress.entries.find {
            it.level == jsonWorkoutOverview.stress
        } ?: WorkoutStress.LEVEL1

        // Selection type has no default, so an unknown label leaves it null.
        val type = Workout.SelectionType.entries.find {
            it.label == jsonWorkoutOverview.selectionType
        }

        // An unknown sport label is treated as CYCLING.
        val sportType = SportType.entries.find {
            it.label == jsonWorkoutOverview.sportType
        } ?: SportType.CYCLING

        val badgeUrl = jsonWorkoutOverview.badgeUrl
        val externalLink = jsonWorkoutOverview.externalLink

        return WorkoutOverview(
            id = id,
            name = name,
            description = description,
            imageUrl = imageUrl,
            durationInSeconds = duration,
            intensity = intensity,
            stress = stress,
            selectionType = type,
            sportType = sportType,
            badgeUrl = badgeUrl,
            externalLink = externalLink
        )
    }
}

/*
 * Describes a full workout with its blocks of intervals and its descriptive metadata. It compares,
 * hashes and prints by value across all twelve constructor properties, including the private ones.
 * Because blocks is a list, equality depends on the order of the blocks and on WorkoutBlock's own
 * value equality.
 */
package cc.join

class Workout(
    val id: WorkoutId,
    val name: String,
    private val categoryName: String,
    private val description: String,
    private val imageUrl: String,
    private val durationInSeconds: Int,
    private val intensity: WorkoutIntensity,
    private val stress: WorkoutStress,
    val blocks: List<WorkoutBlock>,
    private val heartRate: Int?,
    private val power: Int?,
    private val selectionType: SelectionType?,
) {
    /**
     * Records how a workout was chosen; each constant carries a text label.
     */
    enum class SelectionType(val label: String) {
        SUGGESTED("suggested"),
        USER_SELECTED("userSelected"),
        SHUFFLED("shuffled"),
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Workout) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (categoryName != other.categoryName) return false
        if (description != other.description) return false
        if (imageUrl != other.imageUrl) return false
        if (durationInSeconds != other.durationInSeconds) return false
        if (intensity != other.intensity) return false
        if (stress != other.stress) return false
        // Lists are compared element by element in order, so the same blocks in a different order
        // make two workouts unequal.
        if (blocks != other.blocks) return false
        if (heartRate != other.heartRate) return false
        if (power != other.power) return false
        if (selectionType != other.selectionType) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines fields in the same order that equals checks them, multiplying by 31 at each
        // step; nullable heartRate, power and selectionType hash as 0 when null, so equal workouts
        // always hash equally.
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + categoryName.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + imageUrl.hashCode()
        result = 31 * result + durationInSeconds.hashCode()
        result = 31 * result + intensity.hashCode()
        result = 31 * result + stress.hashCode()
        result = 31 * result + blocks.hashCode()
        result = 31 * result + (heartRate?.hashCode() ?: 0)
        result = 31 * result + (power?.hashCode() ?: 0)
        result = 31 * result + (selectionType?.hashCode() ?: 0)
        return result
    }

    /**
     * Also prints the private fields and the full nested block list.
     */
    override fun toString(): String = "Workout(id=$id" +
        ", name=$name" +
        ", categoryName=$categoryName" +
        ", description=$description" +
        ", imageUrl=$imageUrl" +
        ", durationInSeconds=$durationInSeconds" +
        ", intensity=$intensity" +
        ", stress=$stress" +
        ", blocks=$blocks" +
        ", heartRate=$heartRate" +
        ", power=$power" +
        ", selectionType=$selectionType" +
        ")"
}

/*
 * Describes a performance test read by Gson: its id, its state, who planned it and the attached
 * workout. The nested enums carry lowercase strings in value alongside their constant names.
 * equals, hashCode and toString are written by hand over the same four fields, so two instances
 * with matching fields count as equal and hash alike.
 */
package cc.join.join_cycling.classes.models.smartTraining

import cc.join.WorkoutOverview
import com.google.gson.annotations.SerializedName

class PerformanceTest (
    @SerializedName("performanceTestId")
    var id: Int = -1,
    @SerializedName("state")
    var state: State? = null,
    @SerializedName("plannedBy")
    var planner: Planner? = null,
    @SerializedName("workout")
    var workoutOverview: WorkoutOverview? = null
) {

    enum class State {
        PLANNED {
            override val value = "planned"
        },

        COMPLETED {
            override val value = "completed"
        },

        NOT_COMPLETED {
            override val value = "not_completed"
        },

        RESCHEDULED {
            override val value = "rescheduled"
        };

        abstract val value: String
    }

    enum class Planner {
        USER {
            override val value = "user"
        },

        TRAINING_PLAN {
            override val value = "training_plan"
        };

        abstract val value: String
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PerformanceTest) return false
        if (id != other.id) return false
        if (state != other.state) return false
        if (planner != other.planner) return false
        // workoutOverview is compared with its own equals, so equality here depends on how
        // WorkoutOverview defines it.
        if (workoutOverview != other.workoutOverview) return false
        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        // Each null field adds 0 before the next multiply by 31, which keeps the hash consistent
        // with equals, where two nulls compare equal.
        result = 31 * result + (state?.hashCode() ?: 0)
        result = 31 * result + (planner?.hashCode() ?: 0)
        result = 31 * result + (workoutOverview?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PerformanceTest(id=$id, state=$state, planner=$planner, workoutOverview=$workoutOverview)"
    }

}

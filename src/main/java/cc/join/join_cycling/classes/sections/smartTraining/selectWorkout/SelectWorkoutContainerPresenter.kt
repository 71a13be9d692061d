/*
 * Keeps the container type and date of the select-workout flow and carries both across recreation
 * through a Bundle. saveState writes each value only when it is set, storing the type as its enum
 * ordinal. restoreState reads them back, and because getInitialFragment depends only on the date,
 * a date must be set or restored before that call yields a fragment.
 */
package cc.join.join_cycling.classes.sections.smartTraining.selectWorkout

import android.os.Bundle

import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.features.base.BaseFragment
import cc.join.features.workouts.categories.WorkoutCategoriesFragment

class SelectWorkoutContainerPresenter(
    private var mInterface: SelectWorkoutContainerInterface?
) : RestorableInterface {

    companion object {

        const val SELECT_WORKOUT_FLOW_REQUEST_CODE = 20000

        const val CONTAINER_TYPE_KEY = "containerTypeKey"
        const val DATE_KEY = "dateKey"

        enum class ContainerType {
            DEFAULT,
            FTP_TEST
        }
    }

    /**
     * Null until restoreState sets it. Nothing shown here assigns it otherwise.
     */
    private var containerType: ContainerType? = null
    private var date: String? = null

    /**
     * Returns null whenever no date is set. Otherwise the workouts library's categories screen,
     * which SelectWorkoutContainerActivity opens first whatever the type.
     */
    fun getInitialFragment(): BaseFragment? = date?.let { WorkoutCategoriesFragment() }

    // region Lifecycle

    override fun saveState(outState: Bundle) {
        date?.let {
            outState.putString(DATE_KEY, it)
        }
        containerType?.let {
            // Stored as an ordinal, so reordering the enum entries would change which type an
            // existing Bundle restores to.
            outState.putInt(CONTAINER_TYPE_KEY, it.ordinal)
        }
    }

    override fun restoreState(savedInstanceState: Bundle) {
        this.date = savedInstanceState.getString(DATE_KEY)
        this.containerType = try {
            // getInt returns 0 when the key is missing, so an absent type restores as DEFAULT
            // rather than null.
            val type = savedInstanceState.getInt(CONTAINER_TYPE_KEY)
            // An ordinal outside the enum, such as 5, throws here and the catch turns it into
            // null.
            ContainerType.values()[type]
        } catch (e: Exception) {
            null
        }
    }

    // endregion
}

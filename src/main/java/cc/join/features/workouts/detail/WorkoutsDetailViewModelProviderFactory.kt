/*
 * Builds the workout detail view model from a deferred database handle, backend services and an
 * export flag, and passes the events listener through to it.
 */
package cc.join.features.workouts.detail

import androidx.lifecycle.ViewModel
import cc.join.backend.Backend
import cc.join.features.base.ViewModelProviderFactory
import cc.join.features.workouts.detail.viewmodel.DefaultWorkoutsDetailViewModel
import cc.join.features.workouts.detail.viewmodel.WorkoutsDetailViewModel
import cc.join.sqldelight.Deferred
import cc.join.sqldelight.JoinDatabase

internal class WorkoutsDetailViewModelProviderFactory(
    private val database: Deferred<JoinDatabase>,
    private val backend: Backend,
    private val exportEnabled: Boolean,
    private val listener: WorkoutsDetailViewModel.Events,
) : ViewModelProviderFactory {
    /**
     * True when the requested class is WorkoutsDetailViewModel or one of its supertypes, which are
     * the types the default implementation can stand in for.
     */
    override fun canCreate(modelClass: Class<*>): Boolean =
        modelClass.isAssignableFrom(WorkoutsDetailViewModel::class.java)

    /**
     * Ignores modelClass and always builds the default implementation; the unchecked cast to T
     * holds only for classes that canCreate accepts.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return DefaultWorkoutsDetailViewModel(
            ongoingWorkoutInteractor = WorkoutDetailOngoingWorkoutInteractor(database),
            workoutsService = backend.workoutsService,
            thirdPartyConnectionsService = backend.thirdPartyConnectionsService,
            workoutExportService = backend.workoutExportService,
            smartTrainingService = backend.smartTrainingService,
            exportAllowed = exportEnabled,
            listener = listener,
        ) as T
    }
}

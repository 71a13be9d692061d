/*
 * Supplies a fixed-status view model for Compose previews: the status sits in a state flow that
 * nothing updates, events stay at Event.None, and every action method does nothing.
 */
package cc.join.features.workouts.detail.ui

import cc.join.WorkoutId
import cc.join.features.workouts.detail.WorkoutExportMode
import cc.join.features.workouts.detail.WorkoutExportOption
import cc.join.features.workouts.detail.viewmodel.WorkoutsDetailViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

internal class PreviewWorkoutDetailViewModel(status: WorkoutsDetailViewModel.Status) : WorkoutsDetailViewModel() {
    private val statusFlow = MutableStateFlow(status)

    private val eventFlow = MutableStateFlow<WorkoutsDetailViewModel.Event>(WorkoutsDetailViewModel.Event.None)

    /**
     * Reading the listener throws an IllegalStateException, so preview content must not touch it.
     */
    override val eventsListener: WorkoutsDetailViewModel.Events
        get() = error("unused")

    override val status: StateFlow<WorkoutsDetailViewModel.Status> = statusFlow

    /**
     * Export stays unavailable unless a caller sets it, because this is a plain mutable property.
     */
    override var isExportAvailable: Boolean = false

    override val events: SharedFlow<WorkoutsDetailViewModel.Event> = eventFlow

    /**
     * Empty, so preview interactions leave the displayed status unchanged.
     */
    override fun refresh() {
    }

    override fun exportWorkout(
        workoutId: WorkoutId,
        workoutExportOption: WorkoutExportOption,
        workoutExportMode: WorkoutExportMode
    ) {
    }

    override fun selectExport(
        workoutExportOption: WorkoutExportOption?,
        workoutExportMode: WorkoutExportMode?
    ) {
    }

    override fun onModeButtonClicked(mode: WorkoutsDetailViewModel.Mode?) {
    }

    override fun selectWorkout(workoutId: WorkoutId?) {
    }
}

/*
 * Hands back the events listener given at construction as the view model's events, returning the
 * same instance every time.
 */
package cc.join.join_cycling.classes.sections.workouts.categories.detail

class DefaultWorkoutsCategoryDetailViewModel(
    private val listener: WorkoutsCategoryDetailViewModel.Events
) : WorkoutsCategoryDetailViewModel() {
    override fun events(): WorkoutsCategoryDetailViewModel.Events {
        return listener
    }
}

/*
 * Defines the contract for a screen that lists workout categories grouped by sport type. Screen
 * state is published as a StateFlow of Status and one-off snackbar texts as a SharedFlow. User
 * actions come in through the on* methods, while Events is a separate callback set for subscribe,
 * category, workout and back navigation.
 */
package cc.join.features.workouts.categories

import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel

import cc.join.SportType
import cc.join.WorkoutCategoryId
import cc.join.WorkoutId

import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

abstract class WorkoutsCategoriesViewModel : ViewModel() {
    data class WorkoutCategory(
        val id: WorkoutCategoryId,
        val title: String,
        val description: String,
        val iconUrl: String,
        val sportType: SportType,
    )

    /**
     * Holds an Android string resource id rather than text, so the string is resolved from
     * resources wherever the message is shown.
     */
    data class SnackbarMessage(@param:StringRes val value: Int)

    sealed class Status {
        data class Success(
            val categories: Map<SportType, List<WorkoutCategory>>,
            val selectedSportType: SportType,
        ) : Status()

        data object Failed : Status()

        data object Loading : Status()
    }

    abstract val isSubscribed: Boolean
    abstract val uiState: StateFlow<Status>
    abstract val snackbarMessages: SharedFlow<SnackbarMessage>
    /**
     * This is a plain Boolean rather than a flow, so its changes are not pushed to collectors the
     * way uiState changes are.
     */
    abstract val isLoadingCategories: Boolean

    abstract fun refresh()

    /**
     * Called when the subscription flow (request 15555) finished with RESULT_OK.
     */
    abstract fun subscriptionCompletedResult()

    abstract fun onRetry()
    abstract fun onBackPressed()
    abstract fun onSubscribeClicked()
    abstract fun onCategoryClicked(id: WorkoutCategoryId, sportType: SportType)
    abstract fun onWorkoutClicked(id: WorkoutId)
    abstract fun onSportTypeSelected(sportType: SportType)

    interface Events {
        fun onSubscribeClick()
        fun onCategoryClick(id: WorkoutCategoryId, sportType: SportType)
        fun onWorkoutClick(id: WorkoutId)
        fun onNavigateBack()
    }
}

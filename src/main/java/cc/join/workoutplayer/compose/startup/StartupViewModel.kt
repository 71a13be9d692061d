/*
 * Defines the contract StartupScreen relies on: a status stream and a trigger that starts the
 * check.
 */
package cc.join.workoutplayer.compose.startup

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.flow.StateFlow

abstract class StartupViewModel : ViewModel() {
  abstract val status: StateFlow<Status>

  abstract fun checkOngoingWorkout()

  enum class Status {
    CheckForOngoingWorkout,
    RetrievingWorkout,
    FailedToRetrieve,
    ProceedToWorkout,
    ProceedToSummary
  }

  companion object {
    /**
     * Private, so callers can only read it through getFactory.
     */
    private var factory: ViewModelProvider.Factory = DefaultStartupViewModel.factory

    fun getFactory(): ViewModelProvider.Factory {
      return factory
    }
  }
}

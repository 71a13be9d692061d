/*
 * Hosts the workout categories Compose screen and sends requests to open a workout to the view
 * model shared with the host activity. A showWorkout call is handled at once if the fragment is
 * resumed; otherwise it is stored and replayed on the next onStart. openWorkout picks the
 * subscribe path or the workout path from isLoadingCategories. A successful subscription result is
 * forwarded so the view model can post a snackbar.
 */
package cc.join.features.workouts.categories

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.activityViewModels
import cc.join.WorkoutId
import cc.join.features.base.BaseFragment
import cc.join.features.base.updateStatusBarAppearance
import cc.join.ui.theme.JoinTheme

class WorkoutCategoriesFragment : BaseFragment() {
    private val viewModel by activityViewModels<WorkoutsCategoriesViewModel>()
    /**
     * Holds at most one request, so a second call before onStart overwrites the first.
     */
    private var pendingWorkoutId: WorkoutId? = null

    private fun openWorkout(id: WorkoutId) {
        if (!viewModel.isLoadingCategories) {
            viewModel.onSubscribeClicked()
        } else {
            viewModel.onWorkoutClicked(id)
        }
    }

    fun showWorkout(workoutId: WorkoutId) {
        if (isResumed) {
            openWorkout(workoutId)
        } else {
            pendingWorkoutId = workoutId
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // 15555: request code of the subscription flow
            requestCode == 15555 && resultCode == Activity.RESULT_OK -> {
                viewModel.subscriptionCompletedResult()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            // Ties disposal of the composition to the view tree lifecycle.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                JoinTheme {
                    WorkoutCategoriesScreen(viewModel)
                }
            }
        }

    override fun onResume() {
        super.onResume()
        updateStatusBarAppearance(true)
    }

    override fun onStart() {
        super.onStart()

        pendingWorkoutId?.let {
            // Cleared before opening, so the same request is not replayed on a later start.
            pendingWorkoutId = null
            openWorkout(it)
        }
    }
}

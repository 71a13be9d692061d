/*
 * Hosts the workout category detail screen in a Compose view. newInstance stores a category id and
 * a sport label in the arguments, and the fragment reads them back lazily. It then asks an
 * activity-scoped view model to load that category and renders the screen from that view model.
 */
package cc.join.features.workouts.categorydetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import cc.join.SportType
import cc.join.WorkoutCategoryId
import cc.join.features.base.BaseFragment
import cc.join.features.base.updateStatusBarAppearance
import cc.join.ui.theme.JoinTheme

class WorkoutCategoryDetailFragment : BaseFragment() {
    /**
     * Scoped to the activity, so fragments in that activity share one instance and its state.
     */
    private val viewModel: WorkoutCategoryDetailViewModel by activityViewModels()

    private val workoutCategoryId by lazy {
        WorkoutCategoryId(requireArguments().getInt(KEY_WORKOUT_CATEGORY_ID))
    }

    private val sportType by lazy {
        // Picks the first entry whose label equals the stored string, and throws if the argument
        // is missing or no label matches.
        SportType.entries.first {
            it.label == requireArguments().getString(KEY_SPORT_TYPE)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ) = ComposeView(requireContext()).apply {
        // Runs on every view creation, including a return from the back stack, so load can be
        // called repeatedly.
        viewModel.load(workoutCategoryId, sportType)

        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        setContent {
            JoinTheme {
                WorkoutCategoryDetailScreen(viewModel)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        updateStatusBarAppearance(true)
    }

    companion object {
        private const val KEY_WORKOUT_CATEGORY_ID = "workoutCategoryId"
        private const val KEY_SPORT_TYPE = "sportType"

        /**
         * The keys written here must match the ones the lazy properties read back.
         */
        fun newInstance(
            workoutCategoryId: WorkoutCategoryId,
            sportType: SportType,
        ) = WorkoutCategoryDetailFragment().apply {
            arguments = bundleOf(
                KEY_WORKOUT_CATEGORY_ID to workoutCategoryId.value,
                KEY_SPORT_TYPE to sportType.label,
            )
        }
    }
}
